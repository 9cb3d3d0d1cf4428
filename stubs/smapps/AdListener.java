/*
 * Stand-in for the smapps ad SDK's AdListener (the SDK is an outside ad service
 * that is not available here). See AdManager.
 */
package smapps;

public interface AdListener {

	/** Called when a full-screen ad has been closed, or when there was none. */
	void onAdClosed(int adType);
}

/*
 * Thread that loads a game engine: it sets status 1 for a first load or 2 for a refresh. On any
 * exception it marks the engine failed and wakes the waiting caller.
 */
package unnamed;

final class GameStarter extends Thread{
  private final boolean refresh;
  private final GameEngine engine;

  GameStarter(GameEngine engine, boolean refresh) {
    this.engine = engine;
    this.refresh = refresh;
  }

  public final void run() {
    try {
      if(!this.refresh)
        GameEngine.setStatus(this.engine, 1);
      else
        GameEngine.setStatus(this.engine, 2);

      GameEngine.load(this.engine, this.refresh);
    } catch (Exception e) {
      e.printStackTrace();
      GameEngine.markFailed(this.engine);
      GameCanvas2.getInstance();
      GameCanvas2.wake();
    }
  }
}

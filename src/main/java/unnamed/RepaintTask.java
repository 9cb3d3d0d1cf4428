/*
 * On each timer run, it calls the canvas's tick and then asks it to repaint.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
   
	private GameCanvas owner;

    public RepaintTask(GameCanvas canvas) {
        owner = canvas;
    }

    public final void run() {
        owner.tick();
        owner.repaint();
    }
}

/*
 * Singleton canvas that starts a game engine, blocks the caller until the engine signals it, and
 * then shows the engine's current image scaled and centred. startGame waits on a shared lock that
 * wake releases. Pointer presses inside the shown image launch the engine's URL. Keys choose
 * between launching the URL and exiting. run either repaints every 50 ms or plays the engine's
 * animation frames with their own delays.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2 extends Canvas implements Runnable, CommandListener
{

  /**
   * Created eagerly; getInstance builds a new one if this is ever null.
   */
  private static GameCanvas2 instance = new GameCanvas2();
  /**
   * Static, set by the constructor and read by startGame and paint.
   */
  private static int screenWidth;
  private static int screenHeight;
  protected static MIDlet midlet;
  private GameEngine game;
  /**
   * Monitor shared by startGame, which waits on it, and wake, which notifies it.
   */
  private static Object lock = new Object();
  private int pointerX;
  private int pointerY;
  private Image frame;
  protected Vector result;
  private int imageWidth;
  private int imageHeight;
  private int offsetX;
  private int offsetY;
  private static boolean waiting = false;
  static boolean paused = false;
  static boolean playing = false;
  private int state;

  private GameCanvas2()
  {
    screenWidth = getWidth();
    screenHeight = getHeight();
  }

  /**
   * Returns the result vector only when the engine status ends as 0 or 3, and null for any other
   * status or any exception.
   */
  public static Vector startGame(MIDlet app) {
	  try {
		  midlet = app;
		  getInstance().result = new Vector(2);
		  paused = false;
		  getInstance().game = new GameEngine(midlet, screenWidth, screenHeight);
		  // Starting the engine while holding the lock means a wake from another thread blocks
		  // until wait releases the lock, so the notify cannot be lost.
		  synchronized(lock) {
			  getInstance().game.start(false);
			  try {
				  lock.wait();
			  } catch(Exception e) {
				  e.printStackTrace();
			  }
		  }

		if (getInstance().game.getStatus() != 0 && getInstance().game.getStatus() != 3) return null;
		else return getInstance().result;

	  } catch (Exception e) {
	    return null;
	  }
  }

  static GameCanvas2 getInstance() {
    return instance != null?instance:(instance = new GameCanvas2());
  }

  /**
   * Only OK and EXIT command types act; any other type is ignored.
   */
  public final void commandAction(Command command, Displayable displayable) {
    if(command.getCommandType() == Command.OK)
      this.launchUrl();
    else if(command.getCommandType() == Command.EXIT)
      exitGame();
  }

  private void launchUrl() {
    playing = false;
    String url = this.game.getUrl();
    try {
      // If platformRequest returns true the MIDlet is destroyed, and either way the display is
      // cleared. A ConnectionNotFoundException is only printed.
      if(midlet.platformRequest(url))
        midlet.notifyDestroyed();
       closeDisplay();
      return;
    } catch (ConnectionNotFoundException e) {
      e.printStackTrace();
    }
  }

  private static void exitGame() {
    playing = false;
    Display.getDisplay(midlet).setCurrent(null);
  }

  protected static void wake() {
    synchronized(lock) {
      try {
        lock.notify();
        waiting = false;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public final void pointerDragged(int x, int y) {
    this.pointerX = x;
    this.pointerY = y;
    this.repaint();
  }

  public final void paint(Graphics graphic) {
    Image shown = null;
    // The incoming clip is saved here and restored at the end of paint, because the code below
    // widens it to the full screen.
    int[] clip = {graphic.getClipX(), graphic.getClipY(), graphic.getClipWidth(), graphic.getClipHeight()};
    graphic.setColor(0xF5F5F5);
    graphic.setClip(0, 0, getWidth(), getHeight());
    graphic.fillRect(0, 0, getWidth(), getHeight());
    if(null != getInstance().game)
    {
      this.frame = getInstance().game.getImage();
      if(null != this.frame)
      {
        this.imageWidth = this.frame.getWidth();
        this.imageHeight = this.frame.getHeight();
        // Frames taller than 100 pixels are stretched to fill the screen, while smaller ones are
        // drawn at their own size.
        if(this.imageHeight > 100)
        {
          // Stretch the image to the screen size, first column by column, then row by row.
          Image source = this.frame;
          int sourceWidth = source.getWidth();
          int sourceHeight = source.getHeight();
          Image stretched = Image.createImage(screenWidth, sourceHeight);
          Graphics columnGraphics = stretched.getGraphics();
          // This is a 16.16 fixed-point step with sampling from the middle of each step. For a
          // source width of 120 on a 240-wide screen the step is 32768 and the start is 16384, so
          // screen columns 0 and 1 take source column 0 and column 2 takes column 1. Each
          // one-pixel clip draws the image shifted so that the chosen source column lands on it.
          int stepX = (sourceWidth << 16) / screenWidth;
          int posX = stepX / 2;
          int column = 0;
          while(column < screenWidth) {
            columnGraphics.setClip(column, 0, 1, sourceHeight);
            columnGraphics.drawImage(source, column - (posX >> 16), 0, Graphics.TOP|Graphics.LEFT);
            posX += stepX;
            ++column;
          }

          // The column-stretched image feeds a second pass that applies the same sampling to rows.
          source = stretched;
          stretched = Image.createImage(screenWidth, screenHeight);
          Graphics rowGraphics = stretched.getGraphics();
          int stepY = (sourceHeight << 16) / screenHeight;
          int posY = stepY / 2;
          int row = 0;

          while(row < screenHeight) {
            rowGraphics.setClip(0, row, screenWidth, 1);
            rowGraphics.drawImage(source, 0, row - (posY >> 16), Graphics.TOP|Graphics.LEFT);
            posY += stepY;
            ++row;
          }

          shown = stretched;
          this.imageWidth = shown.getWidth();
          this.imageHeight = shown.getHeight();
        } else {
          shown = this.frame;
        }

        // These offsets and the image size form the hit box for pointerPressed.
        this.offsetX = (screenWidth - this.imageWidth) / 2;
        this.offsetY = (screenHeight - this.imageHeight) / 2;
        graphic.drawImage(shown, this.getWidth() >> 1, this.getHeight() >> 1, Graphics.HCENTER|Graphics.VCENTER);
      } else {
        // A null engine image makes the canvas give up the display.
        closeDisplay();
      }
    }

    graphic.setClip(clip[0], clip[1], clip[2], clip[3]);
  }

  protected final void pointerPressed(int x, int y) {
    this.pointerX = x;
    this.pointerY = y;
    // The bounds are inclusive, so a press on the right or bottom edge still counts.
    if(this.pointerX >= this.offsetX && this.pointerX <= this.offsetX + this.imageWidth && this.pointerY >= this.offsetY && this.pointerY <= this.offsetY + this.imageHeight)
      this.launchUrl();
    this.repaint();
  }

  protected final void pointerReleased(int x, int y) {
    this.pointerX = x;
    this.pointerY = y;
    this.repaint();
  }

  protected final void keyReleased(int keyCode) {
  }

  /**
   * state starts at 0, so FIRE before LEFT or RIGHT exits. Only RIGHT (state 1) makes FIRE launch
   * the URL.
   */
  protected final void keyPressed(int keyCode) {
    switch(this.getGameAction(keyCode)) {
      case LEFT:
        this.state = 2;
        break;
      case RIGHT:
        this.state = 1;
        break;
      case FIRE:
        if(this.state == 1)
          this.launchUrl();
        else
          exitGame();
        break;
      default:
        break;
    }

    this.repaint();
  }

  private static void closeDisplay() {
    Display.getDisplay(midlet).setCurrent(null);
  }

  public final void run() {
  // When not paused, the canvas repaints every 50 ms forever, and an exception only restarts the
  // loop. When paused, it cycles the animation while playing is true.
  if(!paused)
    while(true) {
      try {
        while(true) {
          this.repaint();
          synchronized(this) {
            this.wait(50L);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    else if(this.game != null && getInstance().game.getImage() != null)
      while(playing) {
        int frameCount = this.game.animation.getFrameCount();

        for(int index = 0; index < frameCount; ++index) {
          this.game.setFrame(this.game.animation.getFrame(index));
          int delay = this.game.animation.getDelay(index);
          this.repaint();
          // serviceRepaints forces this frame to paint before the sleep for its delay.
          this.serviceRepaints();

          try {
            Thread.sleep(delay);
          } catch (Exception ex) {

          }
        }
      }
  }
}

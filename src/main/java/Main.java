import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Main midlet class. The game itself runs in GameCanvas.
 */
public class Main extends MIDlet implements Runnable
{
    public Display display;
    public boolean stopped;
    public GameCanvas canvas;
    Thread thread;
    
    //to check if we run the app for the first time or not
    public static int startCount = 0;
    
    protected void destroyApp(boolean unconditional) {}
    
    public void exitApp(){
        notifyDestroyed();
        destroyApp(true);
    }

    protected void pauseApp() {
        canvas.hideNotify();
    }
    
    /**
     * runs the game loop
     */
    public void run() {
        long lastFrameTime = System.currentTimeMillis();
        
        while (!stopped) {
            canvas.tick();
            long elapsed = System.currentTimeMillis() - lastFrameTime;
            if(elapsed < canvas.frameTime) {
                try{Thread.sleep(canvas.frameTime - elapsed);}
                catch(Exception e){}
            }
            // Taken after sleeping, so the next elapsed counts only tick time. With frameTime 50,
            // a 20 ms tick sleeps 30 ms; a tick over 50 ms gets no sleep.
            lastFrameTime = System.currentTimeMillis();
        }
        
        //the loop was stopped, exit the app
        exitApp();
    }

    protected void startApp() {
        // Only the first start builds and loads a GameCanvas here; later starts need display and
        // canvas already set by initCanvas, or showCanvas hits a null display.
        if (startCount == 0) {
            //app started the very first time
            GameCanvas gc = new GameCanvas(this, 0);
            gc.load();
            startCount++;
        } else {
            //app was started before
            
            showCanvas();
            
        }
    }

    public void showCanvas() {
        // Setting the canvas that is current again would have the emulator hide it right after.
        if (display.getCurrent() != canvas) {
            display.setCurrent(canvas);
        }
        // A null thread means the game loop has not been started yet.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        } else {
            // Don't forget the app may have been paused before
            canvas.showNotify();
        }
    }

    public void initCanvas() {
        //recreate/fix the display and canvas
        display = null;
        canvas = null;
        // Clearing stopped lets a running loop go on, and it ticks the new canvas; thread is kept,
        // so showCanvas starts no second loop.
        stopped = false;
        
        //put the UI and the game on the screen
        canvas = new GameCanvas(this);
        display = Display.getDisplay(this);
    }
    
    /**
     * Call from other code to reset the game.
     */
    public void reset() {
        initCanvas();
    }
    
    /**
     * Call from other code to resume the game.
     */
    public void resume() {
        showCanvas();
    }
}

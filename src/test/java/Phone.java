import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet Main once in headless MicroEmulator, as the phone does, and hands it to
 * the tests. Each test class runs in a JVM of its own (pom.xml).
 */
public class Phone {
    static Main main;

    static synchronized Main start() throws InterruptedException {
        if (main == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
            for (int i = 0; i < 100 && (MIDletBridge.getCurrentMIDlet() == null || ((Main) MIDletBridge.getCurrentMIDlet()).canvas == null
                    || ((Main) MIDletBridge.getCurrentMIDlet()).canvas.tickCount == 0); i++) {
                Thread.sleep(50);
            }
            main = (Main) MIDletBridge.getCurrentMIDlet();
        }
        return main;
    }

    /** A game at this level, beside the one the loop runs, with a ship that outlives long runs. */
    static GameCanvas game(int level) throws InterruptedException {
        GameCanvas game = new GameCanvas(start(), level);
        game.target.setLife(1 << 20);
        return game;
    }

    static Image screen() {
        return Image.createImage(GameCanvas.WIDTH, GameCanvas.HEIGHT);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}

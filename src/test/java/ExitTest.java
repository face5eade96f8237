import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10: the right soft key ends the loop, and the MIDlet exits. */
public class ExitTest {
    @Test
    public void theRightSoftKeyStopsTheLoopAndExits() throws Exception {
        Main main = Phone.start();
        Thread loop = main.thread;
        main.canvas.keyPressed(-7);
        loop.join(2000);
        assertTrue(main.stopped);
        assertFalse(loop.isAlive());
        assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() != main);
    }
}

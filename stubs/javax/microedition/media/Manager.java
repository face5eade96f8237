/*
 * Stand-in for the phone's media player (MMAPI), which MicroEmulator 2.0.4 ships only as a shell:
 * its players have no VolumeControl and no state. This Manager is compiled ahead of
 * microemu-midp's and plays WAV sound on a javax.sound.sampled Clip. It serves only the members
 * that SoundPlayer calls; Player, PlayerListener and VolumeControl stay MicroEmulator's.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        try {
            ClipPlayer handler = new ClipPlayer();
            handler.clip = AudioSystem.getClip();
            handler.clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(stream)));
            handler.clip.addLineListener(handler);
            handler.player = (Player) Proxy.newProxyInstance(Manager.class.getClassLoader(),
                    new Class[] {Player.class, VolumeControl.class}, handler);
            return handler.player;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new MediaException(type + ": " + e);
        }
    }

    /** The Player and its VolumeControl in one: the calls SoundPlayer makes, run on the Clip. */
    static class ClipPlayer implements InvocationHandler, LineListener {
        Clip clip;
        Player player;
        int loopCount = 1;
        Vector listeners = new Vector();

        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (name.equals("start")) {
                if (loopCount == -1) {
                    clip.loop(Clip.LOOP_CONTINUOUSLY);
                } else {
                    clip.start();
                }
            } else if (name.equals("stop")) {
                clip.stop();
            } else if (name.equals("close")) {
                clip.close();
            } else if (name.equals("setLoopCount")) {
                loopCount = ((Integer) args[0]).intValue();
            } else if (name.equals("addPlayerListener")) {
                listeners.addElement(args[0]);
            } else if (name.equals("removePlayerListener")) {
                listeners.removeElement(args[0]);
            } else if (name.equals("getControl")) {
                return "javax.microedition.media.control.VolumeControl".equals(args[0]) ? proxy : null;
            } else if (name.equals("setMute")) {
                ((BooleanControl) clip.getControl(BooleanControl.Type.MUTE)).setValue(((Boolean) args[0]).booleanValue());
            }
            // realize and deallocate have nothing left to do: the Clip is opened by createPlayer.
            return null;
        }

        /** A Clip that stops at its end, not looping, ends the media. */
        public void update(LineEvent event) {
            if (event.getType() == LineEvent.Type.STOP && loopCount != -1
                    && clip.getFramePosition() >= clip.getFrameLength()) {
                for (int i = 0; i < listeners.size(); i++) {
                    ((PlayerListener) listeners.elementAt(i)).playerUpdate(player, PlayerListener.END_OF_MEDIA, null);
                }
            }
        }
    }
}

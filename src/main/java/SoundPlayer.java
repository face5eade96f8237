/*
 * Wraps one MMAPI Player for a sound resource and tracks its own state code beside it.
 * createPlayer opens and realizes the player if none exists and marks it ready; play starts it
 * once from the ready state; pause and resume switch between playing and paused. stop releases the
 * player and marks it closed, so createPlayer must run again before the next play. Registered as
 * the player's listener, it stops a non-looping sound at end of media, and media exceptions are
 * caught and printed rather than thrown.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements PlayerListener {

    public SoundPlayer(String resourcePath, String mimeType, boolean loop) {
        this.resourcePath = resourcePath;
        this.mimeType = mimeType;
        this.loop = loop;
        this.state = STATE_CLOSED;
        this.muted = false;
        this.started = false;
    }

    public synchronized int getState() {
        return this.state;
    }

    public int getMuted() {
        return this.muted ? 1 : 0;
    }

    public void createPlayer() {
        try {
            if (this.player == null) {
                InputStream in = GameCanvas.openResource(getClass(), this.resourcePath);
                this.player = Manager.createPlayer(in, this.mimeType);
                this.player.realize();
                this.state = STATE_READY;
                if (this.loop) {
                    // A loop count of -1 repeats the media indefinitely.
                    this.player.setLoopCount(-1);
                }
                this.player.addPlayerListener(this);
                this.started = false;
                this.volumeControl = ((VolumeControl) this.player.getControl("javax.microedition.media.control.VolumeControl"));
            }
        } catch (Exception e) {
            System.out.println("声音创造问题1");
            // Dropping the player makes play return at once.
            this.player = null;
        }
    }

    public void mute() {
        // Needs volumeControl from a successful createPlayer; the flag also keeps later play calls
        // from starting the sound.
        this.volumeControl.setMute(true);
        this.muted = true;
    }

    public synchronized void pause() {
        try {
            if (this.state == STATE_PLAYING) {
                this.player.stop();
                this.state = STATE_PAUSED;
            }
        } catch (Exception e) {
            System.out.println("声音创造问题3");
        }
    }

    public synchronized void play() {
        if (this.player == null) {
            return;
        }
        try {
            if ((!this.started) && (this.state == STATE_READY)) {
                System.out.println("开始播放");
                if (!this.muted) {
                    this.player.start();
                    // muted is false here, so any mute left on the volume control is cleared.
                    this.volumeControl.setMute(this.muted);
                    this.started = true;
                    this.state = STATE_PLAYING;
                }
            }
        } catch (Exception e) {
            System.out.println("无法播放" + e);
        }
    }

    public void playerUpdate(Player source, String event, Object eventData) {
        try {
            if ((event == END_OF_MEDIA) && (!this.loop)) {
                // A looping sound keeps its player; a non-looping one is released and marked
                // closed.
                stop();
            }
        } catch (Exception e) {
            System.out.println("声音创造问题6");
        }
    }

    private void releasePlayer() {
        try {
            if (this.player != null) {
                this.player.stop();
                // Removing the listener before closing keeps further events from reaching this
                // object, and the null lets createPlayer build a new player.
                this.player.removePlayerListener(this);
                this.player.deallocate();
                this.player.close();
                this.player = null;
            }
        } catch (Exception e) {
            System.out.println("声音创造问题2");
        }
    }

    public synchronized void resume() {
        try {
            // Proceeds in two cases: a looping sound that is ready but never started, such as one
            // play skipped while muted, or a paused sound that is not muted.
            if (((this.started) || (this.state != STATE_READY) || (!this.loop)) && ((this.state != STATE_PAUSED) || (this.muted))) {
                return;
            }
            this.player.start();
            this.state = STATE_PLAYING;
        } catch (Exception e) {
            System.out.println("声音创造问题4");
        }
    }

    public synchronized void stop() {
        try {
            // Closed players are skipped, so repeated stops do nothing.
            if (this.state != STATE_CLOSED) {
                this.started = false;
                releasePlayer();
                this.state = STATE_CLOSED;
            }
        } catch (Exception e) {
            System.out.println("声音创造问题5");
        }
    }

    public void unmute() {
        this.volumeControl.setMute(false);
        this.muted = false;
    }

    VolumeControl volumeControl = null;
    public final static int STATE_PLAYING = 0;
    public final static int STATE_PAUSED = 1;
    public final static int STATE_CLOSED = 2;
    public final static int STATE_READY = 3;
    public Player player;
    public String resourcePath;
    public String mimeType;
    public boolean loop;
    public int state;
    public boolean muted = false;
    public boolean started;
    public final static String MIME_WAV = "audio/x-wav";
    public final static String MIME_MIDI = "audio/midi";
    public final static String MIME_BASIC = "audio/basic";
    public final static String MIME_TONE_SEQ = "audio/x-tone-seq";
    public final static String MIME_MPEG = "audio/mpeg";

}

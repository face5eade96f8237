/*
 * Runs SoundPlayer through its states on the game's music file. A new player starts READY; play,
 * pause and resume move it between PLAYING and PAUSED; mute and unmute set getMuted to 1 and 0;
 * stop closes it and drops the player. Muting blocks play and resume, and a sound that does not
 * loop closes itself at its end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: the music through SoundPlayer, on the media player of stubs/. */
public class SoundPlayerTest {
    /**
     * Each test builds its own player, separate from GameCanvas.music.
     */
    static SoundPlayer music(boolean loop) {
        SoundPlayer music = new SoundPlayer(GameCanvas.MUSIC_FILE, SoundPlayer.MIME_WAV, loop);
        music.createPlayer();
        return music;
    }

    @Test
    public void musicPlaysPausesResumesAndStops() {
        SoundPlayer music = music(true);
        assertEquals(SoundPlayer.STATE_READY, music.getState());
        music.play();
        assertEquals(SoundPlayer.STATE_PLAYING, music.getState());
        music.pause();
        assertEquals(SoundPlayer.STATE_PAUSED, music.getState());
        music.resume();
        assertEquals(SoundPlayer.STATE_PLAYING, music.getState());
        music.mute();
        assertEquals(1, music.getMuted());
        music.unmute();
        assertEquals(0, music.getMuted());
        music.stop();
        assertEquals(SoundPlayer.STATE_CLOSED, music.getState());
        assertEquals(null, music.player);
    }

    @Test
    public void playWhileMutedDoesNothingAndPauseWhileMutedStaysPaused() {
        SoundPlayer music = music(true);
        music.mute();
        // play while muted leaves the player READY; resume while muted leaves it PAUSED.
        music.play();
        assertEquals(SoundPlayer.STATE_READY, music.getState());
        music.unmute();
        music.play();
        music.pause();
        music.mute();
        music.resume();
        assertEquals(SoundPlayer.STATE_PAUSED, music.getState());
        music.stop();
    }

    @Test
    public void aSoundThatDoesNotLoopClosesItselfAtItsEnd() throws Exception {
        SoundPlayer sound = music(false);
        sound.play();
        assertEquals(SoundPlayer.STATE_PLAYING, sound.getState());
        // Polls every 50 ms for up to 3 seconds, so the file must end within that time.
        for (int i = 0; i < 60 && sound.getState() != SoundPlayer.STATE_CLOSED; i++) {
            Thread.sleep(50);
        }
        assertEquals(SoundPlayer.STATE_CLOSED, sound.getState());
        assertTrue(sound.player == null);
    }
}

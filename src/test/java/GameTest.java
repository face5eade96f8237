/*
 * Drives the real Main and its GameCanvas inside the emulator. Setup pauses the canvas the loop
 * runs, and each test builds a canvas of its own through Phone.game, then calls tick, keyPressed,
 * paint and the damage methods by hand. It checks positions, shot vectors, life, effects, pixels
 * and the level sequence. Shots are int arrays pushed straight into the canvas's Vectors: {x, y,
 * vx, vy} in fixed point with 8 fraction bits, then half width and half height, then damage at
 * index 6 for shots, or ticks left at 6 and damage at 7 for missiles. The lock flag, the music
 * player and softKeysSwapped are static and shared by every canvas in the JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Jobs 1 to 7 and 9 of ../shared/JOBS.md through the real Main and GameCanvas. */
public class GameTest {
    Main main;

    @Before
    public void quietTheRunningGame() throws Exception {
        // Starts the emulator on first use; later calls return the same Main.
        main = Phone.start();
        // The tests drive games of their own; the one the loop runs waits.
        main.canvas.hideNotify();
    }

    @Test
    public void startPutsTheLoadedGameOnScreenAndRunsTheLoop() {
        assertSame(main.canvas, main.display.getCurrent());
        assertTrue(main.thread.isAlive());
        assertTrue(main.canvas.tickCount > 0);
        for (int i = 0; i < GameCanvas.images.length; i++) {
            assertTrue(GameCanvas.images[i].getWidth() > 0);
        }
        // images[0] is the tile image, expected to be as wide as the 240-pixel screen.
        assertEquals(240, GameCanvas.images[0].getWidth());
        assertTrue(GameCanvas.music.player != null);
    }

    @Test
    public void heldKeysMoveTheShipAndAreDroppedWhileLocked() throws Exception {
        GameCanvas game = Phone.game(0);
        int x = game.target.x;
        int y = game.target.y;
        game.keyPressed(game.getKeyCode(Canvas.LEFT));
        game.tick();
        // SHIP_SPEED is 4 << 8, so one tick of a held key moves the ship 4 pixels; tick rebuilds
        // the velocity from the held key bits each time.
        assertEquals(x - 4, game.target.x);
        assertEquals(y, game.target.y);
        // Without this release the next tick would move the ship left as well as down.
        game.keyReleased(game.getKeyCode(Canvas.LEFT));
        game.keyPressed(game.getKeyCode(Canvas.DOWN));
        game.tick();
        assertEquals(x - 4, game.target.x);
        assertEquals(y + 4, game.target.y);
        game.keyReleased(game.getKeyCode(Canvas.DOWN));
        // startTransition locks the game and zeroes the ship's velocity; the test then expects a
        // held RIGHT key to leave x as it was.
        game.startTransition();
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        game.tick();
        assertEquals(x - 4, game.target.x);
    }

    @Test
    public void theShipIsKeptOnScreen() throws Exception {
        GameCanvas game = Phone.game(0);
        // The ship sits exactly on the left and bottom limits; tick only moves it left while x >
        // offsetX and down while y < HEIGHT - offsetY, so both held keys give zero velocity.
        game.target.setPosition(game.target.offsetX, GameCanvas.HEIGHT - game.target.offsetY);
        game.keyPressed(game.getKeyCode(Canvas.LEFT));
        game.keyPressed(game.getKeyCode(Canvas.DOWN));
        game.tick();
        assertEquals(game.target.offsetX, game.target.x);
        assertEquals(GameCanvas.HEIGHT - game.target.offsetY, game.target.y);
    }

    @Test
    public void keyFlagsFollowGameActionsThenDigitsAndSoftKeys() throws Exception {
        KeyMapper keys = Phone.game(0).keyMapper;
        // Game actions are looked up through the canvas's own key codes, so these checks hold
        // whatever codes the emulator assigns.
        assertEquals(KeyMapper.UP, keys.toKeyFlag(keys.canvas.getKeyCode(Canvas.UP)));
        assertEquals(KeyMapper.LEFT, keys.toKeyFlag(keys.canvas.getKeyCode(Canvas.LEFT)));
        assertEquals(KeyMapper.RIGHT, keys.toKeyFlag(keys.canvas.getKeyCode(Canvas.RIGHT)));
        assertEquals(KeyMapper.DOWN, keys.toKeyFlag(keys.canvas.getKeyCode(Canvas.DOWN)));
        assertEquals(KeyMapper.FIRE, keys.toKeyFlag(keys.canvas.getKeyCode(Canvas.FIRE)));
        assertEquals(KeyMapper.KEY_STAR, keys.toKeyFlag(Canvas.KEY_STAR));
        assertEquals(KeyMapper.KEY_HASH, keys.toKeyFlag(Canvas.KEY_POUND));
        assertEquals(KeyMapper.KEY_0, keys.toKeyFlag(Canvas.KEY_NUM0));
        assertEquals(0, keys.toKeyFlag(1000));
        // -6 and 21 both give the left soft key and -22 the right one; with softKeysSwapped set,
        // -21 gives the right soft key and -7 the left one.
        assertEquals(KeyMapper.SOFT_LEFT, keys.toKeyFlag(-6));
        assertEquals(KeyMapper.SOFT_LEFT, keys.toKeyFlag(21));
        assertEquals(KeyMapper.SOFT_RIGHT, keys.toKeyFlag(-22));
        GameCanvas.softKeysSwapped = true;
        try {
            assertEquals(KeyMapper.SOFT_RIGHT, keys.toKeyFlag(-21));
            assertEquals(KeyMapper.SOFT_LEFT, keys.toKeyFlag(-7));
        } finally {
            // The flag is static, so it is restored even when an assertion fails, before other
            // tests in this JVM read it.
            GameCanvas.softKeysSwapped = false;
        }
    }

    @Test
    public void firingHitsTheEnemyUntilItIsDestroyed() throws Exception {
        GameCanvas game = Phone.game(0);
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        for (int i = 0; i < 20 && game.primaryBullets.isEmpty(); i++) {
            game.tick();
        }
        int[] shot = (int[]) game.primaryBullets.elementAt(0);
        // The gun's path {6, 270, 0, 0} sends the shot straight up: no x velocity, and vy near -(6
        // << 8) = -1536, within 8 to allow for the sine's rounding.
        assertEquals(0, shot[2]);
        assertEquals(-6 << 8, shot[3], 8);
        Actor enemy = game.enemy;
        // The loop stops once the enemy is unhittable or after 300 ticks; turret 2 sits at (0, 20)
        // straight below the enemy's centre, in the path of the ship's shots, so it is expected to
        // be destroyed by then.
        enemy.setLife(8);
        for (int i = 0; i < 300 && enemy.hittable; i++) {
            game.tick();
        }
        assertFalse(enemy.hittable);
        assertEquals(0, enemy.life);
        assertTrue(enemy.parts[2].destroyed);
        // unhittable: the shots pass through; its death effects come every 8 ticks
        int delay = enemy.delay;
        int spawned = 0;
        for (int i = 0; i < 16; i++) {
            int effects = game.effects.size();
            game.tick();
            spawned += game.effects.size() > effects ? 1 : 0;
        }
        assertEquals(0, enemy.life);
        // 16 ticks at one effect every 8 ticks give exactly 2 effects, and delay drops by 16.
        assertEquals(2, spawned);
        assertEquals(delay - 16, enemy.delay);
    }

    @Test
    public void turretsAndEnemiesTakeDamageByTheirRules() throws Exception {
        GameCanvas game = Phone.game(0);
        Turret turret = game.enemy.parts[0];
        // A hit of 4 leaves health 1000 unchanged, while health 4 is destroyed by the same hit.
        turret.setHealth(1000);
        turret.takeDamage(4);
        assertEquals(1000, turret.health);
        assertFalse(turret.destroyed);
        turret.setHealth(4);
        turret.takeDamage(4);
        assertTrue(turret.destroyed);
        // mode 1 shows its damage effect once, below life 40
        Actor enemy = game.enemy;
        // From life 44, one hit of 4 leaves 40 and adds nothing; the second hit goes to 36 and
        // adds one effect, sets frameIndex 1 and sets blinkTimer 3; a third hit adds no second
        // effect.
        enemy.setLife(44);
        enemy.takeDamage(4);
        assertEquals(0, game.effects.size());
        enemy.takeDamage(4);
        assertEquals(1, game.effects.size());
        assertEquals(1, enemy.frameIndex);
        assertEquals(3, enemy.blinkTimer);
        enemy.takeDamage(4);
        assertEquals(1, game.effects.size());
    }

    @Test
    public void everyEnemyModeEntersFromTheTopAndFires() throws Exception {
        for (int level = 0; level < GameCanvas.LEVEL_MODES.length; level++) {
            GameCanvas game = Phone.game(level);
            Actor enemy = game.enemy;
            int mode = GameCanvas.LEVEL_MODES[level];
            assertTrue(enemy.y < 0);
            boolean shots = false;
            boolean missiles = false;
            boolean frame2 = false;
            boolean frame3 = false;
            // The run ends early if the enemy is replaced or the game locks, since either means
            // the level is over.
            for (int i = 0; i < 400 && game.enemy == enemy && !game.isLocked(); i++) {
                game.tick();
                shots |= !game.secondaryBullets.isEmpty();
                missiles |= !game.missiles.isEmpty();
                frame2 |= enemy.frameIndex == 2;
                frame3 |= enemy.frameIndex == 3;
            }
            // The enemy must reach y 50 or more and leave phase -1, the phase startLevel sets with
            // setPhase(-1, true).
            assertTrue("mode " + mode + " entered", enemy.y >= 50 && enemy.phase != -1);
            assertTrue("mode " + mode + " fired", shots);
            if (mode == -2 || mode == -3) {
                assertTrue("mode " + mode + " launched missiles", missiles);
            }
            // Frames 2 and 3 are the two eight-entry lists in actionFrames.
            if (mode == -3) {
                assertTrue(frame2 && frame3);
            }
        }
        // an aimed shot at a ship standing on the turret's centre
        GameCanvas game = Phone.game(0);
        Turret turret = game.enemy.parts[0];
        // With the turret on the ship's exact position the distance is zero, yet one fire call
        // must still add exactly one enemy shot.
        turret.setPosition(game.target.x, game.target.y);
        turret.fire(new int[] {8, 0, 0, -1});
        assertEquals(1, game.secondaryBullets.size());
    }

    @Test
    public void enemyShotsAndMissilesHurtTheShipUntilANewGameStarts() throws Exception {
        GameCanvas game = Phone.game(0);
        Actor ship = game.target;
        ship.setLife(100);
        // The enemy shot starts 8 pixels above the ship, moves 4 pixels down and touches within
        // offsetY 10, dealing 4. The missile starts 8 below; steering turns its vy from 6 to -10,
        // so it stays within range and deals its index-7 damage of 3.
        game.secondaryBullets.addElement(new int[] {ship.x << 8, (ship.y - 8) << 8, 0, 4 << 8, 0, 0, 4, 0});
        game.missiles.addElement(new int[] {ship.x << 8, (ship.y + 8) << 8, 15, 6, 3, 3, 150, 3});
        game.tick();
        assertEquals(100 - 4 - 3, ship.life);
        assertTrue(game.secondaryBullets.isEmpty());
        assertTrue(game.missiles.isEmpty());
        ship.setLife(4);
        // Life 4 and a 4-damage shot on the ship's centre take life to 0, so the ship turns
        // unhittable and its delay counts down its death effects.
        game.secondaryBullets.addElement(new int[] {ship.x << 8, ship.y << 8, 0, 0, 0, 0, 4, 0});
        game.tick();
        assertFalse(ship.hittable);
        Thread loop = main.thread;
        GameCanvas before = main.canvas;
        // When ship.delay goes below 0, tick calls midlet.reset and resume, which replace
        // main.canvas; the loop stops at that change or after 130 ticks.
        for (int i = 0; i < 130 && main.canvas == before; i++) {
            game.tick();
        }
        assertTrue(ship.delay < 0);
        assertFalse(game.hasTarget);
        assertNotSame(before, main.canvas);
        assertEquals(0, main.canvas.level);
        assertTrue(main.canvas.target.hittable);
        // the one loop goes on, and ticks the new game
        assertSame(loop, main.thread);
        // After the wait, the same thread must be ticking the new canvas shown on the display,
        // with the shared music playing again.
        Thread.sleep(300);
        assertTrue(loop.isAlive());
        assertSame(main.canvas, main.display.getCurrent());
        assertTrue(main.canvas.tickCount > 0);
        assertEquals(SoundPlayer.STATE_PLAYING, GameCanvas.music.getState());
    }

    @Test
    public void aLevelEndPlaysTheTransitionThenTheNextLevel() throws Exception {
        // Level 5 runs mode -2; levelComplete makes the next tick call startTransition, which
        // locks the game, sets background phase 1 and subPhase 0, and clears the primary shot
        // added here.
        GameCanvas game = Phone.game(5);
        game.primaryBullets.addElement(new int[] {0, 0, 0, 0, 0, 0, 4, 0});
        game.levelComplete = true;
        game.tick();
        assertTrue(GameCanvas.isLocked());
        assertEquals(1, game.background.phase);
        assertEquals(0, game.background.subPhase);
        assertTrue(game.primaryBullets.isEmpty());
        Image screen = Phone.screen();
        PrintStream out = System.out;
        // Output is captured so the renderer's logged error text can be checked below, and
        // restored in finally so later output is kept.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            for (int step = 0; step < 6; step++) {
                screen.getGraphics().setColor(0);
                screen.getGraphics().fillRect(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
                game.paint(screen.getGraphics());
                // The background holds frameTime at 200 for the first five transition steps and
                // puts it back to 50 on the sixth.
                assertEquals(step < 5 ? 200 : 50, game.frameTime);
                if (step == 1) {
                    // a blank step: the whole screen is cleared
                    assertEquals(0xffffff, Phone.pixel(screen, 200, 300));
                }
                game.tick();
            }
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString("UTF-8").contains("贴图错误"));
        // After six ticks the background is back at phase 0, so tick unlocks and starts level 6,
        // the last one, with mode -3.
        assertFalse(GameCanvas.isLocked());
        assertEquals(6, game.level);
        assertEquals(-3, game.enemy.mode);
        // the last level's enemy destroyed: after its death effects, level 0 again
        game.enemy.setHittable(false);
        game.enemy.setDelay(0);
        game.tick();
        assertTrue(GameCanvas.isLocked());
        for (int step = 0; step < 6; step++) {
            game.paint(screen.getGraphics());
            game.tick();
        }
        assertEquals(0, game.level);
        assertEquals(1, game.enemy.mode);
    }

    @Test
    public void theBackgroundScrollsByItsStepEachTick() throws Exception {
        GameCanvas game = Phone.game(0);
        int scrollY = game.background.scrollY;
        game.tick();
        // Each tick calls background.scroll once, adding the step: 2 by default, then 5 from 400
        // to 405, with no wrap at the screen height.
        assertEquals(scrollY + 2, game.background.scrollY);
        game.background.setScrollStep(5);
        game.background.setScrollY(400);
        game.tick();
        assertEquals(405, game.background.scrollY);
    }

    @Test
    public void paintDrawsBackgroundEnemyShipAndShotsAndBlinksTheHitEnemy() throws Exception {
        GameCanvas game = Phone.game(0);
        game.enemy.setPosition(120, 100);
        game.primaryBullets.addElement(new int[] {60 << 8, 60 << 8, 0, 0, 0, 0, 4, 0});
        Image screen = Phone.screen();
        screen.getGraphics().setClip(0, 0, 1, 1);
        game.paint(screen.getGraphics());
        // The expected colours are those the loaded images give the tile, the enemy, the ship and
        // the shot at those points.
        assertEquals(0x102050, Phone.pixel(screen, 5, 5));
        assertEquals(0xc83030, Phone.pixel(screen, 120, 100));
        assertEquals(0x40c8ff, Phone.pixel(screen, game.target.x, game.target.y));
        assertEquals(0xffe640, Phone.pixel(screen, 60, 60));
        // A nonzero blinkTimer with an odd tickCount makes paint skip the enemy, so the tile
        // colour shows where the enemy stood.
        game.enemy.blinkTimer = 2;
        game.tickCount = 1;
        screen = Phone.screen();
        game.paint(screen.getGraphics());
        assertEquals(0x102050, Phone.pixel(screen, 120, 100));
    }

    @Test
    public void pauseStopsTheGameAndItsMusicAndStartResumesThem() throws Exception {
        // pauseApp is expected to pause both the canvas and the music; tickCount must not move for
        // 200 ms, since tick returns at once while paused, and startApp must resume both.
        main.startApp();
        Thread.sleep(200);
        main.pauseApp();
        GameCanvas game = main.canvas;
        assertTrue(game.paused);
        assertEquals(SoundPlayer.STATE_PAUSED, GameCanvas.music.getState());
        int ticks = game.tickCount;
        Thread.sleep(200);
        assertEquals(ticks, game.tickCount);
        main.startApp();
        Thread.sleep(200);
        assertFalse(game.paused);
        assertEquals(SoundPlayer.STATE_PLAYING, GameCanvas.music.getState());
        assertTrue(game.tickCount > ticks);
    }
}

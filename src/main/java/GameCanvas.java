import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game on a full 240x320 screen: the player's ship (an Actor in mode 0 with one Turret), one
 * enemy a level, their shots, missiles and effects over a scrolling background. Main.run calls
 * tick() once a frame.
 */
public class GameCanvas extends Canvas {
    public static final int WIDTH = 240;
    public static final int HEIGHT = 320;
    /** one enemy mode a level; after the last level comes level 0 again */
    public static final int[] LEVEL_MODES = {1, 2, 3, 4, -1, -2, -3};
    public static final String[] IMAGE_FILES = {"/tile.png", "/ship.png", "/enemy.png", "/shots.png", "/transition4.png", "/transition5.png", "/transition6.png"};
    public static final String MUSIC_FILE = "/music.wav";
    /** module rows {imageIndex, srcX, srcY, width, height}; an effect of type t draws module t */
    public static final int[][] MODULES = {
        {2, 0, 0, 48, 40}, // enemy
        {1, 0, 0, 24, 24}, // ship
        {3, 0, 0, 16, 16}, // effect
        {3, 0, 0, 4, 8},   // shot
        {3, 0, 0, 8, 8}    // missile
    };
    public static final int MODULE_SHOT = 3;
    public static final int MODULE_MISSILE = 4;
    public static final int[] ENEMY_FRAME = {0, 0, 0};
    public static final int[][][][] SHIP_FRAMES = {{{{1, 0, 0}}}};
    /** turret i of the enemy sits at (row[2i], row[2i + 1]) from its centre; a row per frameStep 0 to 6 */
    public static final int[] TURRET_ROW = {-16, 16, -8, 18, 0, 20, 8, 18, 16, 16};
    public static final int[][][] TURRET_OFFSETS = {{TURRET_ROW, TURRET_ROW, TURRET_ROW, TURRET_ROW, TURRET_ROW, TURRET_ROW, TURRET_ROW}};
    public static final int TURRET_SIZE = 6;
    public static final int SHIP_SPEED = 4 << 8;
    public static final int EFFECT_TICKS = 6;

    public static boolean softKeysSwapped = false;
    static boolean locked = false;
    static Image[] images = new Image[IMAGE_FILES.length];
    static SoundPlayer music;

    public Main midlet;
    public int frameTime = 50;
    public int level;
    public int tickCount;
    public boolean paused;
    public SpriteRenderer spriteRenderer = new SpriteRenderer();
    public BackgroundRenderer background = new BackgroundRenderer(this);
    public KeyMapper keyMapper = new KeyMapper(this);
    /** the enemy's frame lists, by frameIndex; mode -3 reads their lengths from here */
    public int[][][][] actionFrames = {{
        {ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME},
        {ENEMY_FRAME},
        {ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME},
        {ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME, ENEMY_FRAME}}};
    public Actor target;
    public boolean hasTarget;
    public Actor enemy;
    public boolean levelComplete;
    public Vector primaryBullets = new Vector();
    public Vector secondaryBullets = new Vector();
    /** {x, y, vx, vy} in 8.8 fixed point, then half width, half height, ticks left and damage */
    public Vector missiles = new Vector();
    /** {x, y, type, ticks left} */
    public Vector effects = new Vector();

    public GameCanvas(Main midlet) {
        this(midlet, 0);
    }

    public GameCanvas(Main midlet, int level) {
        this.midlet = midlet;
        setFullScreenMode(true);
        locked = false;
        target = new Actor(this);
        target.setLife(100);
        target.setOffset(10, 10);
        target.setFrames(MODULES, SHIP_FRAMES, 0, 0, null);
        Turret gun = new Turret(target);
        gun.setPattern(Turret.MODE_SPRAY);
        gun.setInterval(2);
        // pattern 0 at 270 degrees: straight up at 6 pixels a tick
        gun.setPath(new int[][] {{6, 270, 0, 0}});
        target.setParts(new Turret[] {gun});
        target.setPosition(WIDTH / 2, HEIGHT - 40);
        target.setVelocity(0, 0);
        hasTarget = true;
        startLevel(level);
    }

    /** Reads the images and the music once for all canvases, then puts the game on screen. */
    public void load() {
        try {
            for (int i = 0; i < IMAGE_FILES.length; i++) {
                images[i] = Image.createImage(openResource(getClass(), IMAGE_FILES[i]));
            }
        } catch (IOException e) {
            System.out.println("图片读取问题" + e);
        }
        music = new SoundPlayer(MUSIC_FILE, SoundPlayer.MIME_WAV, true);
        music.createPlayer();
        music.play();
        midlet.initCanvas();
        midlet.showCanvas();
    }

    public static InputStream openResource(Class c, String path) {
        return c.getResourceAsStream(path);
    }

    public static boolean isLocked() {
        return locked;
    }

    public void startLevel(int level) {
        this.level = level;
        enemy = new Actor(this);
        enemy.setMode(LEVEL_MODES[level]);
        enemy.setLife(100);
        enemy.setOffset(24, 20);
        enemy.setFrames(MODULES, actionFrames, 0, 0, TURRET_OFFSETS);
        Turret[] parts = new Turret[5];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = new Turret(enemy);
        }
        enemy.setParts(parts);
        enemy.setPosition(WIDTH / 2, -20);
        enemy.setVelocity(0, 0);
        enemy.setPhase(-1, true);
    }

    /** Clears the shots and plays the background's transition; tick starts the next level after it. */
    public void startTransition() {
        levelComplete = false;
        target.setVelocity(0, 0);
        locked = true;
        background.phase = 1;
        background.subPhase = 0;
        primaryBullets.removeAllElements();
        secondaryBullets.removeAllElements();
        missiles.removeAllElements();
    }

    public void spawnEffect(int x, int y, int type) {
        effects.addElement(new int[] {x, y, type, EFFECT_TICKS});
    }

    public void tick() {
        if (paused) {
            return;
        }
        tickCount++;
        int keys = keyMapper.keyState;
        if ((keys & KeyMapper.SOFT_RIGHT) != 0) {
            midlet.stopped = true;
        }
        int vx = 0;
        int vy = 0;
        if ((keys & KeyMapper.LEFT) != 0 && target.x > target.offsetX) vx = -SHIP_SPEED;
        if ((keys & KeyMapper.RIGHT) != 0 && target.x < WIDTH - target.offsetX) vx = SHIP_SPEED;
        if ((keys & KeyMapper.UP) != 0 && target.y > target.offsetY) vy = -SHIP_SPEED;
        if ((keys & KeyMapper.DOWN) != 0 && target.y < HEIGHT - target.offsetY) vy = SHIP_SPEED;
        target.setVelocity(vx, vy);
        target.step();
        hasTarget = target.hittable;
        Turret gun = target.parts[0];
        gun.setPosition(target.x, target.y - target.offsetY);
        if ((keys & KeyMapper.FIRE) != 0 && hasTarget) {
            if (!gun.active) {
                gun.setIndex(0);
                gun.setActive(true);
            }
            gun.update();
        }
        if (!locked) {
            enemy.step();
            if (levelComplete || enemy.delay < 0) {
                startTransition();
            }
        } else if (background.phase == 0) {
            locked = false;
            startLevel(level + 1 < LEVEL_MODES.length ? level + 1 : 0);
        }
        moveShots(primaryBullets);
        moveShots(secondaryBullets);
        moveShots(missiles);
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (--((int[]) effects.elementAt(i))[3] < 0) {
                effects.removeElementAt(i);
            }
        }
        background.scroll();
        if (target.delay < 0) {
            // the ship's death effects are done: a new game
            midlet.reset();
            midlet.resume();
            return;
        }
        repaint();
        serviceRepaints();
    }

    /** Moves each shot, steers missiles at the ship, and drops what leaves the screen, is spent or hits. */
    void moveShots(Vector shots) {
        for (int i = shots.size() - 1; i >= 0; i--) {
            int[] s = (int[]) shots.elementAt(i);
            if (shots == missiles) {
                s[2] = steer(s[2], target.x - (s[0] >> 8));
                s[3] = steer(s[3], target.y - (s[1] >> 8));
            }
            s[0] += s[2];
            s[1] += s[3];
            if (s[0] < 0 || s[0] >> 8 > WIDTH || s[1] < 0 || s[1] >> 8 > HEIGHT
                    || (shots == missiles && --s[6] < 0) || hit(shots, s)) {
                shots.removeElementAt(i);
            }
        }
    }

    /** A missile turns by 16 a tick on each axis toward the ship, up to 2 pixels a tick. */
    static int steer(int v, int distance) {
        v += distance > 0 ? 16 : -16;
        return v > 512 ? 512 : v < -512 ? -512 : v;
    }

    /** The ship's shots hit the enemy's turrets, then its body; the others hit the ship. */
    boolean hit(Vector shots, int[] s) {
        if (shots != primaryBullets) {
            if (!target.hittable || !touches(s, target.x, target.y, target.offsetX, target.offsetY)) {
                return false;
            }
            target.takeDamage(shots == missiles ? s[7] : s[6]);
            return true;
        }
        for (int i = 0; i < enemy.parts.length; i++) {
            Turret t = enemy.parts[i];
            if (t.active && !t.destroyed && touches(s, t.centerX, t.centerY, TURRET_SIZE, TURRET_SIZE)) {
                t.takeDamage(s[6]);
                return true;
            }
        }
        if (!enemy.hittable || !touches(s, enemy.x, enemy.y, enemy.offsetX, enemy.offsetY)) {
            return false;
        }
        enemy.takeDamage(s[6]);
        return true;
    }

    static boolean touches(int[] s, int x, int y, int halfWidth, int halfHeight) {
        return FixedMath.abs((s[0] >> 8) - x) <= halfWidth + s[4] && FixedMath.abs((s[1] >> 8) - y) <= halfHeight + s[5];
    }

    public void paint(Graphics g) {
        // SpriteRenderer leaves its last clip set
        g.setClip(0, 0, WIDTH, HEIGHT);
        background.paint(g, images);
        if (enemy.blinkTimer == 0 || tickCount % 2 == 0) {
            enemy.draw(g, images);
        }
        target.draw(g, images);
        drawShots(g, primaryBullets, MODULE_SHOT);
        drawShots(g, secondaryBullets, MODULE_SHOT);
        drawShots(g, missiles, MODULE_MISSILE);
        for (int i = 0; i < effects.size(); i++) {
            int[] e = (int[]) effects.elementAt(i);
            spriteRenderer.drawSpriteFrame(g, images[3], MODULES, e[2], e[0], e[1], 1);
        }
    }

    void drawShots(Graphics g, Vector shots, int module) {
        for (int i = 0; i < shots.size(); i++) {
            int[] s = (int[]) shots.elementAt(i);
            spriteRenderer.drawSpriteFrame(g, images[3], MODULES, module, s[0] >> 8, s[1] >> 8, 1);
        }
    }

    protected void keyPressed(int keyCode) {
        keyMapper.keyState |= keyMapper.toKeyFlag(keyCode);
    }

    protected void keyReleased(int keyCode) {
        keyMapper.keyState &= ~keyMapper.toKeyFlag(keyCode);
    }

    public void hideNotify() {
        paused = true;
        // After a reset the emulator hides the old canvas only once the new one shows.
        if (midlet.canvas == this) {
            music.pause();
        }
    }

    public void showNotify() {
        paused = false;
        music.resume();
    }
}

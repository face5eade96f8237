/*
 * Runs one scripted enemy whose behaviour is chosen by mode and advanced each tick as a phase
 * state machine driven by countdown timers. Each tick, step() first moves the actor by its 8.8
 * fixed-point velocity and then calls update(). update() may change velocity, phase or animation
 * frame, and it places and updates the Turret parts, giving each one a pattern and a path built
 * here. Once life reaches zero the actor stops being hittable, and step() then no longer moves or
 * updates it but spawns effects around it. Turret placement reads turretOffsets by frameStep, so
 * setFrames and setParts must supply those arrays before update() reaches a firing phase.
 * Finishing the last phase of mode -1 or of modes 1–4 sets the canvas's levelComplete flag.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All fields are public. update() also reads another Actor's x, y and hittable through
 * game.target.
 */
public class Actor {
    /**
     * Pixel x limits for modes 1–4. Phase 0 zeros vx once x reaches either one, and phase 1 fires
     * and turns only at or beyond them. Mode -1 and phases 2 and 3 of modes 1–4 use the narrower
     * limits 75 and 165, written inline.
     */
    public static final int LOW_EDGE = 55;
    public static final int HIGH_EDGE = 185;
    public static final int ANIM_IDLE = 1;
    public static final int ANIM_WALK = 2;
    public static final int ANIM_ATTACK = 3;
    public static final int ANIM_HURT = 4;
    public static final int ANIM_GUARD = 5;
    public static final int ANIM_JUMP = 6;
    public static final int ANIM_FALL = 7;
    public static final int ANIM_CHARGE = 11;
    public static final int ANIM_SPIN = 12;
    public static final int ANIM_DIE = 13;
    public static final int ANIM_NONE = 0;
    /**
     * Set to 3 on every takeDamage call and lowered by one on each hittable step() until it
     * reaches 0.
     */
    public int blinkTimer = 0;
    /**
     * Indexed [0][frameStep][2i] and [0][frameStep][2i + 1] to get part i's x and y offset from
     * (x, y). Only list 0 is ever read.
     */
    public int[][][] turretOffsets;
    /**
     * Passed together with animFrames to the sprite renderer in draw(). Both arrays are shared
     * with whoever called setFrames.
     */
    public int[][] modules;
    public int[][][][] animFrames;
    /**
     * Selects the animation list that draw() renders. Mode -3 moves it through lists 0–3, and
     * takeDamage in mode 1 switches it from 0 to 1.
     */
    public int frameIndex;
    /**
     * Step within the current list. Mode -3 advances it one per tick, and every mode uses it to
     * pick the turretOffsets row, so it must stay below that table's length.
     */
    public int frameStep;
    /**
     * Per-tick velocity in 8.8 fixed point, added to xFixed/yFixed by step(). 256 is one pixel per
     * tick, so vy = 8 << 8 (2048) drops the actor eight pixels per tick.
     */
    public int vx;
    public int vy;
    /**
     * Spread around (x, y) for the effects that step() spawns once the actor is no longer
     * hittable.
     */
    public int offsetX;
    public int offsetY;
    /* 8.8 定点坐标 */
    public int xFixed;
    public int yFixed;
    /**
     * Integer pixel position read by all the phase logic. It is rebuilt from xFixed only on ticks
     * with non-zero vx. A direct write to x holds while vx is 0, but a later moving tick
     * recomputes x from xFixed.
     */
    public int x;
    public int y;
    /**
     * Picks the script in update(): -3, -2 and -1 each have their own, 1–4 share one, and any
     * other value makes update() do nothing.
     */
    public int mode = 0;
    /**
     * Per-phase tick counter. Most phases lower it once per update() and change phase when it runs
     * out. The centre-crossing phases lower it only on ticks spent at x == 120.
     */
    public int countdown;
    /**
     * Cycled by the repeated test "if (flip-- < 0) flip = 1". Starting from 1 it reads 1, 0, -1
     * and then 1 again, a period of three ticks.
     */
    public int flip;
    public boolean enabled;
    /**
     * Position in the current mode's script. -1 is the entry phase, which lowers the actor to its
     * resting y.
     */
    public int phase;
    /**
     * Hit points. takeDamage lowers them and clamps them at 0, and reaching 0 clears hittable.
     */
    public int life;
    /**
     * While true, step() moves and updates the actor; once false, it only spawns effects. Modes
     * 1–4 also check the target's flag before steering toward it.
     */
    public boolean hittable;
    public GameCanvas game;
    /**
     * Turrets placed and updated by update(). Modes -3 and -2 use slots 0–4, mode -1 uses only
     * slot 0, and modes 1–4 walk the whole array, so the array must be at least as long as the
     * slots the mode reaches.
     */
    public Turret[] parts;
    /**
     * Effect timer for the destroyed state, lowered once per tick by step(). setDelay shifts the
     * first effect: 123 gives checks of 123, 122, 121 and 120, so the first effect comes on the
     * fourth tick.
     */
    public int delay = 120;
    public final int speedScale;
    public int tickCount;

    /**
     * Starts at pixel (120, 70) with matching fixed-point copies, phase -1 and life 0. vx starts
     * at 256, so the first step() moves the actor one pixel right before update() runs, unless the
     * velocity is changed first. With y at 70, every entry check (y >= 50 or y >= 65) passes on
     * the first tick, so a descent shows only when setPosition places the actor higher. Because
     * life starts at 0, the first hit clears hittable unless setLife is called beforehand.
     */
    public Actor(GameCanvas gameCanvas) {
        this.modules = null;
        this.animFrames = null;
        this.turretOffsets = null;
        this.frameIndex = 0;
        this.frameStep = 0;
        this.speedScale = 1;
        this.x = 120;
        this.y = 70;
        this.xFixed = x << 8;
        this.yFixed = y << 8;
        this.offsetX = 0;
        this.offsetY = 0;
        this.vx = 1 << 8;
        this.vy = 0;
        this.tickCount = 0;
        this.hittable = true;
        this.parts = null;
        this.flip = 1;
        this.enabled = true;
        this.countdown = 0;
        this.phase = -1;
        this.life = 0;
        this.game = gameCanvas;
    }

    /**
     * Advances the script by one tick. step() calls it after moving the actor, so any velocity set
     * here takes effect on the next step(). Mode and phase values that are not listed fall to
     * default branches, which do nothing.
     */
    public void update() {
        switch (this.mode) {
            // Mode -3 lands the actor and then loops through phase 0 (200 ticks of attacks), phase
            // 1 and phase 2 back to phase 0. Phases 1 and 2 last 5 ticks each and hold the actor
            // at x 40 and then x 200, raised 10 px. Leaving phase 2 puts it back at x 120 and
            // restores y.
            case -3: 
                switch (this.phase) {
                    case -1: 
                        if (this.y >= 65) {
                            // Landed: stop moving and play frame list 0 in place.
                            this.vy = 0;
                            this.vx = 0;
                            this.frameIndex = 0;
                            // Frame lengths here are read from game.actionFrames[0], not from this
                            // actor's animFrames. The two tables must agree in length for the
                            // animation to line up. Phase 0 starts only once frameStep reaches the
                            // length of frame list 0, one step a tick.
                            if (++this.frameStep >= this.game.actionFrames[0][this.frameIndex].length) {
                                // Phase 0 starts on frame list 1, which does no turret work in
                                // phase 0.
                                this.phase = 0;
                                this.frameIndex = 1;
                                this.frameStep = 0;
                                this.countdown = 200;
                                return;
                            }
                            return;
                        }
                        // Still above y 65: keep frame 0 and fall 8 px per tick.
                        this.frameIndex = 0;
                        this.frameStep = 0;
                        this.vy = 8 << 8;
                        this.vx = 0;
                        return;
                    case 0: 
                        // The decrement comes first, so phase 0 ends on the tick countdown reaches
                        // 0, 200 ticks after it started.
                        if (--this.countdown <= 0) {
                            this.phase = 1;
                            this.countdown = 5;
                            // 120 - 80 is 40. x and y are written directly here; this holds
                            // because vx and vy were zeroed on landing, so step() leaves x and y
                            // untouched.
                            this.x = 120 - 80;
                            this.y -= 10;
                            return;
                        }
                        int ticksLeft = this.countdown;
                        // Countdown 160 starts the frame-2 attack and 80 the frame-3 attack, each
                        // from step 0 within the 200-tick phase.
                        if (ticksLeft == 160) {
                            this.frameIndex = 2;
                            this.frameStep = 0;
                        } else if (ticksLeft == 80) {
                            this.frameIndex = 3;
                            this.frameStep = 0;
                        } else { 
                            // Phases 1 and 2 leave frameIndex and frameStep alone. From the second
                            // cycle on, phase 0 therefore resumes at frame 3 step 6 and keeps
                            // placing and updating parts 3 and 4 until countdown 160 switches to
                            // frame 2.
                            int frame = this.frameIndex;
                            if (frame == 2) {
                                // Frame 2 trace from countdown 160: steps 1–4 come on ticks
                                // 159–156. The step then holds at 4 while countdown is 100 or
                                // more, so parts 0–2 are placed and updated on ticks 156 down to
                                // 100. Below 100 the frame runs to the end of list 2 and falls
                                // back to frame 1.
                                if (this.frameStep < 4) {
                                    this.frameStep++;
                                } else if (this.countdown >= 100) {
                                } else if (this.frameStep + 1 < this.game.actionFrames[0][this.frameIndex].length) {
                                    this.frameStep++;
                                } else { 
                                    this.frameIndex = 1;
                                    this.frameStep = 0;
                                }
                                int step = this.frameStep;
                                if (step == 4) {
                                    for (int i2 = 0; i2 < 3; i2++) {
                                        Turret turret = this.parts[i2];
                                        // Configured only when the turret is idle or on another
                                        // pattern, so a turret already running pattern 2 keeps its
                                        // running state instead of being reset every tick. The
                                        // same test guards every turret setup below.
                                        if (!turret.active || turret.pattern != 2) {
                                            turret.setActive(true);
                                            turret.setInterval(10);
                                            turret.setIndex(0);
                                            turret.setPattern(2);
                                            int[][] path = new int[1][];
                                            for (int i3 = 0; i3 < path.length; i3++) {
                                                path[i3] = new int[4];
                                                path[i3][0] = 4;
                                                path[i3][1] = 70;
                                                path[i3][2] = 110;
                                                path[i3][3] = 20;
                                            }
                                            turret.setPath(path);
                                        }
                                        // Turret i sits at turretOffsets[0][frameStep][2i], [2i+1]
                                        // from the actor. That row needs 2 × (highest part index +
                                        // 1) entries. Mode -3 uses parts 0–4, so it needs 10
                                        // entries, and parts must hold at least 5 turrets.
                                        turret.setPosition(this.x + this.turretOffsets[0][this.frameStep][i2 * 2], this.y + this.turretOffsets[0][this.frameStep][(i2 * 2) + 1]);
                                        turret.update();
                                    }
                                }
                            } else { 
                                int frameNow = this.frameIndex;
                                if (frameNow == 3) {
                                    // Frame 3 trace from countdown 80: steps 1 and 2 come on ticks
                                    // 79 and 78. The step holds at 2 while countdown is 60 or
                                    // more, with parts 3 and 4 on pattern 5. It then takes steps
                                    // 3–6 on ticks 59–56 and holds at 6, with parts 3 and 4 on
                                    // pattern 2, until phase 0 ends.
                                    if (this.frameStep < 2) {
                                        this.frameStep++;
                                    } else if (this.countdown < 60) {
                                        if (this.frameStep < 6) {
                                            this.frameStep++;
                                        }
                                    } else if (this.countdown < 30 && ++this.frameStep >= this.game.actionFrames[0][this.frameIndex].length) {
                                        this.frameIndex = 1;
                                        this.frameStep = 0;
                                    }
                                    int step = this.frameStep;
                                    // Only steps 2 and 6 touch turrets. On the steps in between,
                                    // parts 3 and 4 are neither placed nor updated.
                                    if (step != 2) {
                                        if (step == 6) {
                                            for (int i4 = 3; i4 < 5; i4++) {
                                                Turret turret = this.parts[i4];
                                                if (!turret.active || turret.pattern != 2) {
                                                    turret.setActive(true);
                                                    turret.setInterval(10);
                                                    turret.setIndex(0);
                                                    turret.setPattern(2);
                                                    int[][] path = new int[1][];
                                                    for (int i5 = 0; i5 < path.length; i5++) {
                                                        path[i5] = new int[4];
                                                        path[i5][0] = 4;
                                                        path[i5][1] = 0;
                                                        path[i5][2] = 360;
                                                        path[i5][3] = 30;
                                                    }
                                                    turret.setPath(path);
                                                }
                                                turret.setPosition(this.x + this.turretOffsets[0][this.frameStep][i4 * 2], this.y + this.turretOffsets[0][this.frameStep][(i4 * 2) + 1]);
                                                turret.update();
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    for (int i4 = 3; i4 < 5; i4++) {
                                        Turret turret = this.parts[i4];
                                        if (!turret.active || turret.pattern != 5) {
                                            turret.setActive(true);
                                            turret.setInterval(10);
                                            turret.setIndex(0);
                                            turret.setPattern(5);
                                            int[][] path = new int[1][];
                                            path[0] = new int[4];
                                            path[0][0] = 4;
                                            path[0][1] = 4;
                                            path[0][2] = 4;
                                            path[0][3] = 35;
                                            turret.setPath(path);
                                        }
                                        turret.setPosition(this.x + this.turretOffsets[0][this.frameStep][i4 * 2], this.y + this.turretOffsets[0][this.frameStep][(i4 * 2) + 1]);
                                        turret.update();
                                    }
                                    return;
                                }
                                return;
                            }
                        }
                        return;
                    case 1: 
                        if (--this.countdown <= 0) {
                            this.phase = 2;
                            this.countdown = 5;
                            // 240 - 40 is 200, the right-hand position held for phase 2's five
                            // ticks.
                            this.x = 240 - 40;
                        }
                        return;
                    case 2: 
                        if (--this.countdown <= 0) {
                            this.phase = 0;
                            this.countdown = 200;
                            // 240 >> 1 is 120, the same centre that the other modes test x
                            // against.
                            this.x = 240 >> 1;
                            this.y += 10;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            // Mode -2 settles and then cycles phases 0, 1 and 2 every 100 ticks, using parts 0–1,
            // then part 2, then parts 3–4. It sets no sideways velocity and never sets
            // levelComplete.
            case -2: 
                switch (this.phase) {
                    case -1: 
                        this.frameIndex = 0;
                        // With the constructor's y of 70 this passes at once. Otherwise the actor
                        // falls 4 px per tick until y reaches 50.
                        int currentY = this.y;
                        if (currentY >= 50) {
                            this.phase = 0;
                            this.countdown = 100;
                            this.vx = 0;
                            this.vy = 0;
                            return;
                        }
                        this.vx = 0;
                        this.vy = 4 << 8;
                        return;
                    case 0: 
                        if (--this.countdown <= 0) {
                            this.phase = 1;
                            this.countdown = 100;
                            return;
                        }
                        // Parts 0 and 1 fire only in the first half, countdown 99 down to 51,
                        // which is 49 ticks. The last 50 ticks of phase 0 are quiet.
                        if (this.countdown > 50) {
                            // The null test sits in the loop condition, so a missing parts array
                            // just skips firing, but turretOffsets is still read whenever parts is
                            // set.
                            for (int i6 = 0; i6 < 2 && this.parts != null; i6++) {
                                Turret turret = this.parts[i6];
                                if (!turret.active || turret.pattern != 1) {
                                    turret.setActive(true);
                                    turret.setInterval(2);
                                    turret.setIndex(0);
                                    turret.setPattern(1);
                                    int[][] path = new int[4][];
                                    path[0] = new int[4];
                                    path[0][0] = 4;
                                    path[0][1] = 4;
                                    path[0][2] = 4;
                                    path[0][3] = 35;
                                    path[1] = new int[4];
                                    path[1][0] = 4;
                                    path[1][1] = 4;
                                    path[1][2] = 2;
                                    path[1][3] = 35;
                                    path[2] = new int[4];
                                    path[2][0] = 4;
                                    path[2][1] = 5;
                                    path[2][2] = 4;
                                    path[2][3] = 35;
                                    path[3] = new int[4];
                                    path[3][0] = 4;
                                    path[3][1] = 5;
                                    path[3][2] = 2;
                                    path[3][3] = 35;
                                    turret.setPath(path);
                                }
                                turret.setPosition(this.x + this.turretOffsets[0][this.frameStep][i6 * 2], this.y + this.turretOffsets[0][this.frameStep][(i6 * 2) + 1]);
                                turret.update();
                            }
                            return;
                        }
                        return;
                    case 1: 
                        if (--this.countdown <= 0) {
                            this.phase = 2;
                            this.countdown = 100;
                            return;
                        }
                        // Phase 1 runs part 2 alone for 99 ticks, with a six-row path whose rows
                        // are all alike.
                        for (int i7 = 2; i7 < 3 && this.parts != null; i7++) {
                            Turret turret = this.parts[i7];
                            if (!turret.active || turret.pattern != 4) {
                                turret.setActive(true);
                                turret.setInterval(2);
                                turret.setIndex(0);
                                turret.setPattern(4);
                                int[][] path = new int[6][];
                                for (int i8 = 0; i8 < 6; i8++) {
                                    path[i8] = new int[4];
                                    path[i8][0] = 4;
                                    path[i8][1] = 4;
                                    path[i8][2] = 4;
                                    path[i8][3] = 35;
                                }
                                turret.setPath(path);
                            }
                            turret.setPosition(this.x + this.turretOffsets[0][this.frameStep][i7 * 2], this.y + this.turretOffsets[0][this.frameStep][(i7 * 2) + 1]);
                            turret.update();
                        }
                        return;
                    case 2: 
                        if (--this.countdown <= 0) {
                            this.phase = 0;
                            this.countdown = 100;
                            return;
                        }
                        // Phase 2 drives parts 3 and 4 with interval 30, the longest in this mode,
                        // and then hands back to phase 0.
                        for (int i9 = 3; i9 < 5 && this.parts != null; i9++) {
                            Turret turret = this.parts[i9];
                            if (!turret.active || turret.pattern != 5) {
                                turret.setActive(true);
                                turret.setInterval(30);
                                turret.setIndex(0);
                                turret.setPattern(5);
                                int[][] path = new int[1][];
                                path[0] = new int[4];
                                path[0][0] = 4;
                                path[0][1] = 4;
                                path[0][2] = 4;
                                path[0][3] = 35;
                                turret.setPath(path);
                            }
                            turret.setPosition(this.x + this.turretOffsets[0][this.frameStep][i9 * 2], this.y + this.turretOffsets[0][this.frameStep][(i9 * 2) + 1]);
                            turret.update();
                        }
                        return;
                    default:
                        return;
                }
            // Mode -1 goes straight from landing to phase 2 (200 ticks at the centre) and then to
            // phase 3's sweeps. Finishing phase 3 sets levelComplete and drops into phase 0, whose
            // first tick sees countdown -2 and returns to phase 2. Phase 1 is entered only when
            // phase is set from outside.
            case -1: 
                // Prints a label and the phase to standard output on every tick spent in this
                // mode.
                System.out.println("智力系数" + this.phase);
                switch (this.phase) {
                    case -1: 
                        int currentY = this.y;
                        if (currentY >= 50) {
                            this.phase = 2;
                            this.vx = 0;
                            this.vy = 0;
                            this.countdown = 200;
                            return;
                        }
                        this.vx = 0;
                        this.vy = 4 << 8;
                        return;
                    case 0: 
                        // Coming from phase 3, countdown is already -1, so the first phase-0 tick
                        // goes back to phase 2 with a fresh 200.
                        int firstTicks = this.countdown - 1;
                        this.countdown = firstTicks;
                        if (firstTicks < 0) {
                            this.phase = 2;
                            this.countdown = 200;
                            this.vx = 0;
                            this.vy = 0;
                            return;
                        }
                        // Both tests need the turret to be idle. A pattern other than 1 gets
                        // pattern 1, and an idle pattern-1 turret gets pattern 2, so each time
                        // part 0 stops it swaps between the two.
                        if (!this.parts[0].active && this.parts[0].pattern != 1) {
                            this.parts[0].setActive(true);
                            this.parts[0].setInterval(2);
                            this.parts[0].setIndex(0);
                            this.parts[0].setPattern(1);
                            int[][] path = new int[1][];
                            path[0] = new int[4];
                            path[0][0] = 4;
                            path[0][1] = 4;
                            path[0][2] = 4;
                            path[0][3] = 35;
                            this.parts[0].setPath(path);
                        } else if (!this.parts[0].active && this.parts[0].pattern != 2) {
                            this.parts[0].setActive(true);
                            this.parts[0].setInterval(2);
                            this.parts[0].setIndex(0);
                            this.parts[0].setPattern(2);
                            int[][] path = new int[2][];
                            for (int i10 = 0; i10 < 1; i10++) {
                                path[i10] = new int[4];
                                path[i10][0] = 4;
                                path[i10][1] = 61;
                                path[i10][2] = 120;
                                path[i10][3] = 10;
                            }
                            this.parts[0].setPath(path);
                        }
                        // Keeps flip on its 1, 0, -1 cycle.
                        if (this.flip-- < 0) {
                            this.flip = 1;
                        }
                        Turret firstTurret = this.parts[0];
                        if (firstTurret != null) {
                            // Uses offset row 0 of list 0 whatever frameStep is.
                            firstTurret.setPosition(this.x + this.turretOffsets[0][0][0], this.y + this.turretOffsets[0][0][1]);
                            firstTurret.update();
                            return;
                        }
                        return;
                    case 1: 
                        // Phase 1 keeps part 0 on pattern 5 with interval 20 and has no countdown
                        // of its own.
                        if (!this.parts[0].active || this.parts[0].pattern != 5) {
                            this.parts[0].setActive(true);
                            this.parts[0].setInterval(20);
                            this.parts[0].setIndex(0);
                            this.parts[0].setPattern(5);
                            int[][] path = new int[1][];
                            path[0] = new int[4];
                            path[0][0] = 4;
                            path[0][1] = 4;
                            path[0][2] = 4;
                            path[0][3] = 35;
                            this.parts[0].setPath(path);
                        }
                        if (this.flip-- < 0) {
                            this.flip = 1;
                        }
                        Turret mainTurret = this.parts[0];
                        mainTurret.setPosition(this.x + this.turretOffsets[0][0][0], this.y + this.turretOffsets[0][0][1]);
                        mainTurret.update();
                        return;
                    case 2: 
                        // Phase 2 waits at x 120 while countdown falls from 200. On the tick it
                        // goes below 0, phase 3 starts, moving left one pixel per tick. Between 75
                        // and 165, and while the countdown lasts, control falls through to place
                        // part 0.
                        int currentX = this.x;
                        if (currentX == 120) {
                            if (--this.countdown < 0) {
                                this.phase = 3;
                                this.countdown = 4;
                                this.vx = -256;
                                this.vy = 0;
                                return;
                            }
                        } else if (currentX > 75 && currentX < 165) {
                        } else { 
                            // At or past 75 or 165, reverse direction and give part 0 a four-row
                            // pattern-2 path, unless it is already active on pattern 2.
                            this.vx = -this.vx;
                            if (this.parts == null) {
                                return;
                            }
                            if (!this.parts[0].active || this.parts[0].pattern != 2) {
                                this.parts[0].setActive(true);
                                this.parts[0].setInterval(2);
                                this.parts[0].setIndex(0);
                                this.parts[0].setPattern(2);
                                int[][] path = new int[4][];
                                for (int i11 = 0; i11 < 2; i11++) {
                                    path[i11] = new int[4];
                                    path[i11][0] = 4;
                                    path[i11][1] = 50;
                                    path[i11][2] = 130;
                                    path[i11][3] = 20;
                                }
                                for (int i12 = 2; i12 < 4; i12++) {
                                    path[i12] = new int[4];
                                    path[i12][0] = 4;
                                    path[i12][1] = 40;
                                    path[i12][2] = 140;
                                    path[i12][3] = 20;
                                }
                                this.parts[0].setPath(path);
                            }
                        }
                        this.parts[0].setPosition(this.x + this.turretOffsets[0][this.frameStep][0], this.y + this.turretOffsets[0][this.frameStep][1]);
                        this.parts[0].update();
                        // While part 0 is active and not destroyed, the actor stands still. Once
                        // it stops, vx is pushed back toward the middle from whichever edge the
                        // actor is at, and left unchanged in between.
                        if (this.parts[0].active) {
                            if (!this.parts[0].destroyed) {
                                this.vx = 0;
                                return;
                            }
                        }
                        if (this.x <= 75) {
                            this.vx = 256;
                            return;
                        } else {
                            if (this.x >= 165) {
                                this.vx = -256;
                                return;
                            }
                            return;
                        }
                    case 3: 
                        // Phase 3 counts only ticks spent at x 120. Moving one pixel per tick,
                        // each pass through the centre costs one, so countdown 4 needs five such
                        // ticks (4 down to -1). Edge handling matches phase 2, but part 0 gets the
                        // four-row pattern-1 path.
                        int returnX = this.x;
                        if (returnX == 120) {
                            if (--this.countdown < 0) {
                                this.phase = 0;
                                // Sets the canvas flag and parks the actor in phase 0 with
                                // countdown left at -1.
                                this.game.levelComplete = true;
                                this.vx = 0;
                                this.vy = 0;
                                return;
                            }
                        } else if (returnX > 75 && returnX < 165) {
                        } else { 
                            this.vx = -this.vx;
                            if (this.parts == null) {
                                return;
                            }
                            if (!this.parts[0].active || this.parts[0].pattern != 1) {
                                this.parts[0].setActive(true);
                                this.parts[0].setInterval(2);
                                this.parts[0].setIndex(0);
                                this.parts[0].setPattern(1);
                                int[][] path = new int[4][];
                                path[0] = new int[4];
                                path[0][0] = 4;
                                path[0][1] = 4;
                                path[0][2] = 4;
                                path[0][3] = 35;
                                path[1] = new int[4];
                                path[1][0] = 4;
                                path[1][1] = 4;
                                path[1][2] = 2;
                                path[1][3] = 35;
                                path[2] = new int[4];
                                path[2][0] = 4;
                                path[2][1] = 5;
                                path[2][2] = 4;
                                path[2][3] = 35;
                                path[3] = new int[4];
                                path[3][0] = 4;
                                path[3][1] = 5;
                                path[3][2] = 2;
                                path[3][3] = 35;
                                this.parts[0].setPath(path);
                            }
                        }
                        this.parts[0].setPosition(this.x + this.turretOffsets[0][this.frameStep][0], this.y + this.turretOffsets[0][this.frameStep][1]);
                        this.parts[0].update();
                        if (this.parts[0].active) {
                            if (!this.parts[0].destroyed) {
                                this.vx = 0;
                                return;
                            }
                        }
                        if (this.x <= 75) {
                            this.vx = 256;
                            return;
                        } else {
                            if (this.x >= 165) {
                                this.vx = -256;
                                return;
                            }
                            return;
                        }
                    default:
                        return;
                }
            // Modes 1–4 descend, track the target for 200 ticks, then sweep through the centre in
            // phases 1, 2 and 3. Finishing phase 3 sets levelComplete.
            case 1: 
            case 2: 
            case 3: 
            case 4: 
                switch (this.phase) {
                    case -1: 
                        // Each phase here advances flip's three-tick cycle first.
                        if (this.flip-- < 0) {
                            this.flip = 1;
                        }
                        int currentY = this.y;
                        // Falls 5 px per tick until y reaches 50.
                        if (currentY >= 50) {
                            this.phase = 0;
                            this.countdown = 200;
                            this.vx = 0;
                            this.vy = 0;
                            return;
                        }
                        this.vx = 0;
                        this.vy = 5 << 8;
                        return;
                    case 0: 
                        // After 200 ticks, head back toward x 120: rightward if left of it,
                        // otherwise leftward, which includes x exactly 120.
                        if (--this.countdown <= 0) {
                            if (this.x < 120) {
                                this.vx = 256;
                                this.phase = 1;
                                this.countdown = 4;
                                return;
                            }
                            this.vx = -256;
                            this.phase = 1;
                            this.countdown = 4;
                            return;
                        }
                        // Steers toward a hittable target's x at one pixel per tick. Equal x or an
                        // unhittable target leaves vx as it was, and having no target stops the
                        // actor.
                        if (this.game.hasTarget) {
                            if (this.game.target.hittable) {
                                int ownX = this.x;
                                Actor target = this.game.target;
                                if (ownX < target.x) {
                                    this.vx = 256;
                                } else if (ownX > target.x) {
                                    this.vx = -256;
                                }
                            }
                        } else {
                            this.vx = 0;
                        }
                        int currentX = this.x;
                        // vx is zeroed at or beyond either edge, whichever way the target lies, so
                        // tracking stops x at 55 or 185.
                        if (currentX <= LOW_EDGE) {
                            this.vx = 0;
                        } else if (currentX >= HIGH_EDGE) {
                            this.vx = 0;
                        }
                        if (this.flip-- < 0) {
                            this.flip = 1;
                        }
                        if (this.parts == null) {
                            return;
                        }
                        // Idle turrets get a pattern-0 path aimed at the target's position at that
                        // moment and are not updated until the next tick; active ones are placed
                        // and updated. This reads game.target even when hasTarget is false, so
                        // target must be non-null whenever a part is idle.
                        for (int i15 = 0; i15 < this.parts.length; i15++) {
                            Turret turret = this.parts[i15];
                            if (!turret.active) {
                                turret.setActive(true);
                                turret.setInterval(20);
                                turret.setIndex(0);
                                turret.setPattern(0);
                                int[][] path = new int[1][];
                                for (int i16 = 0; i16 < path.length; i16++) {
                                    path[i16] = new int[4];
                                    path[i16][0] = 8;
                                    path[i16][1] = this.game.target.x;
                                    path[i16][2] = this.game.target.y;
                                    path[i16][3] = -1;
                                }
                                turret.setPath(path);
                            } else {
                                turret.setPosition(this.x + this.turretOffsets[0][this.frameStep][i15 * 2], this.y + this.turretOffsets[0][this.frameStep][(i15 * 2) + 1]);
                                turret.update();
                            }
                        }
                        return;
                    case 1: 
                        if (this.flip-- < 0) {
                            this.flip = 1;
                        }
                        // Phase 1 heads for x 120 and keeps going. The countdown drops once per
                        // tick spent at the centre, and with vx unchanged the actor carries on to
                        // an edge, where the parts fire. Five centre ticks (4 down to -1) start
                        // phase 2.
                        int startX = this.x;
                        if (startX == 120) {
                            if (--this.countdown < 0) {
                                this.countdown = 4;
                                this.phase = 2;
                                this.vx = -256;
                                this.vy = 0;
                                return;
                            }
                            this.vy = 0;
                            return;
                        } else if ((startX > LOW_EDGE && startX < HIGH_EDGE) || this.parts == null) {
                            return;
                        } else {
                            for (int i18 = 0; i18 < this.parts.length; i18++) {
                                Turret turret = this.parts[i18];
                                if (!turret.active || turret.pattern != 2) {
                                    turret.setActive(true);
                                    turret.setInterval(10);
                                    turret.setIndex(0);
                                    turret.setPattern(2);
                                    int[][] path = new int[1][];
                                    for (int i19 = 0; i19 < path.length; i19++) {
                                        path[i19] = new int[4];
                                        path[i19][0] = 4;
                                        path[i19][1] = 70;
                                        path[i19][2] = 110;
                                        path[i19][3] = 20;
                                    }
                                    turret.setPath(path);
                                }
                                turret.setPosition(this.x + this.turretOffsets[0][this.frameStep][i18 * 2], this.y + this.turretOffsets[0][this.frameStep][(i18 * 2) + 1]);
                                turret.update();
                                // Each part overwrites vx in turn, so the last part in the array
                                // decides. If it is still firing, the actor holds; otherwise it is
                                // sent right from the low edge and left from anywhere else.
                                if (turret.active && !turret.destroyed) {
                                    this.vx = 0;
                                    this.vy = 0;
                                } else if (this.x <= LOW_EDGE) {
                                    this.vx = 256;
                                    this.vy = 0;
                                } else { 
                                    this.vx = -256;
                                    this.vy = 0;
                                }
                            }
                            return;
                        }
                    case 2: 
                        if (this.flip-- < 0) {
                            this.flip = 1;
                        }
                        // Same centre and edge rules as mode -1's phase 2, but entered with
                        // countdown 4 instead of 200. Part 0 gets a six-row path in which rows 0–1
                        // and 4–5 are alike and rows 2–3 differ.
                        int turnX = this.x;
                        if (turnX == 120) {
                            if (--this.countdown < 0) {
                                this.phase = 3;
                                this.countdown = 4;
                                this.vx = -256;
                                this.vy = 0;
                                return;
                            }
                        } else if (turnX > 75 && turnX < 165) {
                        } else { 
                            this.vx = -this.vx;
                            if (this.parts == null) {
                                return;
                            }
                            if (!this.parts[0].active || this.parts[0].pattern != 2) {
                                this.parts[0].setActive(true);
                                this.parts[0].setInterval(2);
                                this.parts[0].setIndex(0);
                                this.parts[0].setPattern(2);
                                int[][] path = new int[6][];
                                for (int i20 = 0; i20 < 2; i20++) {
                                    path[i20] = new int[4];
                                    path[i20][0] = 4;
                                    path[i20][1] = 50;
                                    path[i20][2] = 130;
                                    path[i20][3] = 20;
                                }
                                for (int i21 = 2; i21 < 4; i21++) {
                                    path[i21] = new int[4];
                                    path[i21][0] = 4;
                                    path[i21][1] = 40;
                                    path[i21][2] = 140;
                                    path[i21][3] = 20;
                                }
                                for (int i22 = 4; i22 < 6; i22++) {
                                    path[i22] = new int[4];
                                    path[i22][0] = 4;
                                    path[i22][1] = 50;
                                    path[i22][2] = 130;
                                    path[i22][3] = 20;
                                }
                                this.parts[0].setPath(path);
                            }
                        }
                        this.parts[0].setPosition(this.x + this.turretOffsets[0][this.frameStep][0], this.y + this.turretOffsets[0][this.frameStep][1]);
                        this.parts[0].update();
                        if (this.parts[0].active) {
                            if (!this.parts[0].destroyed) {
                                this.vx = 0;
                                return;
                            }
                        }
                        // Once part 0 stops, send the actor back toward the middle from whichever
                        // edge it reached.
                        if (this.x <= 75) {
                            this.vx = 256;
                            return;
                        } else {
                            if (this.x >= 165) {
                                this.vx = -256;
                                return;
                            }
                            return;
                        }
                    case 3: 
                        if (this.flip-- < 0) {
                            this.flip = 1;
                        }
                        // Final sweep with a six-row pattern-1 path. After five ticks at x 120 it
                        // sets levelComplete. Countdown is then -1, so the next phase-0 tick ends
                        // phase 0 at once and restarts phase 1.
                        int endX = this.x;
                        if (endX == 120) {
                            if (--this.countdown < 0) {
                                this.phase = 0;
                                this.game.levelComplete = true;
                                this.vx = 0;
                                this.vy = 0;
                                return;
                            }
                        } else if (endX > 75 && endX < 165) {
                        } else { 
                            this.vx = -this.vx;
                            if (this.parts == null) {
                                return;
                            }
                            if (!this.parts[0].active || this.parts[0].pattern != 1) {
                                this.parts[0].setActive(true);
                                this.parts[0].setInterval(2);
                                this.parts[0].setIndex(0);
                                this.parts[0].setPattern(1);
                                int[][] path = new int[6][];
                                path[0] = new int[4];
                                path[0][0] = 4;
                                path[0][1] = 4;
                                path[0][2] = 4;
                                path[0][3] = 35;
                                path[1] = new int[4];
                                path[1][0] = 4;
                                path[1][1] = 4;
                                path[1][2] = 2;
                                path[1][3] = 35;
                                path[2] = new int[4];
                                path[2][0] = 4;
                                path[2][1] = 5;
                                path[2][2] = 4;
                                path[2][3] = 35;
                                path[3] = new int[4];
                                path[3][0] = 4;
                                path[3][1] = 5;
                                path[3][2] = 2;
                                path[3][3] = 35;
                                path[4] = new int[4];
                                path[4][0] = 4;
                                path[4][1] = 4;
                                path[4][2] = 2;
                                path[4][3] = 35;
                                path[5] = new int[4];
                                path[5][0] = 4;
                                path[5][1] = 4;
                                path[5][2] = 2;
                                path[5][3] = 35;
                                this.parts[0].setPath(path);
                            }
                        }
                        this.parts[0].setPosition(this.x + this.turretOffsets[0][this.frameStep][0], this.y + this.turretOffsets[0][this.frameStep][1]);
                        this.parts[0].update();
                        if (this.parts[0].active) {
                            if (!this.parts[0].destroyed) {
                                this.vx = 0;
                                return;
                            }
                        }
                        if (this.x <= 75) {
                            this.vx = 256;
                            return;
                        } else {
                            if (this.x >= 165) {
                                this.vx = -256;
                                return;
                            }
                            return;
                        }
                    default:
                        return;
                }
            default: 
                return;
        }
    }

    /**
     * Draws list frameIndex at (x, y) using this actor's modules and animFrames. frameStep is not
     * passed to the renderer, so the step within the list does not change what draw() shows.
     */
    public void draw(Graphics gr, Image[] imgs) {
        this.game.spriteRenderer.drawLayersFromImageArray(gr, imgs, this.modules, this.animFrames, 0, this.frameIndex, 0, this.x, this.y, 1);
    }

    /**
     * Lowers life and clamps it at 0, which also clears hittable so that step() switches to
     * spawning effects. In mode 1, the first drop below 40 while on frame 0 spawns one effect and
     * moves to frame 1, which blocks any repeat: life 50 hit for 15 gives 35, one effect and frame
     * 1. blinkTimer restarts at 3 on every call, even after death. Negative damage raises life
     * with no upper bound.
     */
    public void takeDamage(int damage) {
        this.life -= damage;
        if (this.life <= 0) {
            this.life = 0;
            this.hittable = false;
        }
        if (this.mode == 1) {
            if (this.life < 40 && this.frameIndex == 0) {
                this.game.spawnEffect(this.x, this.y, 2);
                this.frameIndex = 1;
            }
        }
        this.blinkTimer = 3;
    }

    /**
     * Stores the caller's arrays as they are and sets the starting list and step. offsets becomes
     * turretOffsets, which update() indexes by frameStep.
     */
    public void setFrames(int[][] modules, int[][][][] animFrames, int index, int subIndex, int[][][] offsets) {
        this.modules = modules;
        this.animFrames = animFrames;
        this.turretOffsets = offsets;
        this.frameIndex = index;
        this.frameStep = subIndex;
    }

    /**
     * One game tick. Movement comes before update(), so update() sees this tick's position. x and
     * y are recomputed only when the matching velocity is non-zero. Example: xFixed 30720 (x 120)
     * with vx -256 becomes 30464, so x is 119.
     */
    public void step() {
        if (this.hittable) {
            if (this.blinkTimer > 0) {
                this.blinkTimer--;
            }
            if (this.vx != 0) {
                this.xFixed += this.vx;
                this.x = this.xFixed >> 8;
            }
            if (this.vy != 0) {
                this.yFixed += this.vy;
                this.y = this.yFixed >> 8;
            }
            update();
            return;
        }
        /* 被击毁后每 8 帧在随机偏移处生成特效 */
        // delay goes below zero here with no stop. Java's % also yields 0 for negative multiples
        // of 8, so an effect keeps appearing every 8th tick for as long as step() is called. With
        // the default 120 the first effect comes on the first tick.
        if (this.delay-- % 8 == 0) {
            // The effect is placed around (x, y), spread by offsetX and offsetY through
            // FixedMath.randomBelow. x and y stay fixed here because movement stopped along with
            // hittable.
            this.game.spawnEffect(this.x - this.offsetX + FixedMath.randomBelow(this.offsetX * 2), this.y - this.offsetY + FixedMath.randomBelow(this.offsetY * 2), 2);
        }
    }

    /**
     * Sets the script position directly, leaving countdown and velocity alone, so the new phase
     * runs with whatever countdown remains.
     */
    public void setPhase(int phase, boolean enabled) {
        this.phase = phase;
        this.enabled = enabled;
    }

    public void setFrameIndex(int index) {
        this.frameIndex = index;
    }

    /**
     * Setting false switches step() to spawning effects without touching life.
     */
    public void setHittable(boolean hittable) {
        this.hittable = hittable;
    }

    /**
     * The array must cover every slot the current mode reaches; see the parts field.
     */
    public void setParts(Turret[] turretArr) {
        this.parts = turretArr;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setFrameStep(int frameStep) {
        this.frameStep = frameStep;
    }

    /**
     * Must be positive before any hit, because life starts at 0.
     */
    public void setLife(int life) {
        this.life = life;
    }

    /**
     * Keeps both representations in step and clears any sub-pixel fraction. For example, (120, 70)
     * gives xFixed 30720 and yFixed 17920.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        this.xFixed = x << 8;
        this.yFixed = y << 8;
    }

    /**
     * Sets the spread used for effects after the actor is destroyed.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Leaves phase and countdown alone. Set phase as well, for example with setPhase(-1, ...), to
     * start a mode's script from its entry.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Ignored while GameCanvas.isLocked() is true. update() writes vx and vy directly, so the lock
     * does not stop scripted movement.
     */
    public void setVelocity(int vx, int vy) {
        if (GameCanvas.isLocked()) {
            return;
        }
        this.vx = vx;
        this.vy = vy;
    }
}

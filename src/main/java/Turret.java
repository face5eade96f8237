/**
 * Fires scripted bullet volleys for an owning Actor, one step per reload. Each call to update
 * counts down delayCounter and, when it reaches zero, passes the current path row to fire as
 * parameters for the current pattern, then advances index. The turret deactivates itself once the
 * path runs out. fire builds bullet arrays with positions shifted left by 8 into fixed point, and
 * emit puts each one on the owner's or the opposing bullet list according to owner.mode.
 * takeDamage can set destroyed, which stops update for good. Nothing fires until setPath has given
 * a path and setActive(true) has been called.
 */
public class Turret {

    public static final int MODE_SPRAY = 0;
    public static final int MODE_ARC = 1;
    public static final int MODE_SWEEP = 2;
    public static final int MODE_RANGE = 3;
    public static final int MODE_RADIAL = 4;
    public static final int MODE_MISSILE = 5;

    public Actor owner;
    public boolean destroyed = false;

    public boolean active = false;

    public int centerX = 0;
    public int centerY = 0;
    public int offsetX = 0;
    public int offsetY = 0;

    public int health = 10;

    public int pattern = MODE_SPRAY; //0 喷射 1弧射 2扇射 3极射 4 花
    /**
     * Each row is one shot's parameter array; fire reads its slots differently for each pattern.
     */
    public int[][] path = null;
    public int interval = 4;
    public int delayCounter = 0;
    public int index = 0;

    public Turret(Actor owner) {
        this.owner = owner;
        destroyed = false;
    }

    /**
     * Owners with any mode outside the listed cases have their bullets dropped silently.
     */
    public void emit(int[] bullet) {
        // Mode 0 is the ship; the bosses (-3 to -1) and modes 1 to 6 shoot at it.
        switch (owner.mode) {
            case 0: {
                owner.game.primaryBullets.addElement(bullet);
            }
            break;
            case -3:
            case -2:
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                owner.game.secondaryBullets.addElement(bullet);
            }
            break;
        }
    }

    public void fire(int[] params) {
        int tmp = 0;

        switch (pattern) {
            default: {

            }
            break;
            case 0: {//实体喷射
                // A params[3] of -1 aims the shot at the target; any other value fires at angle
                // params[1] with speed params[0].
                if (params[3] == -1) {
                    // aim straight at the target; one on the centre (distance 0) gets a shot that stays put
                    tmp = Math.max(1, FixedMath.approxDistance(centerX, owner.game.target.x, centerY, owner.game.target.y));
                    int x1 = params[0] * (owner.game.target.x - centerX) / tmp;
                    int y1 = params[0] * (owner.game.target.y - centerY) / tmp;
                    int[] dam = {centerX << 8, centerY << 8, x1 << 8, y1 << 8, offsetX, offsetY, 4, 0};
                    emit(dam);
                } else {
                    int[] de = {centerX << 8, centerY << 8, FixedMath.scaleByCosPrecise(params[0], params[1]), FixedMath.scaleBySinPrecise(params[0], params[1]), offsetX, offsetY, 4, 0};
                    emit(de);
                }

            }
            break;
            case 1: {//弧射
                // Bullets fall straight down in a row with spacing params[3], and the whole
                // position sum is shifted because << binds looser than +. For an even count of 4
                // with spacing 10, the offsets are ±5 and ±15.
                if (params[1] % 2 == 0) {
                    for (tmp = 0; tmp < params[1] >> 1; tmp++) {
                        int[] t1 = {centerX + (params[3] >> 1) + tmp * (params[3]) << 8, centerY << 8, 0, params[0] << 8, offsetX, offsetY, 4, 0};
                        emit(t1);
                        int[] t2 = {centerX - (params[3] >> 1) - tmp * (params[3]) << 8, centerY << 8, 0, params[0] << 8, offsetX, offsetY, 4, 0};
                        emit(t2);
                    }
                } else {
                    // For an odd count, the centre bullet is added after the pairs. A count of 3
                    // with spacing 10 gives 0 and ±10.
                    for (tmp = 0; tmp < params[1] >> 1; tmp++) {
                        int[] t3 = {centerX + params[3] + tmp * (params[3]) << 8, centerY << 8, 0, params[0] << 8, offsetX, offsetY, 4, 0};
                        emit(t3);
                        int[] t4 = {centerX - params[3] - tmp * (params[3]) << 8, centerY << 8, 0, params[0] << 8, offsetX, offsetY, 4, 0};
                        emit(t4);
                    }
                    int[] t5 = {centerX << 8, centerY << 8, 0, params[0] << 8, offsetX, offsetY, 4, 0};
                    emit(t5);
                }
                // Because update has already reloaded delayCounter, this new interval only applies
                // from the next reload.
                interval = params[2];
            }
            break;
            case 2: {
                // The end angle is inclusive, so 0 to 90 in steps of 30 gives four bullets.
                for (tmp = params[1]; tmp <= params[2]; tmp += params[3]) {
                    int[] t6 = {centerX << 8, centerY << 8, FixedMath.scaleByCosPrecise(params[0], tmp), FixedMath.scaleBySinPrecise(params[0], tmp), offsetX, offsetY, 4, 0};
                    emit(t6);
                }
            }
            break;
            case 3: {//极射
                // The end angle is exclusive, so a 0 to 360 circle in steps of 90 gives four
                // bullets rather than repeating angle 0 at 360.
                for (tmp = params[1]; tmp < params[2]; tmp += params[3]) {
                    int[] t7 = {centerX << 8, centerY << 8, FixedMath.scaleByCosPrecise(params[0], tmp), FixedMath.scaleBySinPrecise(params[0], tmp), offsetX, offsetY, 4, 0};
                    emit(t7);
                }
            }
            break;
            case 4: {//风车
                for (int i = 0; i < 4; i++) {
                    int[] t8 = {centerX << 8, centerY << 8, FixedMath.scaleByCosPrecise(params[0], params[1] + i * 90), FixedMath.scaleBySinPrecise(params[0], params[1] + i * 90), offsetX, offsetY, 4, 0};
                    emit(t8);
                }
            }
            break;
            case 5: {//导弹
                // The missile takes no path parameters and goes to the missile list whatever the
                // owner's mode.
                int[] t9 = {centerX << 8, centerY << 8, 15, 6, 3, 3, 150, 3};
                owner.game.missiles.addElement(t9);
                System.out.println("导弹攻击2");
            }
            break;
        }
    }

    public void takeDamage(int h) {
        // A health of 1000 or more is never reduced by hits.
        if (health < 1000) health -= h;
        if (health <= 0) {
            destroyed = true;
        }
    }

    public void update() {
        if (destroyed) return;
        if (!active) return;
        if (path == null) return;
        // Running past the last row deactivates the turret; setIndex together with setActive can
        // restart it.
        if (index >= path.length) {
            active = false;
            return;
        }
        // With interval 4, the counter drains over four calls and the fifth call fires, so there
        // is one shot every interval + 1 updates.
        if (delayCounter > 0) {
            delayCounter--;
            return;
        } else {
            delayCounter = interval;
            if (pattern == MODE_RADIAL) {
                System.out.println("风车子弹");
                // The angle in the path row is rotated in place, so reusing the same path array
                // keeps adding rotation. At index 2, an angle of 10 becomes 50.
                path[index][1] = (path[index][1] + 20 * index) % 360;
            }

            fire(path[index]);
            index++;
        }
    }

    public void setPath(int[][] p) {
        path = p;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setPattern(int p) {
        pattern = p;
    }

    public void setInterval(int t) {
        interval = t;
        // This also resets the countdown, so the first shot comes interval + 1 updates after this
        // call, whereas the default counter of 0 fires on the first update.
        delayCounter = interval;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setHealth(int h) {
        health = h;
    }

    public void setPosition(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setActive(boolean b) {
        active = b;
    }
}

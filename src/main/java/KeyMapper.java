/**
 * Turns device key codes into single-bit flags that can be ORed together. toKeyFlag first checks
 * fixed raw codes for the two soft keys, then the canvas's game-action mapping for directions and
 * fire, and only then the raw codes of the digit, star and hash keys. Any other key yields 0.
 */
public class KeyMapper {
    private int pendingKeys;
    public GameCanvas canvas = null;
    public int keyState;
    private boolean keyLatch;
    public int noKeyCodeD = -5;
    public int noKeyCodeB = -3;
    public int noKeyCodeC = -4;
    public int noKeyCodeA = -2;
    public int idleFlag = 0;
    public int lastKeyCode = -1;

    public KeyMapper(GameCanvas canvas) {
        this.pendingKeys = 0;
        this.keyLatch = false;
        this.prevKeyState = 0;
        this.keyState = 0;
        this.canvas = canvas;
    }

    // maps a key code to its bit flag; the soft keys follow GameCanvas.softKeysSwapped
    public int toKeyFlag(int keyCode) {
        // These codes are checked before getGameAction, so they never turn into game-action flags.
        if (keyCode != -6 && keyCode != 21 && keyCode != -21) {
            if (keyCode != -7 && keyCode != 22 && keyCode != -22) {
                // 1, 2, 5, 6 and 8 are the Canvas UP, LEFT, RIGHT, DOWN and FIRE actions. Because
                // actions are checked first, a digit key the device maps to one yields that
                // direction or fire flag instead of its digit flag.
                switch(canvas.getGameAction(keyCode)) {
                case 1:
                    return UP;
                case 2:
                    return LEFT;
                case 5:
                    return RIGHT;
                case 6:
                    return DOWN;
                case 8:
                    return FIRE;
                default:
                    // 35, 42 and 48 to 57 are the character codes of '#', '*' and '0' to '9'.
                    switch(keyCode) {
                    case 35:
                        return KEY_HASH;
                    case 42:
                        return KEY_STAR;
                    case 48:
                        return KEY_0;
                    case 49:
                        return KEY_1;
                    case 50:
                        return KEY_2;
                    case 51:
                        return KEY_3;
                    case 52:
                        return KEY_4;
                    case 53:
                        return KEY_5;
                    case 54:
                        return KEY_6;
                    case 55:
                        return KEY_7;
                    case 56:
                        return KEY_8;
                    case 57:
                        return KEY_9;
                    default:
                        return 0;
                    }
                }
            } else {
                return GameCanvas.softKeysSwapped ? SOFT_LEFT : SOFT_RIGHT;
            }
        } else {
            return GameCanvas.softKeysSwapped ? SOFT_RIGHT : SOFT_LEFT;
        }
    }

    /**
     * Every flag is a distinct power of two, so a combined state is tested with a bitwise AND.
     */
    public static final int KEY_STAR = 262144;
    public static final int KEY_HASH = 131072;
    public static final int KEY_0 = 128;
    public static final int KEY_1 = 256;
    public static final int KEY_2 = 512;
    public static final int KEY_3 = 1024;
    public static final int KEY_4 = 2048;
    public static final int KEY_5 = 4096;
    public static final int KEY_6 = 8192;
    public static final int KEY_7 = 16384;
    public static final int KEY_8 = 32768;
    public static final int KEY_9 = 65536;
    public static final int UP = 8;
    public static final int DOWN = 32;
    public static final int LEFT = 16;
    public static final int RIGHT = 64;
    public static final int FIRE = 4;
    public static final int SOFT_LEFT = 1;
    public static final int SOFT_RIGHT = 2;
    public int prevKeyState;
}

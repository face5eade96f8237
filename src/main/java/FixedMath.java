/*
 * Integer-only math helpers: fixed point with 10 fraction bits, where 1024 stands for 1.0;
 * whole-degree sine and cosine built on a quarter-wave table through sinDeg; distance estimates;
 * random integers; angle reflection; and shadowed text.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class FixedMath {
  // 四分之一周期的三角函数表（长度为91，下标为角度，0度到90度，步长1度）。
  // 每项的值为 32767 * cos(下标)，即 32767 * cos(0) = 32767, ..., 32767 * cos(90度) = 0。
  // 其他角度的值通过对称性由此表求得。
  static final short[] COS_TABLE = {
      32767, 32762, 32747, 32722, 32687, 32642, 32587, 32523, 32448, 32364,
      32269, 32165, 32051, 31927, 31794, 31650, 31498, 31335, 31163, 30982,
      30791, 30591, 30381, 30162, 29934, 29697, 29451, 29196, 28931, 28659,
      28377, 28087, 27788, 27481, 27165, 26841, 26509, 26169, 25821, 25465,
      25101, 24729, 24350, 23964, 23570, 23170, 22762, 22347, 21925, 21497,
      21062, 20621, 20173, 19719, 19260, 18794, 18323, 17846, 17364, 16876,
      16383, 15885, 15383, 14876, 14364, 13848, 13327, 12803, 12274, 11742,
      11207, 10668, 10125, 9580, 9031, 8480, 7927, 7371, 6812, 6252,
      5690, 5125, 4560, 3993, 3425, 2855, 2285, 1714, 1143, 571,
      0
  };

  public FixedMath() {
  }

  public static int divide(int x, int y) {
    // divide(3, 2) is 3072 / 2 = 1536, or 1.5.
    return (x << 10) / y;
  }

  public static int toFixed(int x) {
    return x << 10;
  }

  public static int multiply(int x, int y) {
    // Two fixed-point factors give 20 fraction bits, so 10 are shifted off.
    return x * y >> 10;
  }

  public static int toInt(int x) {
    return x >> 10;
  }

  public static int lerp(int from, int to, int num, int den) {
    return (to - from) * num / den + from;
  }

  public static int abs(int x) {
    return x >= 0 ? x : -x;
  }

  static int sinDeg(int angle) {
    int result;
    try {
      // 359910 is 999 * 360 + 270, so normalized is angle minus 90, kept non-negative. Its table
      // cosine equals the sine of angle, and doubling it gives about 65534 times the sine: 30
      // gives 300 and 2 * COS_TABLE[60] = 32766. Angles below -359910 go negative, fail the lookup
      // and return 0.
      int normalized = (angle + 359910) % 360;
      if (normalized >= 270) {
        result = COS_TABLE[360 - normalized] * 2;
      } else if (normalized >= 180) {
        result = -COS_TABLE[normalized - 180] * 2;
      } else if (normalized >= 90) {
        result = -COS_TABLE[180 - normalized] * 2;
      } else {
        result = COS_TABLE[normalized] * 2;
      }

      return result;
    } catch (Exception e) {
      System.out.println("计算出错" + e);
      return 0;
    }
  }

  public static int scaleBySin(int value, short angle) {
    // 65534 / 64 is about 1024, so this gives value times the sine in 10-bit fixed point:
    // scaleBySin(100, 30) is 51196, near 50 * 1024.
    return value * sinDeg(angle) >> 6;
  }

  public static int scaleBySinPrecise(int value, int angle) {
    // Shifting by 8 leaves 8 fraction bits instead.
    return value * sinDeg(angle) >> 8;
  }

  public static int approxDistance(int x1, int x2, int y1, int y2) {
    return approxHypot(abs(x1 - x2), abs(y1 - y2));
  }

  public static int randomBelow(int bound) {
    return abs(random.nextInt()) % bound;
  }

  public static int randomInRange(int min, int range) {
    return min + abs(random.nextInt()) % range;
  }

  public static boolean isCloseEnough(int guess1, int guess2) {
    System.out.println("guess1:" + guess1 + "guess2:" + guess2);
    return abs(guess1 - guess2) < 2;
  }

  public static int hypot(int x, int y) {
    return newtonSqrt(1, x * x + y * y);
  }

  static int cosDeg(int angle) {
    return sinDeg(angle + 90);
  }

  public static int scaleByCos(int value, short angle) {
    return value * cosDeg(angle) >> 6;
  }

  public static int scaleByCosPrecise(int value, int angle) {
    return value * cosDeg(angle) >> 8;
  }

  public static int approxHypot(int a, int b) {
    int smaller;
    int larger;
    if (a > b) {
      smaller = b;
      larger = a;
    } else {
      smaller = a;
      larger = b;
    }
    // Larger side plus half the smaller: (3, 4) gives 5, and (10, 10) gives 15 against a true
    // 14.14.
    return larger + (smaller >> 1);
  }

  public static void drawShadowedString(Graphics graphics, String text, int x, int y, int color, int shadowGray, int anchor) {
    graphics.setGrayScale(shadowGray);
    graphics.drawString(text, x + 1, y + 1, anchor);
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  public static int newtonSqrt(int guess, int n) {
    int next = (guess + n / guess) / 2;
    // Stops when two successive estimates differ by less than 2: for n = 25 they run 13, 7, 5, 5,
    // returning 5. guess must not be 0.
    return isCloseEnough(next, guess) ? next : newtonSqrt(next, n);
  }

  public static short mirrorAngle(short angle) {
    // This is 180 minus angle, wrapped: 30 becomes 150, and angles above 540 come out negative.
    return (short) ((-(angle - 90) + 450) % 360);
  }

  public static short negateAngle(short angle) {
    return (short) ((360 - angle) % 360);
  }

  static Random random = new Random();
}

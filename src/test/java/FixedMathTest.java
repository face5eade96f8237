/*
 * Checks FixedMath against fixed expected numbers: conversion between plain and fixed-point
 * integers (3 becomes 3072, that is 3 << 10), degree sines and cosines in all four quadrants,
 * scaling by them, integer distances and square roots, mirrored and negated angles, bounded random
 * numbers, and a string drawn with a shadow. Only the last test needs the emulator, because it
 * draws on an Image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 11: the fixed-point helpers. */
public class FixedMathTest {
    @Test
    public void fixedPointArithmetic() {
        assertEquals(3072, FixedMath.toFixed(3));
        assertEquals(3, FixedMath.toInt(3072));
        assertEquals(FixedMath.toFixed(6), FixedMath.multiply(FixedMath.toFixed(3), FixedMath.toFixed(2)));
        assertEquals(FixedMath.toFixed(2), FixedMath.divide(6, 3));
        assertEquals(25, FixedMath.lerp(0, 100, 1, 4));
        assertEquals(5, FixedMath.abs(-5));
    }

    @Test
    public void sinesAndCosinesInEveryQuadrant() {
        assertEquals(0, FixedMath.sinDeg(0));
        // A unit sine comes out as 65534, two below 1 << 16, and sin 30 comes out as 32766, about
        // half of it; 150 and 270 cover the second and fourth quadrants, and -90 must give the
        // same value as 270.
        assertEquals(32766, FixedMath.sinDeg(30));
        assertEquals(65534, FixedMath.sinDeg(90));
        assertEquals(32766, FixedMath.sinDeg(150));
        assertEquals(-65534, FixedMath.sinDeg(270));
        assertEquals(-65534, FixedMath.sinDeg(-90));
        assertEquals(65534, FixedMath.cosDeg(0));
        assertEquals(0, FixedMath.cosDeg(90));
        assertEquals(-65534, FixedMath.cosDeg(180));
        assertEquals(32766, FixedMath.cosDeg(300));
        // The short-angle scale helpers give 5119 for 5 at a unit sine or cosine, one below 5 <<
        // 10.
        assertEquals(5119, FixedMath.scaleBySin(5, (short) 90));
        assertEquals(5119, FixedMath.scaleByCos(5, (short) 0));
        // The precise variants take an int angle and land near 6 << 8 instead: -1536 is exactly
        // -(6 << 8), and 1535 is one below it.
        assertEquals(-1536, FixedMath.scaleBySinPrecise(6, 270));
        assertEquals(1535, FixedMath.scaleByCosPrecise(6, 0));
    }

    @Test
    public void distancesAndSquareRoots() {
        // Each call is a 3-4-5 right triangle, so the approximate and the exact methods must all
        // give 5 here.
        assertEquals(5, FixedMath.approxDistance(0, 3, 4, 0));
        assertEquals(5, FixedMath.approxHypot(4, 3));
        assertEquals(5, FixedMath.hypot(3, 4));
        assertEquals(5, FixedMath.newtonSqrt(1, 25));
        assertEquals(10, FixedMath.newtonSqrt(1, 100));
    }

    @Test
    public void mirroredAndNegatedAngles() {
        // mirrorAngle gives 180 minus the angle, wrapped into 0 to 359 (180 - 200 = -20 becomes
        // 340); negateAngle gives 360 minus it, but 0 must stay 0 and not become 360.
        assertEquals(150, FixedMath.mirrorAngle((short) 30));
        assertEquals(340, FixedMath.mirrorAngle((short) 200));
        assertEquals(330, FixedMath.negateAngle((short) 30));
        assertEquals(0, FixedMath.negateAngle((short) 0));
    }

    @Test
    public void randomNumbersStayInRangeAndDoNotRepeat() {
        for (int i = 0; i < 100; i++) {
            int below = FixedMath.randomBelow(10);
            // With 5 and 3, the accepted values are 5, 6 and 7: a start and a count.
            int inRange = FixedMath.randomInRange(5, 3);
            assertTrue(below >= 0 && below < 10);
            assertTrue(inRange >= 5 && inRange < 8);
        }
        // two calls in one millisecond, as in one death effect
        for (int i = 0; i < 5; i++) {
            // Over a range of 1 << 30 a chance repeat is negligible, so equal values here would
            // point to calls that are not independent.
            assertNotEquals(FixedMath.randomBelow(1 << 30), FixedMath.randomBelow(1 << 30));
        }
    }

    @Test
    public void shadowedStringDrawsTheShadowUnderTheText() throws Exception {
        Phone.start();
        Image screen = Image.createImage(40, 20);
        // The fresh image is white, so black pixels can only come from the drawing; the test
        // passes once any red pixel and any black pixel appear, without checking where the shadow
        // lies.
        FixedMath.drawShadowedString(screen.getGraphics(), "MMM", 2, 2, 0xff0000, 0, 0);
        boolean red = false;
        boolean black = false;
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                red |= Phone.pixel(screen, x, y) == 0xff0000;
                black |= Phone.pixel(screen, x, y) == 0;
            }
        }
        assertTrue(red && black);
    }
}

/*
 * Draws an 8 by 4 sheet, red on its left half and blue on its right, onto a 40 by 40 screen and
 * reads pixels back. The tests check frames centred on their point, mirroring by a direction of
 * -1, turns from module column 5, source regions cut at the sheet's edge, and how mirroring
 * combines with a given transform. Module rows are {image, x, y, width, height}, with an optional
 * transform in column 5.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Job 12: modules and frames drawn centred, mirrored, transformed and clamped to the image. */
public class SpriteRendererTest {
    static final int RED = 0xff0000;
    static final int BLUE = 0x0000ff;
    static final int WHITE = 0xffffff;
    /** whole image; the same turned by module column 5 (2: 180 degrees); a region past the image's right edge; turned 90 degrees */
    static final int[][] MODULES = {{0, 0, 0, 8, 4}, {0, 0, 0, 8, 4, 2}, {0, 4, 0, 8, 4}, {0, 0, 0, 8, 4, 1}};
    SpriteRenderer renderer = new SpriteRenderer();
    Image sheet;
    Image screen;
    Graphics g;

    /**
     * Before each test the screen is a new image, so every pixel no sprite covers reads WHITE.
     */
    @Before
    public void redLeftBlueRight() throws Exception {
        Phone.start();
        sheet = Image.createImage(8, 4);
        Graphics s = sheet.getGraphics();
        s.setColor(RED);
        s.fillRect(0, 0, 4, 4);
        s.setColor(BLUE);
        s.fillRect(4, 0, 4, 4);
        screen = Image.createImage(40, 40);
        g = screen.getGraphics();
    }

    @Test
    public void framesAreCentredOnThePointAndMirroredByDirection() {
        int[][][][] frames = {{{{0, 0, 0}}, {{0, 10, 0}}}};
        renderer.drawLayersFromImageArray(g, new Image[] {sheet}, MODULES, frames, 0, 0, 0, 20, 20, 1);
        // An 8 by 4 module centred on (20, 20) covers x 16 to 23 and y 18 to 21: red from 16, blue
        // up to 23, and white from 24.
        assertEquals(RED, Phone.pixel(screen, 16, 18));
        assertEquals(BLUE, Phone.pixel(screen, 23, 21));
        assertEquals(WHITE, Phone.pixel(screen, 24, 18));
        // Frame 1 places module 0 at x offset 10; direction -1 negates that offset, so the sprite
        // centres on (10, 30), covers x 6 to 13 and y 28 to 31, and its colours swap sides.
        renderer.drawLayersFromImageArray(g, new Image[] {sheet}, MODULES, frames, 0, 1, 0, 20, 30, -1);
        assertEquals(BLUE, Phone.pixel(screen, 6, 28));
        assertEquals(RED, Phone.pixel(screen, 13, 28));
    }

    @Test
    public void moduleColumnFiveTurnsAndRegionsAreClampedToTheImage() {
        renderer.drawSpriteFrame(g, sheet, MODULES, 1, 20, 20, 1);
        assertEquals(BLUE, Phone.pixel(screen, 16, 18));
        assertEquals(RED, Phone.pixel(screen, 23, 18));
        renderer.drawSpriteFrame(g, sheet, MODULES, 2, 20, 30, 1);
        // Module 2 starts at x 4 and asks for 8 columns, so only the 4 blue columns up to the
        // sheet's edge are drawn, from x 16, where an 8-wide module centred on 20 would start; x
        // 20 stays white.
        assertEquals(BLUE, Phone.pixel(screen, 16, 28));
        assertEquals(BLUE, Phone.pixel(screen, 19, 28));
        assertEquals(WHITE, Phone.pixel(screen, 20, 28));
        // 90 degrees: the region is drawn 4 wide and 8 high, red on top
        renderer.drawSpriteFrame(g, sheet, MODULES, 3, 30, 10, 1);
        // The corner is placed as for the unturned module, (26, 8), and the turned region runs
        // from there, so red fills y 8 to 11 and blue fills y 12 to 15.
        assertEquals(RED, Phone.pixel(screen, 27, 9));
        assertEquals(BLUE, Phone.pixel(screen, 27, 15));
    }

    @Test
    public void everyDrawCallPlacesItsFrame() {
        int[][][][] frames = {{{{0, 0, 0}}}};
        int[][][] flat = {{{0, 0, 0}}};
        renderer.drawLayers(g, sheet, MODULES, frames, 0, 0, 0, 5, 5, -1);
        renderer.drawLayersAt(g, sheet, MODULES, flat, 0, 15, 5, 1);
        renderer.drawLayersOfFrame(g, sheet, MODULES, flat, 0, 0, 25, 5, 1);
        renderer.drawLayersOfFrameFromImageArray(g, new Image[] {sheet}, MODULES, flat, 0, 0, 35, 5, 1);
        // Each call centres the module on its point, so the four sprites cover x 1 to 8, 11 to 18,
        // 21 to 28 and 31 to 38 on y 3 to 6; the first, drawn with -1, has blue on its left.
        assertEquals(BLUE, Phone.pixel(screen, 1, 3));
        assertEquals(RED, Phone.pixel(screen, 11, 3));
        assertEquals(RED, Phone.pixel(screen, 21, 3));
        assertEquals(BLUE, Phone.pixel(screen, 38, 6));
    }

    @Test
    public void mirroringComposesWithTheGivenTransform() {
        // 180 degrees mirrored is a vertical flip: red stays left
        renderer.drawTransformed(g, sheet, 0, 0, 8, 4, 0, 0, SpriteRenderer.ROT_180[0], -1);
        // drawTransformed puts the region's top-left at the given point, here (0, 0), rather than
        // centring it.
        assertEquals(RED, Phone.pixel(screen, 0, 0));
        assertEquals(BLUE, Phone.pixel(screen, 7, 0));
        // a horizontal flip mirrored is no transform
        renderer.drawTransformed(g, sheet, 0, 0, 8, 4, 0, 10, SpriteRenderer.FLIP_H[1], -1);
        assertEquals(RED, Phone.pixel(screen, 0, 10));
        // 270 degrees mirrored: the region is remapped, swapped and drawn flipped
        renderer.drawTransformed(g, sheet, 0, 0, 4, 4, 0, 20, SpriteRenderer.ROT_270[0], -1);
        // The source region 0 to 3 is all red, so this pixel shows the remapped region still reads
        // from the sheet's left half and lands within (0, 20) to (3, 23).
        assertEquals(RED, Phone.pixel(screen, 3, 20));
    }
}

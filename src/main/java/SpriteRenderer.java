/*
 * Draws image regions with MIDP drawRegion, taking a direction argument where -1 mirrors the
 * result. Sprite data comes as a modules table and frame tables. Each module row holds an image
 * index, source x, y, width and height, and an optional transform index. Frame tables list triples
 * of module index, x offset and y offset. The drawLayers methods walk those triples, center each
 * module on the given point plus its offset, map the transform index through TRANSFORM_CODES and
 * pass the region to drawTransformed, which rewrites the transform for direction -1.
 * drawClippedRegion then clips the source rectangle to the image, sets the clip and draws.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteRenderer {
    /**
     * Element 1 of each pair is the matching Sprite transform code for drawRegion; drawTransformed
     * also accepts element 0 as an alternative code for the same transform.
     */
    public static final int[] FLIP_H = {8192, 2};// flip the sprite horizontally
    public static final int[] FLIP_V = {16384, 1};// flip the sprite vertically
    public static final int[] ROT_180 = {180, 3};// rotate the sprite by 180 degrees
    public static final int[] ROT_270 = {270, 6};// rotate the sprite by 270 degrees
    public static final int[] ROT_90 = {90, 5};// rotate by 90 degrees
    public static final int TRANS_NONE = 0;
// do not apply any transformation
    public static final int[] IDENTITY_CODE = {TRANS_NONE, TRANS_NONE};
    /**
     * Turns a module's transform index, 0 to 5, into a drawRegion code; any other index throws in
     * the draw methods.
     */
    public static final int[] TRANSFORM_CODES;
public static final int TRANS_ZERO = 0;

static {
       TRANSFORM_CODES = new int[] {
        IDENTITY_CODE[1],  // 对应索引0
        ROT_90[1],         // 对应索引1
        ROT_180[1],        // 对应索引2
        ROT_270[1],        // 对应索引3
        FLIP_H[1],         // 对应索引4
        FLIP_V[1]          // 对应索引5
    };
	}
	    /*drawLayersFromImageArray: draw layers from an image array.*/

    public final void drawLayersFromImageArray(Graphics graphics, Image[] images, int[][] modules, int[][][][] frames, int sprite, int action, int frame, int x, int y, int direction) {
        // Frame entries come in triples, so the loop steps by 3; the frame's length must be a
        // multiple of 3.
        for (int part = 0; part < frames[sprite][action][frame].length; part += 3) {
            // Column 0 of the module row picks which of images supplies the pixels.
            int imageIndex = modules[frames[sprite][action][frame][part]][0];
            int srcX = modules[frames[sprite][action][frame][part]][1];
            int srcY = modules[frames[sprite][action][frame][part]][2];
            int width = modules[frames[sprite][action][frame][part]][3];
            int height = modules[frames[sprite][action][frame][part]][4];
            // Multiplying by direction mirrors the layout about x when direction is -1: a part
            // offset 10 to the right lands 10 to the left.
            int offsetX = frames[sprite][action][frame][part + 1] * direction;
            int offsetY = frames[sprite][action][frame][part + 2];

            // The offset point is the module's center: a 20 by 10 module at x 100 with no offset
            // starts at x 90.
            int drawX = x + offsetX - width / 2;
            int drawY = y + offsetY - height / 2;

            int transform = TRANS_ZERO;
            // The sixth column is optional; without it, index 0 applies no transform.
            if (modules[frames[sprite][action][frame][part]].length >= 6) {
                transform = modules[frames[sprite][action][frame][part]][5];
            }
            transform = TRANSFORM_CODES[transform];
            drawTransformed(graphics, images[imageIndex], srcX, srcY, width, height, drawX, drawY, transform, direction);
        }
    }

    /*drawLayers: draw a sprite composed of layers.*/
    public final void drawLayers(Graphics graphics, Image image, int[][] modules, int[][][][] frames, int sprite, int action, int frame, int x, int y, int direction) {
        // Same walk as drawLayersFromImageArray, but every module is cut from the one image, so
        // column 0 of the module rows is not read.
        for (int part = 0; part < frames[sprite][action][frame].length; part += 3) {
            int srcX = modules[frames[sprite][action][frame][part]][1];
            int srcY = modules[frames[sprite][action][frame][part]][2];
            int width = modules[frames[sprite][action][frame][part]][3];
            int height = modules[frames[sprite][action][frame][part]][4];
            int offsetX = frames[sprite][action][frame][part + 1] * direction;
            int offsetY = frames[sprite][action][frame][part + 2];
            int drawX = x + offsetX - width / 2;
            int drawY = y + offsetY - height / 2;
            int transform = TRANS_ZERO;
            if (modules[frames[sprite][action][frame][part]].length >= 6) {
                transform = modules[frames[sprite][action][frame][part]][5];
            }
            transform = TRANSFORM_CODES[transform];
            drawTransformed(graphics, image, srcX, srcY, width, height, drawX, drawY, transform, direction);
        }
    }

    /*drawLayersAt: draws a  sprite at the specified coordinates*/
    public final void drawLayersAt(Graphics graphics, Image image, int[][] modules, int[][][] frames, int sprite, int x, int y, int direction) {
        // Only frame 0 of the sprite is drawn, from a frame table with one level less nesting.
        for (int part = 0; part < frames[sprite][0].length; part += 3) {
            int srcX = modules[frames[sprite][0][part]][1];
            int srcY = modules[frames[sprite][0][part]][2];
            int width = modules[frames[sprite][0][part]][3];
            int height = modules[frames[sprite][0][part]][4];
            int drawX = x + direction * frames[sprite][0][part + 1] - width / 2;
            int drawY = y + frames[sprite][0][part + 2] - height / 2;
            int transform = TRANS_ZERO;
            if (modules[frames[sprite][0][part]].length >= 6) {
                transform = modules[frames[sprite][0][part]][5];
            }
            transform = TRANSFORM_CODES[transform];
            drawTransformed(graphics, image, srcX, srcY, width, height, drawX, drawY, transform, direction);
        }
    }

    /*drawSpriteFrame: draws a single frame of a sprite.*/
    public final void drawSpriteFrame(Graphics graphics, Image image, int[][] modules, int module, int x, int y, int direction) {
        // Draws one module centered on (x, y) with no frame offsets; direction still reaches
        // drawTransformed.
        int srcX = modules[module][1];
        int srcY = modules[module][2];
        int width = modules[module][3];
        int height = modules[module][4];
        int drawX = x - width / 2;
        int drawY = y - height / 2;
        int transform = TRANS_ZERO;
        if (modules[module].length >= 6) {
            transform = modules[module][5];
        }
        transform = TRANSFORM_CODES[transform];
        drawTransformed(graphics, image, srcX, srcY, width, height, drawX, drawY, transform, direction);
    }

    /*drawLayersOfFrame: draws the given frame of a sprite; a direction of -1 mirrors it*/
    public final void drawLayersOfFrame(Graphics graphics, Image image, int[][] modules, int[][][] frames, int sprite, int frame, int x, int y, int direction) {
        // Like drawLayersAt, but the frame is chosen instead of fixed at 0.
        for (int part = 0; part < frames[sprite][frame].length; part += 3) {
            int srcX = modules[frames[sprite][frame][part]][1];
            int srcY = modules[frames[sprite][frame][part]][2];
            int width = modules[frames[sprite][frame][part]][3];
            int height = modules[frames[sprite][frame][part]][4];
            int drawX = x + direction * frames[sprite][frame][part + 1] - width / 2;
            int drawY = y + frames[sprite][frame][part + 2] - height / 2;
            int transform = TRANS_ZERO;
            if (modules[frames[sprite][frame][part]].length >= 6) {
                transform = modules[frames[sprite][frame][part]][5];
            }
            transform = TRANSFORM_CODES[transform];
            drawTransformed(graphics, image, srcX, srcY, width, height, drawX, drawY, transform, direction);
        }
    }

    /*drawLayersOfFrameFromImageArray*/
    public final void drawLayersOfFrameFromImageArray(Graphics graphics, Image[] images, int[][] modules, int[][][] frames, int sprite, int frame, int x, int y, int direction) {
        // Chosen-frame indexing as in drawLayersOfFrame, with each module's image picked by column
        // 0.
        for (int part = 0; part < frames[sprite][frame].length; part += 3) {
            int imageIndex = modules[frames[sprite][frame][part]][0];
            int srcX = modules[frames[sprite][frame][part]][1];
            int srcY = modules[frames[sprite][frame][part]][2];
            int width = modules[frames[sprite][frame][part]][3];
            int height = modules[frames[sprite][frame][part]][4];
            int offsetX = direction * frames[sprite][frame][part + 1];
            int offsetY = frames[sprite][frame][part + 2];
            int drawX = x + offsetX - width / 2;
            int drawY = y + offsetY - height / 2;
            int transform = TRANS_ZERO;
            if (modules[frames[sprite][frame][part]].length >= 6) {
                transform = modules[frames[sprite][frame][part]][5];
            }
            transform = TRANSFORM_CODES[transform];
            drawTransformed(graphics, images[imageIndex], srcX, srcY, width, height, drawX, drawY, transform, direction);
        }
    }

    /*draw a transformed sprite.*/
    public final void drawTransformed(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int x, int y, int transform, int direction) {
        int[] scratch = new int[5];
        // For direction -1, each transform is swapped for the one that adds a horizontal mirror:
        // none (0) and mirror (2) trade places, and so do vertical flip (1) and 180 (3). Both the
        // drawRegion code and element 0 of the pairs are matched; other values, and direction 1,
        // pass through unchanged.
        if (direction == -1) {
            switch (transform) {
                case 0:
                    transform = FLIP_H[1];
                    break;
                case 1:
                case 16384:
                    transform = ROT_180[1];
                    break;
                case 2:
                case 8192:
                    transform = TRANSFORM_CODES[0];
                    break;
                case 3:
                case 180:
                    transform = FLIP_V[1];
                    break;
                case 5:
                case 90: {
                    // rotated region: move the source rectangle and swap its size, then draw mirrored
                    int oldX = srcX;
                    // With a 100-wide image, a 10 by 20 region at (30, 40) becomes a 20 by 10
                    // region at (40, 100 - 30 - 10 = 60).
                    srcX = srcY;
                    srcY = image.getWidth() - oldX - width;
                    int oldHeight = height;
                    height = width;
                    width = oldHeight;
                    transform = FLIP_H[1];
                    break;
                }
                case 6:
                case 270: {
                    // Like the 90 case, but the new x is measured from the image height: in a
                    // 200-high image, a 10 by 20 region at (30, 40) becomes 20 by 10 at (140, 30),
                    // drawn with a plain mirror.
                    int oldY = srcY;
                    srcY = srcX;
                    srcX = image.getHeight() - oldY - height;
                    int oldHeight = height;
                    height = width;
                    width = oldHeight;
                    transform = FLIP_H[1];
                    break;
                }
                default:
                    break;
            }
        }
        drawClippedRegion(graphics, image, srcX, srcY, width, height, transform, x, y);
    }

    /**
     * Takes drawClippedRegion's arguments but has an empty body, so it draws nothing.
     */
    public final void drawNoOp(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y) {
    }

    public final void drawClippedRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y) {
        // Clamps the source rectangle into the image. A negative start moves to 0 and keeps its
        // width. A region reaching past the right or bottom edge is cut to end there, so srcX 90
        // with width 20 in a 100-wide image keeps width 10. A start past the edge leaves a
        // negative size, drawRegion throws, and the catch prints the transform.
        if (srcX < 0) {
            srcX = 0;
        }
        if (srcY < 0) {
            srcY = 0;
        }
        if (srcX + width > image.getWidth()) {
            width = image.getWidth() - srcX;
        }
        if (srcY + height > image.getHeight()) {
            height = image.getHeight() - srcY;
        }
        try {
            // The clip stays set to this destination afterwards, so later drawing on this Graphics
            // is confined to it until the caller sets a new clip. Transforms 4 to 7 turn the region
            // by 90 or 270 degrees, so it is drawn height by width.
            graphics.setClip(x, y, transform < 4 ? width : height, transform < 4 ? height : width);
            // Anchor 0 puts the top-left of the transformed region at (x, y).
            graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, 0);
        } catch (Exception e) {
            System.out.println("贴图错误" + transform);
        }
    }
}

/*
 * Paints a scrolling backdrop into a 240 by 320 area by stacking one tile image from the bottom
 * edge upward, mirroring every other copy. Phase 1 instead plays a short sequence of special
 * frames, one step per paint, then returns to phase 0. scroll moves scrollY by scrollStep, and
 * paint derives the tile layout from scrollY alone.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BackgroundRenderer {
    public GameCanvas game = null;
    public boolean finished = false;
    public int[] heightPattern = {6, 5, 4, 3, 2, 1, 0, 5, 4, 3, 2, 1, 0};
    public int animTick = 0;
    /**
     * Equal to the screen height, so tilesScrolled starts at 0 and the bottom tile is drawn
     * unmirrored.
     */
    public int scrollY = 320;
    public int scrollStep = 2;
    public final int startPhase = 0;
    public final int endPhase = 1;
    public final int phaseCount = 2;
    public int phase = 0;
    public int subPhase = 0;


    public BackgroundRenderer(GameCanvas game) {
        this.game = game;
        phase = startPhase;
        subPhase = 0;
    }

    public void paint(Graphics graphics, Image[] images) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, 240, 320);
        int screenHeight = 320;
        int tileHeight = images[0].getHeight();
        int tileWidth = images[0].getWidth();
        // With scrollY 400 and 64-pixel tiles, tilesScrolled is 1, direction is -1 and tileBottom
        // is 336, so rows land at y 272, 208 and so on up to -48. For scrollY of at least 320, the
        // upward loop covers the whole screen.
        int tilesScrolled = (scrollY - screenHeight) / tileHeight;
        // Scrolling one more tile flips direction while every row shifts down a slot, so each row
        // keeps its own mirroring as it moves.
        int direction = tilesScrolled % 2 == 0 ? 1 : -1;
        int tileBottom = scrollY - tilesScrolled * tileHeight;
        switch (phase) {
            case 0: {
                while (tileBottom > 0) {
                    game.spriteRenderer.drawTransformed(graphics, images[0], 0, 0, tileWidth, tileHeight, 0, tileBottom - tileHeight, 0, direction);
                    direction = -direction;
                    tileBottom -= tileHeight;
                }
                break;
            }
            case 1: {
                game.frameTime = 200;
                // The sequence takes six paints in all; steps 1, 3 and 5 show only the white fill.
                switch (subPhase) {
                    case 0: {
                        while (tileBottom > 0) {
                            game.spriteRenderer.drawTransformed(graphics, images[0], 0, 0, tileWidth, tileHeight, 0, tileBottom - tileHeight, 0, direction);

                            direction = -direction;
                            tileBottom -= tileHeight;
                        }

                        // Code 270 with direction -1 makes drawTransformed swap and mirror the
                        // images[4] region.
                        graphics.setClip(0, 0, images[5].getWidth(), images[5].getHeight());
                        graphics.drawImage(images[5], 0, 0, 0);
                        game.spriteRenderer.drawTransformed(graphics, images[4], 0, 0, images[4].getWidth(), images[4].getHeight(), 0, 0, SpriteRenderer.ROT_270[0], -1);
                        subPhase = 1;
                        break;
                    }

                    case 1: {
                        subPhase = 2;
                        break;
                    }

                    case 2: {
                        while (tileBottom > 0) {
                            // direction is not flipped here, so every images[6] row shares one
                            // orientation.
                            game.spriteRenderer.drawTransformed(graphics, images[6], 0, 0, tileWidth, tileHeight, 0, tileBottom - tileHeight, 0, direction);
                            tileBottom -= tileHeight;
                        }
                        subPhase = 3;
                        break;
                    }
                    case 3: {
                        subPhase = 4;
                        break;
                    }
                    case 4: {
                        while (tileBottom > 0) {
                            game.spriteRenderer.drawTransformed(graphics, images[0], 0, 0, tileWidth, tileHeight, 0, tileBottom - tileHeight, 0, direction);
                            direction = -direction;
                            tileBottom -= tileHeight;
                        }
                        game.spriteRenderer.drawTransformed(graphics, images[4], 0, 0, images[4].getWidth(), images[4].getHeight(), 0, screenHeight, SpriteRenderer.ROT_270[1], 1);
                        subPhase = 5;
                        break;
                    }
                    case 5: {
                        phase = 0;
                        game.frameTime = 50;
                        // subPhase stays at 6, which no case handles, until something sets it back
                        // to 0.
                        subPhase = 6;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    public void scroll() {
        // At the next paint the tiles move down by scrollStep pixels.
        scrollY += scrollStep;
    }

    public void setHeightPattern(int[] heightPattern) {
        // Keeps the caller's array itself, not a copy.
        this.heightPattern = heightPattern;
    }

    public void setScrollStep(int step) {
        scrollStep = step;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }
}

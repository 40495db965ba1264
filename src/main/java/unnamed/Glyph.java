/*
 * One character in a font's atlas image, holding its atlas position and advance; drawing clips to
 * the character's cell, draws the whole atlas shifted into place, then restores the font's clip
 * rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Glyph {

    public BitmapFont font;
    public int advance;
    public int imageX;
    public int imageY;

    public Glyph(BitmapFont font, int x, int y, int advance) {
        this.font = font;
        this.imageX = x;
        this.imageY = y;
        this.advance = advance;
    }

    public final int drawGlyph(Graphics g, int x, int y, boolean highlight) {
        if (highlight) {
            if (font.clipEnabled) {
                g.clipRect(x, y, advance, font.height);
            } else {
                g.setClip(x, y, advance, font.height);
            }
            // Shifting by imageX and imageY puts the glyph's atlas corner at (x, y), so only that
            // cell shows through the clip.
            g.drawImage(font.image.image, x - imageX, y - imageY, 20);
            g.setClip(font.clipX, font.clipY, font.clipWidth, font.clipHeight);
        }
        return x + advance;
    }
}

/*
 * Draws text either with a device Font or with glyphs cut from one bitmap atlas, depending on
 * which constructor ran. In atlas mode, init() loads the image and then calls the onInit() hook,
 * where a subclass registers glyphs through addGlyph or addGlyphs. Single lines go through
 * drawAligned, which picks the path for the mode; drawWrapped splits text into lines and draws
 * each through drawAligned. The clip fields are shared with Glyph, which restores them after each
 * glyph it draws.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BitmapFont {

    /**
     * Indexed by charToIndex; slots with no glyph stay null.
     */
    private Glyph[] glyphs;
    private String imagePath;
    public int clipY = 0;
    /**
     * True when drawing with a device Font; the atlas constructor sets it false.
     */
    private boolean fontMode;
    public int height;
    /**
     * Width of one space, measured once glyphs or the font are set up; wrapLine charges it before
     * every word, the first included.
     */
    private int spaceWidth;
    public int lineSpacing;
    /**
     * When true, Glyph intersects its cell with the current clip instead of replacing the clip;
     * the four clip fields are what Glyph restores afterwards, and they default to the full
     * screen.
     */
    public boolean clipEnabled = false;
    public int clipX = 0;
    public int clipWidth = GameConfig.screenWidth;
    public int clipHeight = GameConfig.screenHeight;
    public GameImage image;
    public Font font;
    public int color;
    /**
     * -1 draws every character; otherwise only the character whose running count equals this is
     * drawn (with highlightRange, every one up to it), while the rest still take their width.
     */
    private int highlightIndex = -1;
    /**
     * Counts characters across all lines of one drawWrapped call, which resets it to 0.
     */
    private int charCounter = 0;
    public boolean highlightRange = false;
    /**
     * Makes drawWrapped return the number of lines instead of the y below the last line.
     */
    public boolean returnLineCount = false;

    /**
     * Only imagePath and height are kept; the glyph table is filled by init().
     */
    public BitmapFont(String name, String imagePath, int height, int extra) {
        this.fontMode = false;
        this.imagePath = imagePath;
        this.height = height;
        init();
    }

    public BitmapFont(Font font, int color) {
        initFont(font, color, 1);
    }

    private void initFont(Font font, int color, int spacing) {
        this.font = font;
        this.color = color;
        // Font lines are one pixel apart; in atlas mode lineSpacing equals height.
        this.lineSpacing = font.getHeight() + spacing;
        fontMode = true;
        height = font.getHeight();
        spaceWidth = measureWidth(" ");
    }


    public void onInit() {
    }

    /**
     * Order matters: the table and image must exist before onInit() registers glyphs, and
     * spaceWidth is measured after it so that the space glyph is counted.
     */
    public final void init() {
        lineSpacing = height;
        glyphs = new Glyph[255];
        image = ResourceManager.getInstance().loadImage(imagePath);
        onInit();
        spaceWidth = measureWidth(" ");
    }

    public final void addGlyph(int code, int x, int y, int advance) {
        glyphs[code] = new Glyph(this, x, y, advance);
    }

    /**
     * Each row of data is {character, x in the atlas, advance}; all glyphs from one call share the
     * atlas row y.
     */
    public final void addGlyphs(int[][] data, int y) {
        int i = 0;
        while (true) {
            if (i >= data.length) {
                return;
            }
            addGlyph(charToIndex((char) data[i][0]), data[i][1], y, data[i][2]);
            i++;
        }
    }

    // Maps a character to its glyph slot; the euro and not signs have fixed slots.
    public static final int charToIndex(char c) {
        switch (c) {
            case '€': {
                return 96;
            }
            case '¬': {
                return 104;
            }
            default: {
                // Other characters keep their low byte shifted by 128: 'A' (65) maps to 193 and
                // the space (32) to 160.
                return ((byte) c) + 128;
            }
        }
    }

    /**
     * A device Font measures the whole string; in atlas mode the advances are summed, and a
     * character with no glyph throws, which the catch turns into zero width.
     */
    public final int measureWidth(String text) {
        if (fontMode) {
            return font.stringWidth(text);
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            try {
                width += glyphs[charToIndex(text.charAt(i))].advance;
            } catch (Exception e) {
            }
        }
        return width;
    }

    /**
     * Left-aligned single line; returns whatever drawAligned gives.
     */
    public final int drawString(String text, Graphics g, int x, int y) {
        return drawAligned(text, g, x, y, 0, 0);
    }

    /**
     * Alignment 0 is left, 1 spreads spare width between characters (atlas mode only), 2 centers
     * and 3 right-aligns within maxWidth; a null Graphics returns -1 without drawing.
     */
    public final int drawAligned(String text, Graphics g, int x, int y, int maxWidth, int alignment) {
        if (g == null) {
            return -1;
        }
        if (fontMode) {
            return drawFontString(text, g, x, y, maxWidth, alignment);
        }
        return drawGlyphString(text, g, x, y, maxWidth, alignment);
    }

    private int drawFontString(String text, Graphics g, int x, int y, int maxWidth, int alignment) {
        int drawX = x;
        // For alignments 0 and 1 the text is not measured, so the result is x + maxWidth, not the
        // end of the text.
        int width = maxWidth;
        if (alignment == 2) {
            width = measureWidth(text);
            // Example: x 10, maxWidth 100 and text 40 wide give drawX 40 and a return of 80.
            drawX = x + ((maxWidth - width) / 2);
        } else if (alignment == 3) {
            width = measureWidth(text);
            drawX = x + (maxWidth - width);
        }
        g.setFont(this.font);
        g.setColor(this.color);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.drawString(text, drawX, y, 20);
        return width + drawX;
    }

    private int drawGlyphString(String text, Graphics g, int x, int y, int maxWidth, int alignment) {
        int drawX = x;
        long spaceAdjust = 0;
        // Needs at least two characters, as the spare width is split over length - 1 gaps; text
        // already as wide as maxWidth is not spread.
        if (alignment == 1 && text.length() > 1) {
            int width = measureWidth(text);
            if (width < maxWidth) {
                // Example: "abc" 20 px wide in maxWidth 25 gives 5 * 1000 / 2 = 2500 thousandths
                // per gap, so the gaps get 2 and then 3 pixels.
                spaceAdjust = (maxWidth - width) * 1000 / (text.length() - 1);
            }
        } else if (alignment == 2) {
            drawX = x + ((maxWidth - measureWidth(text)) / 2);
        } else if (alignment == 3) {
            drawX = x + (maxWidth - measureWidth(text));
        }
        // Each gap takes the whole pixels of the accumulator; the thousandths left over are
        // carried on to the next gap, so the spare width is spread evenly.
        long accumulator = spaceAdjust;
        // With no highlight set every glyph is drawn; otherwise visibility is decided per
        // character from charCounter.
        boolean visible = this.highlightIndex == -1;
        for (int i = 0; i < text.length(); i++) {
            try {
                if (this.highlightIndex != -1) {
                    visible = this.highlightRange ? this.charCounter <= this.highlightIndex : this.charCounter == this.highlightIndex;
                }
                // drawGlyph returns the x after the advance, drawn or not; a character with no
                // glyph throws here and is skipped, so it neither advances x nor counts.
                drawX = glyphs[charToIndex(text.charAt(i))].drawGlyph(g, drawX, y, visible);
                this.charCounter++;
                drawX += (int) (accumulator / 1000);
                accumulator = accumulator % 1000 + spaceAdjust;
            } catch (Exception e) {
            }
        }
        return drawX;
    }

    /**
     * reuseLines lets a caller cache the wrapping: an empty Vector is filled with the wrapped
     * lines, a non-empty one is drawn as is and text is ignored, and null wraps into a fresh
     * Vector on each call.
     */
    public final int drawWrapped(String text, Graphics g, boolean centerVertically, int x, int y, int maxWidth, int maxHeight, int alignment, Vector reuseLines) {
        Vector lines;
        this.charCounter = 0;
        boolean reuse = false;
        if (reuseLines == null) {
            lines = new Vector(16);
        } else {
            lines = reuseLines;
            if (reuseLines.size() > 0) {
                reuse = true;
            }
        }
        if (!reuse) {
            // Each piece of text between '\n' delimiters is wrapped on its own.
            Tokenizer tok = new Tokenizer(text, '\n');
            while (tok.hasMoreTokens()) {
                wrapLine(lines, tok.nextToken(), maxWidth);
            }
        }
        int drawY = y;
        if (centerVertically) {
            // Example: maxHeight 100, lineSpacing 10 and 3 lines start drawing 35 px below y.
            drawY += (maxHeight - (this.lineSpacing * lines.size())) / 2;
        }
        Enumeration e = lines.elements();
        int count = 1;
        int align = alignment;
        while (e.hasMoreElements()) {
            // With alignment 1 the last line is drawn left-aligned, so it is not stretched to full
            // width.
            if (count == lines.size() && alignment == 1) {
                align = 0;
            }
            drawAligned((String) e.nextElement(), g, x, drawY, maxWidth, align);
            count++;
            drawY += this.lineSpacing;
        }
        if (this.returnLineCount) {
            // count starts at 1 and is incremented after each line, so one less is the line count.
            return count - 1;
        }
        // Otherwise returns the y one lineSpacing below the last line drawn.
        return drawY;
    }

    /**
     * Greedy wrap: a word that would pass maxWidth closes the current line and starts the next
     * with only its own width. With maxWidth 50, space 4 and words 20 px wide, two words reach 48
     * and the third (72) starts a new line at 20.
     */
    private void wrapLine(Vector lines, String line, int maxWidth) {
        StringBuffer buffer = new StringBuffer();
        int lineWidth = 0;
        boolean firstWord = true;
        Tokenizer words = new Tokenizer(line, ' ');
        while (words.hasMoreTokens()) {
            String word = words.nextToken();
            int wordWidth = measureWidth(word);
            lineWidth += this.spaceWidth + wordWidth;
            if (lineWidth > maxWidth) {
                lines.addElement(buffer.toString());
                buffer = new StringBuffer(word);
                lineWidth = wordWidth;
                firstWord = false;
            } else {
                if (!firstWord) {
                    buffer.append(" ");
                }
                buffer.append(word);
                firstWord = false;
            }
        }
        // The unfinished line is always added, so every call adds at least one line.
        lines.addElement(buffer.toString());
    }

    public final int drawText(String text, Graphics g, int x, int y, int maxWidth, int alignment) {
        // Top-aligned wrapped text with no reuse; maxHeight plays no part as centering is off.
        return drawWrapped(text, g, false, x, y, maxWidth, 0, alignment, null);
    }

    /**
     * Also turns on clipEnabled, so Glyph intersects with this rectangle and restores it after
     * each drawn glyph.
     */
    public final void setClip(int x, int y, int width, int height) {
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
        this.clipEnabled = true;
    }
}

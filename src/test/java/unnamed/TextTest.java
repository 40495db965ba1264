/*
 * Checks ScoreBoardBigFont on an offscreen image. "10" measures 15 pixels, and wrapping a text
 * with an empty line at width 25 reports four lines when returnLineCount is set. drawAligned in
 * mode 1 at width 50 puts the last lit pixel of row 4 at column 49.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextTest {

    @Test
    public void glyphTextIsMeasuredWrappedAndJustifiedToItsWidth() throws Exception {
        Host.midlet();
        BitmapFont font = new ScoreBoardBigFont();
        assertEquals(15, font.measureWidth("10"));
        Image image = Image.createImage(GameConfig.screenWidth, 10);
        Graphics g = image.getGraphics();
        g.setColor(0);
        // Clearing to black before each draw means any non-black pixel found later comes from
        // drawAligned alone.
        g.fillRect(0, 0, GameConfig.screenWidth, 10);
        font.returnLineCount = true;
        assertEquals(4, font.drawWrapped("11 11 11\n\n11", g, false, 0, 0, 25, 0, 0, null));
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, 10);
        font.drawAligned("1111", g, 0, 0, 50, 1);
        int[] row = new int[GameConfig.screenWidth];
        image.getRGB(row, 0, GameConfig.screenWidth, 0, 4, GameConfig.screenWidth, 1);
        int last = -1;
        for (int x = 0; x < row.length; x++) {
            if ((row[x] & 0xFFFFFF) != 0) {
                last = x;
            }
        }
        assertEquals(49, last);
        // Column 10 dark and column 15 lit shows the glyphs were spread apart to reach the full
        // width.
        assertTrue((row[10] & 0xFFFFFF) == 0 && (row[15] & 0xFFFFFF) != 0);
    }
}

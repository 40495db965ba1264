/*
 * Fills the whole screen with one color as a background; the default is opaque black.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorBackground extends Screen {

    public int color = -16777216;

    public final void paintBackground(Graphics g) {
        g.setColor(color);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }
}

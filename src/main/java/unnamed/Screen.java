package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the canvas clears the screen with before each frame.
 */
public abstract class Screen {

    /**
     * Called at the start of each paint, after the clip is set to the whole screen.
     */
    public abstract void paintBackground(Graphics g);
}

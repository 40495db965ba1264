package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Frames laid side by side in one image, drawn one at a time at (x, y).
 */
public final class AnimatedSprite {

    public int x;
    public int y;
    private GameImage image;
    private int frameWidth;
    private int frameHeight;

    public AnimatedSprite(GameImage image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Narrows the caller's clip to the frame and draws it.
     */
    public final void draw(Graphics g, int frame) {
        // This intersects the clip it is given, so the caller must reset the clip before drawing
        // anything beyond this frame.
        g.clipRect(this.x, this.y, this.frameWidth, this.frameHeight);
        // Shifts the strip left by whole frames. With 15-px frames, frame 2 is drawn at x - 30.
        // Anchor 20 is top-left.
        g.drawImage(this.image.image, this.x - (frame * this.frameWidth), this.y, 20);
    }

    /**
     * Walking: the clock picks the frame, a new one every 200 ms.
     */
    public final void draw(Graphics g, long time) {
        // The frame count is image width / frameWidth. A 60-px strip of 15-px frames at time 1000
        // gives (1000 / 200) % 4 = frame 1.
        draw(g, (int) ((time / 200) % (this.image.getWidth() / this.frameWidth)));
    }
}

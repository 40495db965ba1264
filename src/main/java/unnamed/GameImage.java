/*
 * Wraps an LCDUI Image; blank images come from the resource manager, others are decoded from a
 * byte range, and size and drawing context pass straight through.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameImage {

    public Image image;

    public static final GameImage createBlank(int width, int height, int color) {
        return new GameImage(ResourceManager.getInstance().createImage(width, height, color));
    }

    public static final GameImage fromBytes(byte[] data, int offset, int length) {
        return new GameImage(Image.createImage(data, offset, length));
    }

    public GameImage(Image image) {
        this.image = image;
    }

    /**
     * Image.getGraphics works only on mutable images; an image decoded by fromBytes is immutable,
     * and the call throws IllegalStateException.
     */
    public final Graphics getGraphics() {
        return image.getGraphics();
    }

    public final int getHeight() {
        return image.getHeight();
    }

    public final int getWidth() {
        return image.getWidth();
    }
}

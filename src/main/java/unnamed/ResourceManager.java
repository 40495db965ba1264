package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceManager {

    private static ResourceManager instance;

    public static final ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Loads the image stored at the root of the jar under the given name.
     */
    public final GameImage loadImage(String name) {
        try {
            // The leading slash makes the name absolute from the jar root.
            return new GameImage(Image.createImage("/" + name));
        } catch (IOException e) {
            // Unchecked, so callers need no catch; the message names the missing file.
            throw new RuntimeException("/" + name + ": " + e.getMessage());
        }
    }

    /**
     * A mutable image filled with one colour.
     */
    public final Image createImage(int width, int height, int color) {
        // A new mutable image starts white, so the fill is needed for any other colour.
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return image;
    }
}

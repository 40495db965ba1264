package unnamed;

/**
 * Screen size of the target phone; the full-screen canvas of MicroEmulator's default device.
 */
public final class GameConfig {

    /**
     * Layout uses these constants, not the canvas size: 176 x 220 px.
     */
    public static final int screenWidth = 176;
    public static final int screenHeight = 220;
}

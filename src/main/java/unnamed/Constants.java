package unnamed;

public final class Constants {

    public static final int bottomLineY = GameConfig.screenHeight - 45;
    /**
     * Values are cast to byte, so screen sizes yielding more than 127 wrap around.
     */
    public static final byte gridCols = (byte) (GameConfig.screenWidth / 15);
    public static final byte gridRows = (byte) (GameConfig.screenHeight / 50);
}

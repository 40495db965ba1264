/*
 * Bitmap font from scoreboard_letter.png with only digits; each glyph row gives a character code,
 * an x start and a width, packed side by side from x 0.
 */
package unnamed;

public final class ScoreBoardBigFont extends BitmapFont
{
    public ScoreBoardBigFont()
    {
        super("ScoreBoard Big", "scoreboard_letter.png", 8, 0);

    }

    public final void onInit()
    {
        addGlyphs(new int[][] {
            { 48, 0, 10 }, { 49, 10, 5 }, { 50, 15, 9 }, { 51, 24, 9 }, { 52, 33, 9 }, { 53, 42, 9 }, { 54, 51, 9 }, { 55, 60, 9 }, { 56, 69, 9 }, { 57, 78, 9 }
        }, 1);
    }
}

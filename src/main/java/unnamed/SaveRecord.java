package unnamed;

/**
 * The outcome of a game so far: who, the score and the level reached.
 */
public final class SaveRecord {

    public String name;
    public int score;
    /**
     * Counted from 0; the canvas shows level + 1.
     */
    public byte level;

    public SaveRecord(String name, int score, byte level) {
        this.name = name;
        this.score = score;
        this.level = level;
    }
}

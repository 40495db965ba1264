package unnamed;

import com.playw.alexander.AlexanderMIDlet;

/**
 * One hero on the bottom line. His ammo is also his life: enemy arrows and balls that reach him
 * take it away, and a hero with none left is out.
 */
public final class Player {

    /**
     * Indexed by hero slot, 0 to 2. Ammo also serves as the hero's life.
     */
    public static final int[] initialAmmo = { 40, 30, 30 };
    /**
     * The state each hero starts in; one entry per hero.
     */
    public static final byte[] states = { 0, 0, 0 };
    private static final byte[] damages = { 1, 2, 1 };

    public byte slotIndex;
    public byte side;
    public int ammo;
    public byte damage;
    public int score;
    public byte state;
    public int cursorX;
    public int cursorY;
    public int targetX;
    public int attackY;
    public byte levelIndex;
    public Cell[] cells;

    public Player(byte slot, AlexanderMIDlet midlet) {
        this.slotIndex = slot;
        // A hero's side is always his slot.
        this.side = slot;
    }

    public final void init() {
        this.ammo = initialAmmo[this.slotIndex];
        this.damage = damages[this.slotIndex];
        this.state = states[this.slotIndex];
        this.attackY = Constants.bottomLineY;
        this.cursorY = Constants.bottomLineY;
    }

    /**
     * Puts the hero at (x, y); the 30-px column where enemy shots reach him moves with him.
     */
    public final void moveTo(int x, int y) {
        this.cursorX = x;
        this.cursorY = y;
        this.targetX = x;
    }

    public final boolean isComplete() {
        // At or below zero, so an overdrawn count still counts as spent.
        return this.ammo <= 0;
    }

    /**
     * Throws the hero's weapon up his lane, for one ammo.
     */
    public final void fire(LevelManager game) {
        if (this.ammo <= 0) {
            return;
        }
        // Slots 0 to 2 throw weapon types 8 to 10.
        GameUnit shot = new GameUnit((byte) (8 + this.slotIndex), game);
        // The 5-px inset keeps the weapon inside the hero's lane: at cursorX 30, xPos 35 / 15
        // gives lane 2.
        shot.initProjectile(this.cursorX + 5, shot.type);
        // Linked with no room check, so a weapon is always placed.
        this.cells[shot.xPos / 15].link(shot);
        this.ammo--;
    }
}

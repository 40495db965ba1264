package unnamed;

/**
 * One 15-px lane: its units in a list through GameUnit.prev and next, from the lowest on screen
 * (head) to the highest (tail).
 */
public final class Cell {

    public GameUnit head;
    public GameUnit tail;
    private int index;
    private LevelManager game;

    public Cell(int index, LevelManager game) {
        this.index = index;
        this.game = game;
    }

    /**
     * Inserts the unit above every unit that is below it, and makes this its lane.
     */
    public final void link(GameUnit unit) {
        unit.lane = this.index;
        GameUnit below = null;
        GameUnit above = this.head;
        // The new unit goes after every unit below it and before the first that is not, so a lane
        // in order stays in order.
        while (above != null && above.isBelow(unit)) {
            below = above;
            above = above.next;
        }
        unit.prev = below;
        unit.next = above;
        if (below == null) {
            this.head = unit;
        } else {
            below.next = unit;
        }
        if (above == null) {
            this.tail = unit;
        } else {
            above.prev = unit;
        }
    }

    /**
     * Takes the unit out of this lane.
     */
    public final void remove(GameUnit unit) {
        // Assumes the unit is in this lane; a unit from another lane would corrupt both lists.
        if (unit.prev != null) {
            unit.prev.next = unit.next;
        }
        if (unit.next != null) {
            unit.next.prev = unit.prev;
        }
        if (unit == this.head) {
            this.head = unit.next;
        }
        if (unit == this.tail) {
            this.tail = unit.prev;
        }
        // Cleared links let the unit be linked again, as an enemy stepping aside would be.
        unit.prev = null;
        unit.next = null;
    }

    /**
     * True when no unit of this lane overlaps the unit where it stands.
     */
    public final boolean hasRoomFor(GameUnit unit) {
        for (GameUnit other = this.head; other != null; other = other.next) {
            if (other.overlaps(unit)) {
                return false;
            }
        }
        return true;
    }

    public final boolean tryPlace(GameUnit unit) {
        if (!hasRoomFor(unit)) {
            return false;
        }
        // link, not tryPlace, so a unit that fails the check is left in no lane.
        link(unit);
        return true;
    }

    /**
     * One frame of the lane: enemies walk or leave when their dying is over, the heroes' weapons
     * climb and strike, the enemies' arrows and balls fall on the hero.
     */
    public final void update(Cell[] cells) {
        // Types 0-7 are enemies, 8-10 the heroes' weapons, 11 and up enemy shots; obstacles and
        // blockers (negative) are left as they are.
        GameUnit unit = this.head;
        while (unit != null) {
            // Taken before the unit can be removed, since remove clears unit.next.
            GameUnit next = unit.next;
            if (unit.type >= 0 && unit.type <= 7) {
                // State 11 ends the dying; only then does the enemy count as killed and score.
                if (unit.state == 11) {
                    remove(unit);
                    this.game.placedCount--;
                    this.game.addBonus();
                    this.game.currentPlayer.score++;
                    this.game.releaseTarget(unit);
                } else {
                    unit.update(unit.prev, cells);
                }
            } else if (unit.type >= 8 && unit.type <= 10) {
                // A weapon that can step no further leaves the lane.
                if (!unit.tryStepBack()) {
                    remove(unit);
                } else if (!unit.interact(skipShots(unit.next), cells, (byte) this.index, 0)
                        && !strikeNeighbour(unit, cells, -1)) {
                    // The right-hand lane is tried only when neither this lane nor the left one
                    // gave a hit.
                    strikeNeighbour(unit, cells, 1);
                }
            } else if (unit.type >= 11) {
                unit.stepForward();
                if (unit.isInRange()) {
                    remove(unit);
                    // A shot that reaches the hero costs one ammo, floored at 0.
                    if (this.game.currentPlayer.ammo > 0) {
                        this.game.currentPlayer.ammo--;
                    }
                } else if (unit.yPos > GameConfig.screenHeight) {
                    remove(unit);
                }
            }
            unit = next;
        }
    }

    // Weapons pass over the heroes' other weapons.
    private static GameUnit skipShots(GameUnit unit) {
        while (unit != null && unit.type >= 8 && unit.type <= 10) {
            unit = unit.next;
        }
        return unit;
    }

    // Lets a weapon strike what it overlaps in the lane beside it; true at the first hit.
    private boolean strikeNeighbour(GameUnit shot, Cell[] cells, int offset) {
        int lane = this.index + offset;
        // The outermost lanes have a neighbour on one side only.
        if (lane < 0 || lane >= cells.length) {
            return false;
        }
        for (GameUnit other = skipShots(cells[lane].head); other != null; other = skipShots(other.next)) {
            if (shot.interact(other, cells, (byte) this.index, offset)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Models one object on a lane grid: enemies of types 0 to 7, obstacles of type -1, type -2 units
 * that are never painted, and projectiles of types 8 to 12. Each unit takes its size, pace and
 * health from the static tables, indexed by type. Units sit in doubly linked Cell lists through
 * prev and next. update picks updateWalking, updateArcher or updateAttacker, and each of these
 * runs a byte state machine at most once per moveDelay of game time. States 0 to 6 move a unit
 * down and across lanes, 7 to 9 play a throw and then resume returnState, and 10 to 11 count
 * health down to -3 while dying; interact applies projectile hits and paintDispatch picks the
 * drawing method by type.
 */
package unnamed;

import com.playw.alexander.AlexanderMIDlet;

import javax.microedition.lcdui.Graphics;

public final class GameUnit {

    /**
     * Projectile heights for types 8 to 12, read at index type - 8 by initProjectile and
     * setPosition, so type 11 gets 14 and type 12 gets 12.
     */
    public static final int[] projectileHeights = { 14, 11, 22, 14, 12 };
    /**
     * Widths use the same type - 8 indexing: a type 12 projectile is 12 wide and every other
     * projectile is 5.
     */
    public static final int[] projectileWidths = { 5, 5, 5, 5, 12 };
    public static final String[] enemyImageNames = {
        "enemigo_barbaro.png", "enemigo_griego.png", "enemigo_griego_arquero.png",
        "enemigo_persa.png", "enemigo_persa_arquero.png", "enemigo_persa_caballero.png",
        "enemigo_persa_catapulta.png", "enemigo_hindu.png"
    };
    /**
     * Starting health per enemy type 0 to 7. paintHealthBar also divides by it, so the bar is full
     * at these values.
     */
    public static final byte[] enemyHealth = {
        1, 1, 1, 1, 1, 2, 5, 1
    };
    /**
     * Box size per enemy type 0 to 7. canHit also uses unitHeights[0] / 3, which is 6, as a
     * vertical margin for every unit.
     */
    public static final int[] unitWidths = { 18, 18, 18, 18, 18, 18, 30, 18 };
    public static final int[] unitHeights = { 20, 20, 25, 20, 25, 30, 30, 20 };
    public static final String[] heroImageNames = {
        "personaje_alejandro.png", "personaje_hefestion.png", "personaje_clito.png"
    };
    public static final String[] weaponImageNames = {
        "arma_flecha.png", "arma_daga.png", "arma_lanza.png", "arma_flecha_enemiga.png", "arma_bola_catapulta.png"
    };

    /**
     * Pixels moved per tick, indexed by type from 0 to 12. Enemies move 1, projectiles 4 to 10.
     */
    public static final byte[] stepSizes = {
        1, 1, 1, 1, 1, 1, 1, 1, 10, 5, 7, 7, 4
    };

    /**
     * Gap in game time that must be exceeded between ticks, indexed by type: type 6 waits 2000 and
     * types 8 to 11 wait 30.
     */
    public static final long[] moveIntervals = {
        100, 100, 1000, 100, 1000, 50, 2000, 50, 30, 30, 30, 30
    };

    /**
     * Copied into isWalker. True selects updateWalking in update(); false selects updateArcher and
     * arrow spawning.
     */
    public static final boolean[] isWalkerType = {
         true, true, false, true, false, true, true, true
    };

    /**
     * Upper limit for tryStepBack, indexed by the current player's side: side 1 stops at half the
     * screen height, sides 0 and 2 at the top.
     */
    public static final int[] yOffsets = { 0, GameConfig.screenHeight / 2, 0 };

    public int xPos;
    public int yPos;
    private int minY;
    public int width;
    public int height;

    /**
     * State values: 0 moving down, 1 and 2 trying the lane to the left or right, 3 a one-tick
     * reset, 5 and 6 sliding right or left to lane * 15, 7 to 9 the throw phases, 10 dying and 11
     * finished; projectiles are set to 7 as well.
     */
    public byte state;

    public byte step = 1;
    /**
     * Goes to 0 when killed, and in state 10 it keeps dropping to -3; paintDying passes -health,
     * from 0 to 2, to the dying sprite.
     */
    public byte health;

    public GameUnit prev;
    public GameUnit next;

    /**
     * Index into the Cell array for the unit's column; a lane's x position is lane * 15.
     */
    public int lane;
    public byte type;
    public boolean isWalker;

    /**
     * Time of the last tick; each update method returns early until game time is more than
     * moveDelay past it.
     */
    private long lastMoveTime = 0;
    /**
     * Timer for tryStepBack, where 0 means not yet started.
     */
    private long lastActionTime;

    /**
     * Start of the state 10 countdown; initFromType sets it to the creation time.
     */
    public long stateStartTime    = 0;

    /**
     * now, currentTime and timeNow each hold a copy of game.currentTime taken during a call.
     */
    public long now;
    public long currentTime;
    public long moveDelay;
    /**
     * Set once the move to the lower lane has failed, so a unit blocked again in state 0 tries the
     * higher lane first.
     */
    public boolean turnedAround   = false;
    /**
     * State that the throw phases 7 to 9 resume when they end, saved when a projectile is spawned.
     */
    public byte returnState;
    /**
     * Start of the wait before the next spawn; a spawn needs more than 8000 plus spawnCooldown to
     * pass.
     */
    public long lastSpawnCheck;
    public long timeNow;
    /**
     * Phase timer for states 7 to 9; with 0, the next phase check passes at once when game time
     * exceeds 100.
     */
    public long cooldownStart     = 0;
    /**
     * Random extra wait added to the 8000 spawn gap, drawn again after each spawn.
     */
    public long spawnCooldown;
    private AlexanderMIDlet midlet;
    private LevelManager game;

    /**
     * Types 0 to 7 take their values from the tables. -1 and every other value, projectile types
     * included, get the 70 by 50 default; trySpawnArrow and trySpawnBall replace it through
     * setPosition right after construction.
     */
    public GameUnit(byte type, LevelManager game) {
        this.type = type;
        this.game = game;
        this.midlet = game.midlet;

        if (this.type == -1) {
            initDefault();
        } else if (this.type >= 0 && this.type <= 7) {
            initFromType();
        } else {
            initDefault();
        }

    }

    public void initFromType() {
        this.width = unitWidths[type];
        this.height = unitHeights[type];

        // The first tick comes only after moveDelay has passed since creation.
        this.lastMoveTime = this.game.currentTime;
        this.stateStartTime    = this.lastMoveTime;
        this.now = this.lastMoveTime;

        this.currentTime = 50;
        this.moveDelay = moveIntervals[this.type];
        this.step = stepSizes[this.type];
        this.health  = enemyHealth[this.type];
        this.isWalker = isWalkerType[this.type];

        // Spreads out the first spawn of each unit by a random extra delay.
        this.spawnCooldown = RandomSource.nextInt(5000);

        // lane is still 0 when this runs from the constructor, so a new type 6 unit starts in
        // state 1. A later call with lane already set sends odd lanes to state 2.
        if (type == 6) {
            if (this.lane % 2 == 0) {
                this.state = 1;
            } else {
                this.state = 2;
            }
        }

    }

    public void initDefault() {
        this.width  = 70;
        this.height = 50;
        this.isWalker = true;
    }

    /**
     * Sets up a projectile starting at the bottom line. The source must be 8 to 12, because
     * it indexes the projectile tables at source - 8.
     */
    public void initProjectile(int x, byte source) {
        yPos = Constants.bottomLineY;
        xPos = x;
        width  = projectileWidths[source - 8];
        height = projectileHeights[source - 8];
        state  = 7;
        step   = stepSizes[source];
        moveDelay = moveIntervals[source];
        // Half the screen height for side 1, and the top for sides 0 and 2.
        minY        = yOffsets[game.currentPlayer.side];
        // Zero makes the first tryStepBack call start its timer instead of moving.
        lastActionTime = 0;
        type   = source;
    }

    /**
     * Needs a type from 8 to 12 because of the type - 8 index. Unlike initProjectile, it leaves
     * moveDelay and minY as they are.
     */
    public void setPosition(int x, int y) {
        xPos = x;
        yPos = y;
        width = projectileWidths[type - 8];
        height = projectileHeights[type - 8];
        state = 7;
        step = stepSizes[type];
    }

    /**
     * yPos grows downward, so true means this unit is lower on screen.
     */
    public boolean isBelow(GameUnit other) {
        return yPos > other.yPos;
    }

    /**
     * Box test with inclusive edges, so touching boxes count as overlapping. Example: this at x 0
     * with width 18, and other at x 18, still overlap because 18 > 18 is false.
     */
    public boolean overlaps(GameUnit other) {
        boolean overlap = true;

        if (other == null) {
            overlap = false;
        } else {
            int targetY  = other.yPos;
            int myY      = yPos;
            int targetX  = other.xPos;
            int myX      = xPos;
            int targetRx = other.xPos + other.width;
            int myRx     = xPos + width;
            int targetBy = other.yPos + other.height;
            int myBy     = yPos + height;

            if (targetBy < myY) {
                overlap = false;
            }
            if (targetY > myBy) {
                overlap = false;
            }
            if (targetRx < myX) {
                overlap = false;
            }
            if (targetX > myRx) {
                overlap = false;
            }
        }
        return overlap;
    }

    /**
     * Same box test as overlaps, but this box is stretched 6 pixels up and down, so blocking is
     * found 6 pixels early. Example: yPos 100 and height 20 give a band from 94 to 126.
     */
    public boolean canHit(GameUnit other) {
        boolean hit = true;
        if (other == null) {
            hit = false;
        } else {
            int targetY  = other.yPos;
            int myTop    = yPos - unitHeights[0] / 3;
            int targetX  = other.xPos;
            int myX      = xPos;
            int targetRx = other.xPos + other.width;
            int myRx     = xPos + width;
            int targetBy = other.yPos + other.height;
            int myBottom = yPos + height + unitHeights[0] / 3;

            if (targetBy < myTop) {
                hit = false;
            }
            if (targetY > myBottom) {
                hit = false;
            }
            if (targetRx < myX) {
                hit = false;
            }
            if (targetX > myRx) {
                hit = false;
            }
        }

        // Types 8 to 10 never count as blocking, so they never stop a unit's descent.
        if(hit && other.type >= 8 &&  other.type <= 10){
            return false;
        }

        return hit;
    }

    /**
     * Tests this unit's box against other, edges inclusive, and returns whether they touch. On a
     * hit it updates the lists: this unit comes out of map[cellIndex], and other out of
     * map[cellIndex + offset], where offset 0 means the same list.
     */
    public boolean interact(GameUnit other, Cell[] map, byte cellIndex, int offset) {
        boolean hit = true;

        if (other == null) {
            hit = false;
        } else {
            int myTop    = this.yPos;
            int myBottom = this.yPos + this.height;
            int myLeft   = this.xPos;
            int myRight  = this.xPos + this.width;
            int otherTop = other.yPos;
            int otherBot = other.yPos + other.height;
            int otherLft = other.xPos;
            int otherRt  = other.xPos + other.width;

            if (myTop > otherBot) {
                hit = false;
            }
            if (myRight < otherLft) {
                hit = false;
            }
            if (myLeft > otherRt) {
                hit = false;
            }
            if (myBottom < otherTop) {
                hit = false;
            }
        }

        if (hit) {
            // Other is already dying, so it takes no damage. This unit is only taken out
            // when offset is 0.
            if (other != null && (other.state == 10 || other.state == 11)) {
                if (offset == 0) {
                    map[cellIndex].remove(this);
                }
            } else if (other.type != -1 && other.type != -2) {

                // A live target of any other type takes this unit out, whatever the offset.
                map[cellIndex].remove(this);
                // A type 11 other is taken out of the neighbouring cell instead of taking damage.
                if (other.type == 11) {
                    map[cellIndex + offset].remove(other);
                } else if (other.takeDamage(game.currentPlayer.damage)) {
                    other.state = 10;
                }
            } else if (other.type == -2) {
                if (offset == 0) {
                    swapWithNext(map[cellIndex]);
                }
            } else if (offset == 0) {
                map[cellIndex].remove(this);
            }
        }

        return hit;
    }

    /**
     * Type 6 uses the attacker state machine and throws balls. Other enemy types choose by
     * isWalker. Negative types are never updated here.
     */
    public void update(GameUnit target, Cell[] grid) {
        if (this.type == 6) {
            updateAttacker(target, grid);
            if (!(state == 10 || state == 11)){
                trySpawnBall();
            }
        } else  if(this.type >= 0) {
            if (isWalker) {
                updateWalking(target, grid);
            }
            else {
                updateArcher(target, grid);
                if (!(state == 10 || state == 11)){
                    trySpawnArrow();
                }
            }
        }
    }

    /**
     * Tick for walking enemies and the default path. Type -1 never ticks. After the moveDelay
     * gate, each case listed sets done, so one tick handles one state.
     */
    public void updateWalking(GameUnit targetUnit, Cell[] map) {
        currentTime = this.game.currentTime;
        if (this.type == -1 || this.currentTime - this.lastMoveTime <= this.moveDelay) {
            return;
        }
        this.lastMoveTime = this.game.currentTime;
        boolean done = false;
        int prevX = this.xPos;
        int newY = this.yPos;
        do {
            switch (this.state) {
                case 3:
                    this.state = 0;
                    done = true;
                    break;

                case 0:
                    newY += this.step;
                    // canHit tests the current position, not newY. When blocked, the unit stays
                    // where it is and tries the lower lane, or the higher one if it has already
                    // turned around.
                    if (canHit(targetUnit)) {
                        if (!this.turnedAround) {
                            this.state = 1;
                        } else {
                            this.state = 2;
                        }
                        newY = this.yPos;
                    } else if (this.health > 0) {
                        this.yPos = newY;

                        // The unit has reached the bottom line. It leaves its lane, comes off
                        // the placed count, and is released as a target.
                        if (this.yPos >= Constants.bottomLineY - this.height) {
                            map[this.lane].remove(this);
                            this.game.placedCount--;
                            this.game.checkGameOver();
                            if (this.game.currentPlayer.isComplete()) {
                                if (!game.switchPlayer()) {
                                    midlet.gameCanvas.mode = 5;
                                    this.midlet.gameState = 26;
                                }
                            }
                            this.game.releaseTarget(this);
                        }

                        // Runs after the bottom-line check, so a unit that was just removed can
                        // still be recorded.
                        lockIfOffScreen();
                    }

                    done = true;
                    break;

                case 1:
                    // If the lower lane fails, the higher lane is tried next and the turn is
                    // remembered; on success the unit slides left into place.
                    if (!tryMoveToLane(this.lane - 1, this.lane, map, prevX)) {
                        this.state = 2;
                        this.turnedAround = true;
                    } else {
                        this.state = 6;
                    }
                    done = true;
                    break;

                case 2:
                    // If the higher lane is also blocked, the unit goes back to moving down and
                    // the turn flag is cleared.
                    if (!tryMoveToLane(this.lane + 1, this.lane, map, prevX)) {
                        this.state = 0;
                        this.turnedAround = false;
                    } else {
                        this.state = 5;
                    }
                    done = true;
                    break;

                case 5:
                    // Slides step pixels per tick until xPos equals lane * 15; for example, lane 3
                    // lines up at 45.
                    if (this.xPos != this.lane * 15) {
                        this.xPos += this.step;
                    } else {
                        this.state = 0;
                    }
                    done = true;
                    break;

                case 6:
                    if (this.xPos != this.lane * 15) {
                        this.xPos -= this.step;
                    } else {
                        this.state = 0;
                    }
                    done = true;
                    break;

                // Each countdown step waits more than 50 * (1 - health): 50 at health 0, 100 at
                // -1, 150 at -2, and 200 at -3 before state 11.
                case 10:
                    // stateStartTime already holds the creation time from initFromType, so the
                    // first wait counts from then unless it was set back to 0.
                    if (this.stateStartTime == 0) {
                        this.stateStartTime = this.game.currentTime;
                    }
                    if (this.game.currentTime - this.stateStartTime > 50 * (-this.health + 1)) {
                        this.stateStartTime = this.game.currentTime;
                        if (this.health != -3) {
                            this.health = (byte)(this.health - 1);
                        } else {
                            this.state = 11;
                        }
                    }
                    done = true;
                    break;
            }
        } while (!done);

    }

    /**
     * Tick for type 6. A blocked state 0 leaves done false and loops again, so the new state 1 or
     * 2 runs in the same tick. No transition here leads back to state 0.
     */
    public void updateAttacker(GameUnit targetUnit, Cell[] map) {
          currentTime = game.currentTime;
          if (this.type == -1 || this.currentTime - this.lastMoveTime <= this.moveDelay) {
            return;
        }
        this.lastMoveTime = game.currentTime;
        boolean done = false;
        int prevX = this.xPos;
        int newY = this.yPos;
        do {
            switch (this.state) {
                // Resets to state 1 rather than 0.
                case 3:
                    this.state = 1;
                    done = true;
                    break;

                case 0:
                    newY += this.step;
                    if (canHit(targetUnit)) {
                        if (!this.turnedAround) {
                            this.state = 1;
                        } else {
                            this.state = 2;
                        }
                        newY = this.yPos; 
                        break;
                    }

                    // Not blocked: the unit moves down, with no health check.
                    done = true;
                    this.yPos = newY;
                    if (this.yPos >= Constants.bottomLineY - this.height) {
                        map[this.lane].remove(this);
                        this.game.placedCount--;
                        this.game.checkGameOver();
                        if (this.game.currentPlayer.isComplete()) {
                            // Unlike updateWalking, mode 5 is set whether or not switchPlayer
                            // succeeds.
                            this.midlet.gameCanvas.mode = 5;
                            if (!this.game.switchPlayer()) {
                                this.midlet.gameState = 26;
                            }
                        }
                        this.game.releaseTarget(this);
                    }

                    lockIfOffScreen();
                    break;

                case 1:
                    if (!tryMoveToLane(this.lane - 1, this.lane, map, prevX)) {
                        this.state = 2;
                        this.turnedAround = true;
                    } else {
                        this.state = 6;
                    }
                    done = true;
                    break;

                case 2:
                    if (!tryMoveToLane(this.lane + 1, this.lane, map, prevX)) {
                        // With both neighbouring lanes blocked, the unit alternates between states
                        // 1 and 2 on each tick.
                        this.state = 1;
                        this.turnedAround = false;
                    } else {
                        this.state = 5;
                    }
                    done = true;
                    break;

                // After lining up from a rightward move it goes to state 1 to try the left lane,
                // and after a leftward move to state 2 for the right lane, so the unit shuttles
                // sideways.
                case 5:
                    if (this.xPos != this.lane * 15) {
                        this.xPos += this.step;
                    } else {
                        this.state = 1;
                    }
                    done = true;
                    break;

                case 6:
                    if (this.xPos != this.lane * 15) {
                        this.xPos -= this.step;
                    } else {
                        this.state = 2;
                    }
                    done = true;
                    break;

                // cooldownStart keeps the time of the last phase change, so phases 8 and 9 each
                // wait more than 100. State 7, entered long after the previous throw, passes at
                // once. lastSpawnCheck is touched only while cooldownStart is 0.
                case 7:
                    if (this.cooldownStart == 0) {
                        this.lastSpawnCheck = this.game.currentTime;
                    }
                    if (this.game.currentTime - this.cooldownStart > 100) {
                        this.state = 8;
                        this.cooldownStart = game.currentTime;
                    }
                    done = true;
                    break;

                case 8:
                    if (this.cooldownStart == 0) {
                        this.lastSpawnCheck = this.game.currentTime;
                    }
                    if (this.game.currentTime - this.cooldownStart > 100) {
                        this.state = 9;
                        this.cooldownStart = game.currentTime;
                    }
                    done = true;
                    break;

                case 9:
                    if (this.cooldownStart == 0) {
                        this.lastSpawnCheck = this.game.currentTime;
                    }
                    if (this.game.currentTime - this.cooldownStart > 100) {
                        // Resumes the state saved by trySpawnBall.
                        this.state = returnState;
                        this.cooldownStart = game.currentTime;
                    }
                    done = true;
                    break;

                // stateStartTime is neither set nor refreshed here. While it holds the creation
                // time, each tick with moveDelay 2000 is already past every threshold up to 200,
                // so health drops by one per tick until -3 gives state 11.
                case 10:
                    if (game.currentTime - stateStartTime > 50 * (-health + 1)) {
                        if (health != -3) {
                            health = (byte)(health - 1);
                        } else {
                            state = 11;
                        }
                    }
                    done = true;
                    break;
            }
        } while (!done);

    }

       /**
        * Tick for non-walking enemies. As in updateAttacker, a blocked state 0 runs the new state
        * in the same tick, but lane failures end in state 0 as in updateWalking.
        */
       public void updateArcher(GameUnit targetUnit, Cell[] map) {
        currentTime = game.currentTime;
        if (this.type == -1 || this.currentTime - this.lastMoveTime <= this.moveDelay) {
            return;
        }
        this.lastMoveTime = game.currentTime;
        boolean done = false;
        int prevX = this.xPos;
        int newY = this.yPos;
        do {
            switch (this.state) {
                case 3:
                    this.state = 0;
                    done = true;
                    break;

                case 0:
                    newY += this.step;
                    if (canHit(targetUnit)) {
                        if (!this.turnedAround) {
                            this.state = 1;
                        } else {
                            this.state = 2;
                        }
                        newY = this.yPos; 
                        break;
                    }

                    done = true;
                    this.yPos = newY;

                    if (this.yPos >= Constants.bottomLineY - this.height) {
                        map[this.lane].remove(this);
                        this.game.placedCount--;
                        this.game.checkGameOver();
                        if (this.game.currentPlayer.isComplete()) {
                            this.midlet.gameCanvas.mode = 5;
                            if (!this.game.switchPlayer()) {
                                this.midlet.gameState = 26;
                            }
                        }
                        this.game.releaseTarget(this);
                    }

                    lockIfOffScreen();
                    break;

                case 1:
                    if (!tryMoveToLane(this.lane - 1, this.lane, map, prevX)) {
                        this.state = 2;
                        this.turnedAround = true;
                    } else {
                        this.state = 6;
                    }
                    done = true;
                    break;

                case 2:
                    if (!tryMoveToLane(this.lane + 1, this.lane, map, prevX)) {
                        this.state = 0;
                        this.turnedAround = false;
                    } else {
                        this.state = 5;
                    }
                    done = true;
                    break;

                case 5:
                    if (this.xPos != this.lane * 15) {
                        this.xPos += this.step;
                    } else {
                        this.state = 0;
                    }
                    done = true;
                    break;

                case 6:
                    if (this.xPos != this.lane * 15) {
                        this.xPos -= this.step;
                    } else {
                        this.state = 0;
                    }
                    done = true;
                    break;

                // cooldownStart goes back to 0 each time, so once game time exceeds 100, each of
                // the phases 7, 8 and 9 passes on its first tick. Each phase also sets
                // lastSpawnCheck to now, which pushes the next spawn back.
                case 7:
                    if (this.cooldownStart == 0) {
                        this.lastSpawnCheck = this.game.currentTime;
                    }
                    if (this.game.currentTime - this.cooldownStart > 100) {
                        this.state = 8;
                        this.cooldownStart = 0;
                    }
                    done = true;
                    break;

                case 8:
                    if (this.cooldownStart == 0) {
                        this.lastSpawnCheck = this.game.currentTime;
                    }
                    if (this.game.currentTime - this.cooldownStart > 100) {
                        this.state = 9;
                        this.cooldownStart = 0;
                    }
                    done = true;
                    break;

                case 9:
                    if (this.cooldownStart == 0) {
                        this.lastSpawnCheck = this.game.currentTime;
                    }
                    if (this.game.currentTime - this.cooldownStart > 100) {
                        this.state = returnState;
                        this.cooldownStart = 0;
                    }
                    done = true;
                    break;

                // Same countdown as updateWalking, refreshing stateStartTime after each step.
                case 10:
                    if (this.stateStartTime == 0) {
                        this.stateStartTime = this.game.currentTime;
                    }
                    if (this.game.currentTime - this.stateStartTime > 50 * (-this.health + 1)) {
                        this.stateStartTime = this.game.currentTime;
                        if (this.health != -3) {
                            this.health = (byte)(this.health - 1);
                        } else {
                            this.state = 11;
                        }
                    }
                    done = true;
                    break;
            }
        } while (!done);

    }

    /**
     * True when the unit is at or below the player's attackY and its span overlaps the 30-pixel
     * zone from targetX, edges inclusive. Example: xPos 40, width 18 and targetX 58 touch at 58.
     */
    public boolean isInRange() {
        if (yPos >= game.currentPlayer.attackY) {
            int x = xPos;
            int tx = game.currentPlayer.targetX;
            int rw = xPos + width;
            int trw = game.currentPlayer.targetX + 30;
            if (rw >= tx && x <= trw) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    // Swaps this unit with the following one in the list, updating the list's ends.
    public void swapWithNext(Cell list) {
        // With prev B, next A and A.next C, the order B, this, A, C becomes B, A, this, C.
        GameUnit below = prev;
        GameUnit above = next;
        GameUnit aboveNext = null;
        if (next != null) {
            aboveNext = next.next;
        }
        this.next = aboveNext;
        this.prev = above;
        if (aboveNext != null) {
            aboveNext.prev = this;
        }
        if (above != null) {
            above.prev = below;
            above.next = this;
        }
        if (below != null) {
            below.next = above;
        }
        // If this unit was the head, A becomes the head; if A was the tail, this unit becomes the
        // tail.
        if (this == list.head) {
            list.head = above;
        }
        if (above == list.tail) {
            list.tail = this;
        }
    }

    /**
     * Moves this unit between Cell lists only when the target lane exists and hasRoomFor accepts
     * it; on false both lists are left as they were. The sliding states that follow aim at lane *
     * 15, and this method does not assign lane itself.
     */
    private boolean tryMoveToLane(int targetLane, int currentLane, Cell[] lanes, int prevX) {
        if (targetLane < 0 || targetLane >= lanes.length || !lanes[targetLane].hasRoomFor(this)) {
            return false;
        }
        lanes[currentLane].remove(this);
        lanes[targetLane].link(this);
        return true;
    }

    /**
     * Moves up one step per moveDelay. The first call only starts the timer. Between ticks it
     * returns true. It returns false only when the next step would pass minY.
     */
    public boolean tryStepBack() {
        now = game.currentTime;
        if (this.lastActionTime == 0) {
            this.lastActionTime = game.currentTime;
        }

        if (now - this.lastActionTime > moveDelay) {
            this.lastActionTime = game.currentTime;

            // Example: yPos 100, step 10 and minY 0 give 90. A step that would pass minY returns
            // false and leaves yPos unchanged.
            if (yPos - step >= minY) {
                yPos = yPos - step;
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Moves down by step with no timer or limit, and always returns true.
     */
    public boolean stepForward() {
        yPos = yPos + step;
        return true;
    }

    /**
     * Sprites are indexed by type - LevelData.firstTypes[levelIndex], so when that first type is
     * 3, type 5 uses slot 2. The clip covers the screen, shifted by game.offset.
     */
    public void paint(Graphics g) {
        if (this.type == -2) {
            return;
        }

        if (this.state == 10 || this.state == 11) {
            paintDying(g);
            return;
        }

       midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].x = this.xPos;
        midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].y = this.yPos;

        g.setClip(game.offset, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        midlet.enemySprites[this.type - LevelData.firstTypes[this.game.levelIndex]].draw(g, this.game.currentTime);
        paintHealthBar(g);
    }


    /**
     * In states 7 to 9 it passes state - 7 (0, 1 or 2) to the sprite's draw. Dying states go to
     * paintDying, and any other state passes 2. The clip is the unit's own box.
     */
    public void paintAttacker(Graphics g) {
        if (this.type == -2) {
            return;
        }

        if (this.state >= 7 && this.state <= 9) {
            midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].x = this.xPos;
            midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].y = this.yPos;
            g.setClip(midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].x,
                      midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].y,
                      this.width, this.height);
            midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].draw(g, this.state - 7);
            paintHealthBar(g);
            return;
        }

        if (this.state == 10 || this.state == 11) {
            paintDying(g);
            return;
        }

        midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].x = this.xPos;
        midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].y = this.yPos;
         g.setClip(midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].x,
                   midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].y,
                   this.width, this.height);
        midlet.enemySprites[this.type - LevelData.firstTypes[game.levelIndex]].draw(g, 2);

        paintHealthBar(g);
    }


    public void paintObstacle(Graphics g) {
        if (type == -1) {
            g.setClip(xPos, yPos, width, height);
            g.drawImage(midlet.getImage(LevelData.imageNames[game.levelIndex], (byte)0).image, xPos, yPos, 0);
        }
    }

    /**
     * Draws projectile types 8 to 12 from weaponImageNames at type - 8, clipped to the unit's box;
     * paintEnemyUnit does the same.
     */
    public void paintUnit(Graphics g) {
    	
        g.setClip(xPos, yPos, width, height);
        int idx = this.type - 8;
        g.drawImage(midlet.getImage(weaponImageNames[idx], (byte)(idx)).image, xPos, yPos, 0);
    }

    public void paintEnemyUnit(Graphics g) {
    	
        g.setClip(xPos, yPos, width, height);
        int idx = this.type - 8;
        g.drawImage(midlet.getImage(weaponImageNames[idx], (byte)(idx)).image, xPos, yPos, 0);
    }

    /**
     * Types 2, 4 and 6 go to paintAttacker, and other types below 8 except -1 go to paint, where
     * -2 draws nothing. Types 8 to 11 take the second branch, so the last branch only sees 12 and
     * above; type -1 is left to paintObstacle.
     */
    public void paintDispatch(Graphics g) {
        if(this.type < 8 && this.type != -1){
            if(this.type == 2
                    || this.type == 4
                    || this.type == 6) {
                paintAttacker(g);
                
            }
            else{
                paint(g);
            }
        } else if(this.type >= 8 && this.type < 12){
            paintUnit(g);
            
        } else if(this.type >= 11){
            paintEnemyUnit(g);
            
        }
    }

    /**
     * health is a byte, so the compound subtraction narrows, and the result is clamped at 0.
     * Example: health 2 with damage 1 leaves 1 and returns false; damage 2 returns true.
     */
    public boolean takeDamage(byte damage) {
        health -= damage;
        if (health <= 0) {
            health = 0;
            return true; 
        }
        return false; 
    }

    /**
     * Needs a type from 0 to 7, since it divides by enemyHealth[type]. For width 18 the 9-pixel
     * bar starts 4 pixels in, and health 1 of 2 fills 9 / 2 = 4, drawn from barX + 1 to barX + 3.
     * The bar sits 4 pixels above yPos, or 2 below it for type 6.
     */
    public void paintHealthBar(Graphics g) {
        int barWidth  = 9;
        int barHeight = 2;
        int barX      = xPos + (width - barWidth) / 2;
        int fillWidth = (health * barWidth) / enemyHealth[type];
        int barY      = yPos;

        if (type == 6) {
            barY += 6;
        }

        g.setClip(barX, barY - barHeight - 2, width + 1, barHeight + 1);
        g.setColor(0x00000000);
        g.drawRect(barX, barY - barHeight - 2, barWidth, barHeight);
        g.setColor(0x00FF0000);
        g.drawLine(barX + 1, barY - barHeight - 2 + 1, barX + fillWidth - 1, barY - barHeight - 2 + 1);
    }

    /**
     * Health 0, -1 and -2 pass 0, 1 and 2 to the dying sprite's draw, and the effect plays on
     * every paint while health is -2. At -3 or below, or above 0, nothing is drawn.
     */
    public void paintDying(Graphics g) {

        if(health == -2){
            midlet.playEffect(AlexanderMIDlet.dyingEffect);
        }

        if (health <= -3 || health > 0 || type < 0 || type > 7) {
            return;
        }

        midlet.dyingSprites[type - LevelData.firstTypes[game.levelIndex]].x = xPos;
        midlet.dyingSprites[type - LevelData.firstTypes[game.levelIndex]].y = yPos;
        g.setClip(game.offset, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        midlet.dyingSprites[type - LevelData.firstTypes[game.levelIndex]].draw(g, -health);
    }

    // Remembers the lowest unit on each side outside the current columns.
    private void lockIfOffScreen() {
            // A unit in lane column + gridCols still counts as on screen; only lanes beyond it
            // fill slot 1. Among candidates, the one with the larger yPos, lower on screen, is
            // kept.
            if (lane < game.column) {
                if (game.lockedTargets[0] == null || yPos > game.lockedTargets[0].yPos) {
                    game.lockedTargets[0] = this;
                }
            } else if (lane > game.column + Constants.gridCols) {
                if (game.lockedTargets[1] == null || yPos > game.lockedTargets[1].yPos) {
                    game.lockedTargets[1] = this;
                }
            }
        }


    /**
     * Fires when more than 8000 plus spawnCooldown has passed since lastSpawnCheck. setPosition
     * gives the type 11 arrow a 5 by 14 box and step 7, with its top-left at the shooter's centre,
     * and it joins the cell for that centre's column.
     */
    private void trySpawnArrow() {
        if (state >= 10) {
            return;
        }

        timeNow = game.currentTime;
           if((timeNow - lastSpawnCheck) > (8000 + spawnCooldown)){
            lastSpawnCheck = game.currentTime;
            spawnCooldown = RandomSource.nextInt(5000);


            GameUnit arrow = new GameUnit((byte)11, game);
            arrow.setPosition(xPos + width / 2, yPos + height / 2);
            byte colIndex = (byte)((xPos + width/2) / 15);

            game.cells[colIndex].link(arrow);

            // The shooter plays throw phases 7 to 9 and then resumes the saved state.
            returnState = state;
            state = 7;
        }
    }


    /**
     * Same timer as trySpawnArrow, for a 12 by 12 type 12 ball with step 4. The column is clamped
     * to the level's last cell: a centre x of 200 gives column 13, cut to 11 when the level has 12
     * cells.
     */
    private void trySpawnBall() {
       if(state >= 10){
            return;
        }


       timeNow = game.currentTime;
       if((timeNow - lastSpawnCheck) > (8000 + spawnCooldown)){
            lastSpawnCheck = game.currentTime;
            spawnCooldown = RandomSource.nextInt(5000);


            GameUnit ball = new GameUnit((byte)12, this.game);
            ball.setPosition(xPos + width / 2, yPos + height / 2);
            byte col = (byte) ((xPos + width/2) / 15);

            if( col >= LevelData.cellCounts[game.levelIndex]){
                col = (byte)(LevelData.cellCounts[game.levelIndex] - 1);
            }
            game.cells[col].link(ball);

            returnState = state;
            state = 7;
        }
    }

}

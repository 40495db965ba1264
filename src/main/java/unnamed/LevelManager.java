/*
 * Runs the levels of play: builds the cells and per-level tables from LevelData, spawns units over
 * time, scrolls the view and saves progress to the record store. The constructor makes three
 * players and calls nextLevel(), which sizes the slot arrays, places decorations and obstacles and
 * loads burst counters; update() then spawns batches and bursts, updates each cell and drops stale
 * target locks. remainingItems counts units still to spawn and placedCount grows with each
 * placement, and both feed the spawn timing and checkGameOver(). Progress is one short string, the
 * level digit and then an ammo flag per player, kept as the store's only record.
 */
package unnamed;

import com.playw.alexander.AlexanderMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class LevelManager {

    /**
     * Set to the system time in ms when each level is built.
     */
    public long startTime;
    public int score = 0;
    /**
     * Units still to spawn: the sum of the level's slot counts, less one for each placement
     * attempt by placeRandom or placeNearby.
     */
    public int remainingItems = 0;
    /**
     * Raised on each successful placement by placeRandom or placeNearby; spawnBatch and pickCount
     * read it.
     */
    public int placedCount = 0;
    private long lastSpawnTime = 0;
    /**
     * Compared with System.currentTimeMillis(); reset to 0 for each level, so the first burst is
     * not held back by the interval.
     */
    private long lastFireTime = 0;
    public long currentTime;
    /**
     * One Cell per 15-px column of the level; nextLevel() hands this array to the players.
     */
    public Cell[] cells;
    /**
     * Two lock slots, cleared by releaseTarget and expireTargets.
     */
    public GameUnit[] lockedTargets = new GameUnit[2];
    /**
     * Starts at -1 so the constructor's nextLevel() builds level 0; 7 is the last index built.
     */
    public byte levelIndex = -1;
    public byte difficulty;
    public Player currentPlayer;
    public Player[] players;
    private byte playerIndex = 0;
    public byte previousSlot;
    /**
     * Remaining count per slot, indexed by unit type minus LevelData.firstTypes for the level.
     */
    public byte[] slotCounts;
    public byte[] decorationVariants;
    public byte[] slotTypes;
    public byte obstacleCount;
    /**
     * Index 1 serves type 6 and index 0 every other non-walker type; lastTypes records the type
     * last loaded into each.
     */
    public byte[] burstsLeft;
    public byte[] lastTypes;
    public int[] decorationX;
    public int[] decorationY;
    /**
     * Scroll position in pixels; column and row are it divided by 15 and by 50.
     */
    public int offset;
    public int column;
    public int row;
    public AlexanderMIDlet midlet;

    /**
     * Players must exist before nextLevel(), which reads and refills their ammo; player 0 becomes
     * current afterwards.
     */
    public LevelManager(AlexanderMIDlet midlet) {
        this.midlet = midlet;
        this.players = new Player[3];
        this.burstsLeft = new byte[2];
        this.lastTypes = new byte[2];
        for (int i = 0; i < 3; i++) {
            this.players[i] = new Player((byte) i, midlet);
            this.players[i].init();
        }
        nextLevel();
        this.currentPlayer = this.players[0];
    }

    public final void nextLevel() {
        // After level 7, sets the midlet's game state and moves levelIndex to 8 without building
        // anything.
        if (this.levelIndex == 7) {
            midlet.gameState = 1;
            this.levelIndex = (byte) (this.levelIndex + 1);
            return;
        }
        this.remainingItems = 0;
        this.startTime = System.currentTimeMillis();
        this.levelIndex = (byte) (this.levelIndex + 1);
        // These arrays are sized from the LevelData tables for the new index, so levelIndex is
        // raised first.
        this.slotCounts = new byte[LevelData.slotCount[this.levelIndex]];
        this.slotTypes = new byte[LevelData.slotCount[this.levelIndex]];
        this.obstacleCount = LevelData.obstacleCounts[this.levelIndex];
        this.decorationX = new int[LevelData.decorationCounts[this.levelIndex]];
        this.decorationY = new int[LevelData.decorationCounts[this.levelIndex]];
        this.decorationVariants = new byte[LevelData.decorationCounts[this.levelIndex]];
        placeDecorations();
        this.lastSpawnTime = 0;
        this.lastFireTime = 0;
        this.difficulty = midlet.difficulty;
        // Cells are made before the slot loop, as fireBurst and spawnInitial place units into
        // them.
        createCells();
        for (int i = 0; i < LevelData.slotCount[this.levelIndex]; i++) {
            this.slotCounts[i] = LevelData.slotCountTable[i][this.levelIndex];
            this.slotTypes[i] = LevelData.slotTypeTable[i][this.levelIndex];
            // Archer slot types are spawned as timed bursts; type 6 uses burst counter 1 and
            // all others counter 0.
            if (!GameUnit.isWalkerType[this.slotTypes[i]]) {
                if (this.slotTypes[i] == 6) {
                    this.burstsLeft[1] = this.slotCounts[i];
                    // For slot 0 remainingItems is still 0 here, so fireBurst returns without
                    // placing anything.
                    fireBurst(LevelData.baseCounts[this.levelIndex], this.slotTypes[i]);
                    this.lastTypes[1] = this.slotTypes[i];
                } else {
                    this.burstsLeft[0] = this.slotCounts[i];
                    fireBurst(LevelData.baseCounts[this.levelIndex], this.slotTypes[i]);
                    this.lastTypes[0] = this.slotTypes[i];
                    // These counts go into remainingItems and are then cleared, so the addition
                    // below adds nothing more and pickSlot finds these slots empty; type 6 counts
                    // stay and are added once below.
                    this.remainingItems += this.slotCounts[i];
                    this.slotCounts[i] = 0;
                }
            }
            this.remainingItems += this.slotCounts[i];
        }
        for (int i2 = 0; i2 < 3; i2++) {
            // Only players with ammo left are refilled and moved to the new level; a player at 0
            // stays out.
            if (this.players[i2].ammo > 0) {
                this.players[i2].ammo = Player.initialAmmo[this.players[i2].slotIndex];
                this.players[i2].levelIndex = this.levelIndex;
                this.players[i2].cells = this.cells;
                this.players[i2].cursorX = 0;
            }
        }
        // spawnInitial needs the cells and obstacleCount set above.
        spawnInitial();
        this.offset = 0;
        this.column = 0;
        this.row = 0;
    }

    private void placeDecorations() {
        for (int i = 0; i < LevelData.decorationCounts[this.levelIndex]; i++) {
            // Drawn with bounds (cellCount - 1) * 15 for x, bottomLineY for y and 2 for the
            // variant.
            this.decorationX[i] = RandomSource.nextInt((LevelData.cellCounts[this.levelIndex] - 1) * 15);
            this.decorationY[i] = RandomSource.nextInt(Constants.bottomLineY);
            this.decorationVariants[i] = (byte) RandomSource.nextInt(2);
        }
    }

    public final void createCells() {
        this.cells = new Cell[LevelData.cellCounts[this.levelIndex]];
        for (int i = 0; i < LevelData.cellCounts[this.levelIndex]; i++) {
            this.cells[i] = new Cell(i, this);
        }
    }

    /**
     * Tries random columns at x = column * 15 and y = yOffset + 15, stopping at the first tryPlace
     * success or after gridCols attempts.
     */
    private void placeRandom(GameUnit unit, int yOffset) {
        boolean placed = false;
        byte attempts = 0;
        while (true) {
            byte idx = (byte) RandomSource.nextInt(LevelData.cellCounts[this.levelIndex] - 1);
            unit.xPos = idx * 15;
            unit.yPos = yOffset + 15;
            attempts++;
            if (this.cells[idx].tryPlace(unit)) {
                this.placedCount++;
                placed = true;
            }
            if (placed || attempts >= Constants.gridCols) {
                break;
            }
        }
        // The slot count drops only when the loop ended before gridCols attempts, and never for
        // obstacles (type -1); remainingItems drops in every case.
        if (attempts < Constants.gridCols && unit.type != -1) {
            this.slotCounts[unit.type - LevelData.firstTypes[this.levelIndex]]--;
        }
        this.remainingItems--;
    }

    private void placeTyped(GameUnit unit, byte slot) {
        // The obstacle's column is one right of its fixed x: x 30 gives column 3, with neighbors 2
        // and 4.
        byte idx = (byte) ((LevelData.xPositions[slot] / 15) + 1);
        byte idxLeft = (byte) (idx - 1);
        byte idxRight = (byte) (idx + 1);
        unit.xPos = LevelData.xPositions[slot];
        unit.yPos = LevelData.yPositions[slot];
        this.cells[idx].tryPlace(unit);
        if (idxLeft >= 0) {
            GameUnit blocker = new GameUnit((byte) -2, this);
            // Neighbor blockers are centered in their column by the obstacle's width: column 2 and
            // width 10 give x 30 + 7 - 5 = 32.
            blocker.xPos = ((idxLeft * 15) + 7) - (unit.width / 2);
            blocker.yPos = LevelData.yPositions[slot];
            this.cells[idxLeft].tryPlace(blocker);
        }
        // A right neighbor is added only when it lies inside the level.
        if (idxRight < LevelData.cellCounts[this.levelIndex]) {
            GameUnit blocker = new GameUnit((byte) -2, this);
            blocker.xPos = ((idxRight * 15) + 7) - (unit.width / 2);
            blocker.yPos = LevelData.yPositions[slot];
            this.cells[idxRight].tryPlace(blocker);
        }
    }

    /**
     * Like placeRandom but centered in the column and with no count changes; blockers go in only
     * when the loop ended before gridCols attempts.
     */
    private void placeWithNeighbors(GameUnit unit, int yOffset) {
        byte idx;
        byte idxLeft;
        byte idxRight;
        byte attempts = 0;
        do {
            idx = (byte) RandomSource.nextInt(LevelData.cellCounts[this.levelIndex] - 1);
            idxLeft = (byte) (idx - 1);
            idxRight = (byte) (idx + 1);
            unit.xPos = ((idx * 15) + 7) - (unit.width / 2);
            unit.yPos = yOffset + 15;
            attempts++;
            if (this.cells[idx].tryPlace(unit)) {
                break;
            }
        } while (attempts < Constants.gridCols);
        if (attempts < Constants.gridCols) {
            if (idxLeft >= 0) {
                GameUnit blocker = new GameUnit((byte) -2, this);
                blocker.xPos = ((idxLeft * 15) + 7) - (unit.width / 2);
                blocker.yPos = yOffset + 15;
                this.cells[idxLeft].tryPlace(blocker);
            }
            if (idxRight < LevelData.cellCounts[this.levelIndex]) {
                GameUnit blocker = new GameUnit((byte) -2, this);
                blocker.xPos = ((idxRight * 15) + 7) - (unit.width / 2);
                blocker.yPos = yOffset + 15;
                this.cells[idxRight].tryPlace(blocker);
            }
        }
    }

    /**
     * y comes from the unit's height, not from the second argument. The attempt that reaches
     * gridCols stops without calling tryPlace, so with gridCols 16 at most 15 placements are
     * tried.
     */
    private void placeNearby(GameUnit unit, int ignored) {
        boolean placed;
        byte attempts = 0;
        do {
            placed = false;
            byte idx = (byte) RandomSource.nextInt(LevelData.cellCounts[this.levelIndex] - 1);
            unit.xPos = ((idx * 15) + 7) - (unit.width / 2);
            unit.yPos = unit.height + 15;
            attempts++;
            if (attempts >= Constants.gridCols) {
                placed = true;
            } else if (this.cells[idx].tryPlace(unit)) {
                placed = true;
                this.placedCount++;
            }
        } while (!placed && attempts < Constants.gridCols);
        // remainingItems drops whether or not a cell accepted the unit.
        this.remainingItems--;
    }

    private GameUnit pickSlot() {
        // A slot spawns type slot + firstTypes for the level: with firstTypes 3, slot 2 spawns
        // type 5.
        byte slot = (byte) RandomSource.nextInt(LevelData.slotCount[this.levelIndex] - 1);
        // Loops until a walker slot is drawn; a level with no walker slot in the picked range never
        // returns.
        while (!GameUnit.isWalkerType[slot + LevelData.firstTypes[this.levelIndex]]) {
            slot = (byte) RandomSource.nextInt(LevelData.slotCount[this.levelIndex] - 1);
        }
        int attempts = 0;
        while (attempts < LevelData.slotCount[this.levelIndex]) {
            if (this.slotCounts[slot] > 0) {
                return new GameUnit((byte) (slot + LevelData.firstTypes[this.levelIndex]), this);
            }
            // Tries each slot once: from slot 2 of 5 it visits 2, 3, 4, 0, 1.
            slot = (byte) ((slot + 1) % LevelData.slotCount[this.levelIndex]);
            attempts++;
        }
        return null;
    }

    /**
     * Per tick: spawn a batch, maybe fire a burst, update the cells, then drop locks near the
     * bottom line.
     */
    public final void update(long timeNow) {
        this.currentTime = timeNow;
        spawnBatch();
        // A negative burstLimits value turns bursts off for the level; otherwise a lastTypes entry
        // is drawn with that bound and fireBurst applies its own timer.
        if (LevelData.burstLimits[this.levelIndex] >= 0) {
            fireBurst(LevelData.baseCounts[this.levelIndex], this.lastTypes[RandomSource.nextInt(LevelData.burstLimits[this.levelIndex])]);
        }
        updateCells();
        expireTargets();
    }

    /**
     * Example: level 3 with player ammo 5, 0 and 2 encodes as 3101.
     */
    public final String encodeState() {
        StringBuffer sb = new StringBuffer("");
        sb.append(this.levelIndex);
        for (int i = 0; i < this.players.length; i++) {
            if (this.players[i].ammo > 0) {
                sb.append(1);
            } else {
                sb.append(0);
            }
        }
        return sb.toString();
    }

    /**
     * Reads one digit for the level, so only indices 0 to 9 round-trip, and sets levelIndex one
     * below it; nextLevel() increments before building, so calling it next rebuilds the saved
     * level. Players flagged 1 get initialAmmo by their index, others 0.
     */
    private void decodeState(String encoded) {
        for (int i = 0; i < this.players.length + 1; i++) {
            if (i == 0) {
                this.levelIndex = Byte.parseByte("" + encoded.charAt(i));
                this.levelIndex = (byte) (this.levelIndex - 1);
            } else if (encoded.charAt(i) == '1') {
                this.players[i - 1].ammo = Player.initialAmmo[i - 1];
            } else {
                this.players[i - 1].ammo = 0;
            }
        }
    }

    private byte parseFirstDigit(String text) {
        return Byte.parseByte("" + text.charAt(0));
    }

    /**
     * Opens without creating; a missing store or record, or any read error, counts as level 0.
     */
    private byte readSavedLevel() {
        try {
            RecordStore store = RecordStore.openRecordStore("GAME_LEVEL", false);
            RecordEnumeration rs = store.enumerateRecords(null, null, false);
            ByteArrayInputStream bis = new ByteArrayInputStream(rs.nextRecord());
            store.closeRecordStore();
            DataInputStream dis = new DataInputStream(bis);
            return parseFirstDigit(dis.readUTF());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Any failure leaves the level and ammo as they were.
     */
    public final void loadProgress() {
        try {
            RecordStore store = RecordStore.openRecordStore("GAME_LEVEL", false);
            RecordEnumeration rs = store.enumerateRecords(null, null, false);
            ByteArrayInputStream bis = new ByteArrayInputStream(rs.nextRecord());
            store.closeRecordStore();
            DataInputStream dis = new DataInputStream(bis);
            decodeState(dis.readUTF());
        } catch (Exception e) {
        }
    }

    public final void saveProgressIfBetter() {
        // Writes when the current level is at least the saved one: saved 3 with current 2 skips,
        // current 3 overwrites.
        if (this.levelIndex < readSavedLevel()) {
            return;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("GAME_LEVEL", true);
            RecordEnumeration rs = store.enumerateRecords(null, null, false);
            // All old records are deleted first, so the store keeps a single record, the one the
            // loaders read first.
            while (rs.hasNextElement()) {
                store.deleteRecord(rs.nextRecordId());
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(encodeState());
            byte[] data = bos.toByteArray();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same write as saveProgressIfBetter, without the level check.
     */
    public final void saveProgress() {
        try {
            RecordStore store = RecordStore.openRecordStore("GAME_LEVEL", true);
            RecordEnumeration rs = store.enumerateRecords(null, null, false);
            while (rs.hasNextElement()) {
                store.deleteRecord(rs.nextRecordId());
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(encodeState());
            byte[] data = bos.toByteArray();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private byte pickCount() {
        // The cap is baseCounts + 2 * difficulty: with base 3 and difficulty 1 it is 5, giving a
        // full batch of 5 while placedCount is at most 5 and a random count bounded by 5 after
        // that.
        if (this.placedCount <= LevelData.baseCounts[this.levelIndex] + (this.difficulty << 1)) {
            return (byte) (LevelData.baseCounts[this.levelIndex] + (this.difficulty << 1));
        }
        return (byte) RandomSource.nextInt(LevelData.baseCounts[this.levelIndex] + (this.difficulty << 1));
    }

    public final void spawnBatch() {
        // Spawns when the level's interval, shortened by 200 per difficulty step, has passed, or
        // whenever 2 or fewer units are placed: interval 3000 at difficulty 2 waits 2600.
        if (this.currentTime - this.lastSpawnTime >= LevelData.spawnIntervals[this.levelIndex] - (this.difficulty * 200) || this.placedCount <= 2) {
            if (this.remainingItems > 0) {
                this.lastSpawnTime = this.currentTime;
                byte batchSize = pickCount();
                GameUnit unit;
                // Stops early once pickSlot finds no slot with units left.
                for (int i = 0; i < batchSize && (unit = pickSlot()) != null; i++) {
                    placeRandom(unit, 0);
                }
            }
        }
    }

    public final void updateCells() {
        for (int i = 0; i < this.cells.length; i++) {
            this.cells[i].update(this.cells);
        }
    }

    public final void advance(byte step) {
        // The right limit is the level width (cellCount * 15) less one screen of columns and
        // currentPlayer.score / 8: 40 cells, gridCols 16 and score 80 allow offsets up to 350. A
        // step that would pass it is refused, not clamped.
        if (this.offset + step <= (LevelData.cellCounts[this.levelIndex] * 15) - ((15 * Constants.gridCols) + (this.currentPlayer.score / 8))) {
            this.offset += step;
            this.column = this.offset / 15;
            this.row = this.offset / 50;
        }
    }

    public final void retreat(byte step) {
        // A step that would go below 0 is refused whole.
        if (this.offset - step >= 0) {
            this.offset -= step;
            this.column = this.offset / 15;
            this.row = this.offset / 50;
        }
    }

    /**
     * Hands out obstacles (type -1) until obstacleCount runs out, then null.
     */
    private GameUnit takeObstacle() {
        if (this.obstacleCount <= 0) {
            return null;
        }
        GameUnit obstacle = new GameUnit((byte) -1, this);
        this.obstacleCount--;
        return obstacle;
    }

    public final void spawnInitial() {
        // obstacleCount was set to this same table value in nextLevel(), so each pass gets an
        // obstacle; yOffset is drawn on every pass but used only on levels 0 and 1.
        for (int i = 0; i < LevelData.obstacleCounts[this.levelIndex]; i++) {
            GameUnit obstacle = takeObstacle();
            int yOffset = RandomSource.nextInt(50);
            if (this.levelIndex > 1) {
                // From level 2 on, obstacles take the fixed positions, indexed by obstacle number.
                placeTyped(obstacle, (byte) i);
            } else {
                placeWithNeighbors(obstacle, yOffset);
            }
        }
    }

    public final void fireBurst(byte count, byte type) {
        // Gated by real time since the last burst, with the same shortened interval as spawnBatch,
        // and by units still to spawn.
        if (System.currentTimeMillis() - this.lastFireTime < LevelData.spawnIntervals[this.levelIndex] - (this.difficulty * 200) || this.remainingItems <= 0) {
            return;
        }
        // The timer is stamped before the counter check, so a call on an empty counter still
        // restarts the wait.
        this.lastFireTime = System.currentTimeMillis();
        int slot = type == 6 ? 1 : 0;
        if (this.burstsLeft[slot] <= 0) {
            return;
        }
        // Each burst places burstSizes + 2 * difficulty units, each taking one from its counter
        // and, through placeNearby, one from remainingItems.
        for (int i = 0; i < LevelData.burstSizes[this.levelIndex] + (this.difficulty << 1); i++) {
            GameUnit unit = new GameUnit(type, this);
            placeNearby(unit, RandomSource.nextInt(LevelData.yPositions[0] - (unit.height * 3)));
            this.burstsLeft[slot]--;
        }
    }

    public final boolean switchPlayer() {
        // Level 0 never switches and only reports whether player 0 still has ammo; on later levels
        // an empty player 0 returns false at once.
        if (this.levelIndex == 0) {
            return this.players[0].ammo > 0;
        }
        if (this.players[0].ammo == 0) {
            return false;
        }
        // Steps to the next index up to three times, handing over the cursor each time; the first
        // player with ammo gets state 6. If none has ammo, currentPlayer stays on the last one
        // tried.
        for (int attempts = 0; attempts < 3; attempts++) {
            this.previousSlot = this.playerIndex;
            this.playerIndex = (byte) ((this.playerIndex + 1) % Player.states.length);
            int savedX = this.currentPlayer.cursorX;
            int savedY = this.currentPlayer.cursorY;
            this.currentPlayer = this.players[this.playerIndex];
            this.currentPlayer.moveTo(savedX, savedY);
            if (this.currentPlayer.ammo > 0) {
                this.currentPlayer.state = 6;
                return true;
            }
        }
        return false;
    }

    public final void addBonus() {
        this.score += 4;
    }

    public final void checkGameOver() {
        // The first test needs nothing left to spawn, nothing placed and ammo in hand. Otherwise
        // an empty current player calls switchPlayer(), which changes player as a side effect, and
        // mode 5 with game state 26 is set only when no player can take over.
        if (this.remainingItems <= 0 && this.placedCount <= 0 && this.currentPlayer.ammo > 0) {
            this.midlet.gameCanvas.mode = 5;
            this.midlet.gameState = 22;
        } else if (this.currentPlayer.ammo <= 0 && !switchPlayer()) {
            this.midlet.gameCanvas.mode = 5;
            this.midlet.gameState = 26;
        }
    }

    /**
     * Compares by reference; a unit held in both slots is cleared from both.
     */
    public final void releaseTarget(GameUnit unit) {
        if (unit == this.lockedTargets[0]) {
            this.lockedTargets[0] = null;
        }
        if (unit == this.lockedTargets[1]) {
            this.lockedTargets[1] = null;
        }
    }

    public final void expireTargets() {
        // Locks are dropped once the target comes within 30 px of the bottom line.
        if (this.lockedTargets[0] != null && this.lockedTargets[0].yPos >= Constants.bottomLineY - 30) {
            this.lockedTargets[0] = null;
        }
        if (this.lockedTargets[1] != null && this.lockedTargets[1].yPos >= Constants.bottomLineY - 30) {
            this.lockedTargets[1] = null;
        }
    }

    public final SaveRecord toLevelInfo() {
        // The record carries an empty name alongside score and level.
        return new SaveRecord("", this.score, this.levelIndex);
    }
}

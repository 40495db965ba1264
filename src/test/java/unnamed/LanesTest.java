/*
 * Checks how a level fills and moves its lanes at easy difficulty: obstacles and blockers, the
 * first batch of enemies, walking round blocks, archer bursts and arrows, catapults, and enemies
 * leaving at the bottom line. Host.playUntil's simulated clock lets minutes of play pass at once.
 */
package unnamed;

import static org.junit.Assert.*;

import com.playw.alexander.AlexanderMIDlet;

import org.junit.Before;
import org.junit.Test;

public class LanesTest {

    private AlexanderMIDlet midlet;
    private LevelManager game;

    @Before
    public void setUp() throws Exception {
        this.midlet = Host.midlet();
        this.midlet.difficulty = 0;
        this.game = new LevelManager(this.midlet);
    }

    @Test
    public void everyLevelPlacesItsObstaclesWithBlockersBeside() {
        for (int level = 0; level < 8; level++) {
            if (level > 0) {
                this.game.nextLevel();
            }
            int obstacles = Host.count(this.game, -1);
            assertEquals("level " + level, LevelData.obstacleCounts[level], obstacles);
            assertTrue("level " + level, Host.count(this.game, -2) >= obstacles);
        }
    }

    @Test
    public void enemiesArriveInBatchesAtTheTop() {
        this.game.update(System.currentTimeMillis());
        // Level 0 has one slot of 10 type-0 enemies. The first update brings 2 of them, all on the
        // top row at y 15, and leaves 8 to come.
        assertEquals(LevelData.baseCounts[0], this.game.placedCount);
        assertEquals(LevelData.baseCounts[0], Host.count(this.game, 0));
        assertEquals(LevelData.slotCountTable[0][0] - LevelData.baseCounts[0], this.game.remainingItems);
        for (int lane = 0; lane < this.game.cells.length; lane++) {
            for (GameUnit unit = this.game.cells[lane].head; unit != null; unit = unit.next) {
                assertTrue(unit.type < 0 || unit.yPos == 15);
            }
        }
    }

    @Test
    public void enemiesWalkDownAndStepAsideRoundWhatBlocksThem() {
        Host.clearField(this.game);
        // The rock blocks lane 5 and the blocker in lane 4 blocks the left, so the enemy steps
        // right into lane 6, at x 90.
        GameUnit enemy = Host.put(this.game, 0, 5, 15);
        GameUnit rock = Host.put(this.game, -1, 5, 60);
        Host.put(this.game, -2, 4, 30);
        assertTrue(Host.playUntil(this.game, 10000, () -> enemy.yPos > rock.yPos));
        assertEquals(6, enemy.lane);
        assertEquals(6 * 15, enemy.xPos);
    }

    @Test
    public void archersArriveInBurstsAndShootArrows() throws InterruptedException {
        // Level 7 has 4 archers of type 4. Two come at once; the other two come as one burst after
        // a real 2500-ms spawn interval.
        this.game.levelIndex = 6;
        this.game.nextLevel();
        assertEquals(LevelData.burstSizes[7], Host.count(this.game, 4));
        assertEquals(LevelData.slotCountTable[1][7] - LevelData.burstSizes[7], this.game.burstsLeft[0]);
        Thread.sleep(LevelData.spawnIntervals[7] + 50);
        this.game.update(System.currentTimeMillis());
        assertEquals(0, this.game.burstsLeft[0]);
        assertTrue(Host.playUntil(this.game, 2000, () -> Host.count(this.game, 11) > 0));
    }

    @Test
    public void catapultsShuttleBetweenLanesAndThrowBalls() {
        Host.clearField(this.game);
        // Within a second the catapult throws a ball (type 12); later it moves to lane 4 and back
        // to lane 5.
        GameUnit catapult = Host.put(this.game, 6, 5, 15);
        assertTrue(Host.playUntil(this.game, 1000, () -> Host.count(this.game, 12) > 0));
        assertTrue(Host.playUntil(this.game, 20000, () -> catapult.lane == 4));
        assertTrue(Host.playUntil(this.game, 120000, () -> catapult.lane == 5));
    }

    @Test
    public void enemiesThatReachTheBottomLineLeaveTheField() {
        Host.clearField(this.game);
        // An enemy 21 px above the bottom line must leave its lane and the placed count within 500
        // ms.
        Host.put(this.game, 0, 3, Constants.bottomLineY - 21);
        this.game.placedCount = 1;
        assertTrue(Host.playUntil(this.game, 500, () -> this.game.cells[3].head == null));
        assertEquals(0, this.game.placedCount);
    }
}

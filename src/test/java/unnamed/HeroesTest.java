/*
 * Drives the heroes through the canvas's key handler and Host's simulated clock: walking and
 * scrolling, firing, weapons against enemies, rocks, blockers and arrows, enemy shots, and handing
 * over to the next hero. Each test gets a fresh MIDlet with no save and a new game started on its
 * canvas.
 */
package unnamed;

import static org.junit.Assert.*;

import com.playw.alexander.AlexanderMIDlet;

import org.junit.Before;
import org.junit.Test;

public class HeroesTest {

    private AlexanderMIDlet midlet;
    private GameCanvas canvas;
    private LevelManager game;

    @Before
    public void setUp() throws Exception {
        this.midlet = Host.midlet();
        this.canvas = this.midlet.gameCanvas;
        this.game = new LevelManager(this.midlet);
        this.canvas.start(this.game);
    }

    /**
     * Sends keyCode as if pressed: here -3 and -4 walk one 15-px lane left and right, -5 fires and
     * -1 switches hero.
     */
    private void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            this.canvas.keyPressed(keyCode);
        }
    }

    @Test
    public void heroWalksTheWholeFieldAndItScrollsWithHim() {
        Player hero = this.game.currentPlayer;
        // One press more than there are moves: the last is refused at the right edge, so the hero
        // stops on the last lane, at (cells - 1) * 15.
        press(-4, this.game.cells.length);
        assertEquals((this.game.cells.length - 1) * 15, hero.cursorX);
        assertEquals(hero.cursorX, hero.targetX);
        assertTrue(this.game.offset > 0);
        press(-3, this.game.cells.length);
        assertEquals(0, hero.cursorX);
        assertEquals(0, this.game.offset);
    }

    @Test
    public void fireThrowsTheWeaponUpTheHerosLaneWhileHeHasAmmo() {
        Host.clearField(this.game);
        Player hero = this.game.currentPlayer;
        // Two steps right put the hero at x 30, so his weapon starts at x 35 and lands in lane 35
        // / 15 = 2, on the bottom line.
        press(-4, 2);
        press(-5, 1);
        GameUnit weapon = this.game.cells[2].head;
        assertEquals(8, weapon.type);
        assertEquals(Constants.bottomLineY, weapon.yPos);
        assertEquals(Player.initialAmmo[0] - 1, hero.ammo);
        // With no ammo, fire does nothing, so the weapon already thrown is still the only one.
        hero.ammo = 0;
        press(-5, 1);
        assertEquals(1, Host.count(this.game, 8));
    }

    @Test
    public void weaponsKillTheEnemiesTheyMeetAndTheScoreRises() {
        Host.clearField(this.game);
        GameUnit horseman = Host.put(this.game, 5, 0, 60);
        GameUnit catapult = Host.put(this.game, 6, 3, 40);
        catapult.lastSpawnCheck = this.game.currentTime;
        this.game.placedCount = 2;
        // Two weapons go up lane 0 at the horseman. Four steps right then put the hero at x 60, so
        // the third weapon climbs lane 4 and strikes the catapult in lane 3 beside it once.
        press(-5, 2);
        press(-4, 4);
        press(-5, 1);
        // Ends once only the catapult is still counted as placed. The kill raises the game score
        // to 4 and the hero's own score to 1.
        assertTrue(Host.playUntil(this.game, 3000, () -> this.game.placedCount == 1));
        assertNull(this.game.cells[0].head);
        assertTrue(horseman.health <= 0);
        assertEquals(4, this.game.score);
        assertEquals(1, this.game.currentPlayer.score);
        assertEquals(GameUnit.enemyHealth[6] - 1, catapult.health);
    }

    @Test
    public void weaponStopsAtObstaclesPassesBlockersDestroysArrowsAndTheSecondHerosHalfway() {
        Host.clearField(this.game);
        // A rock (type -1) stops the weapon below it and stays in the lane.
        GameUnit rock = Host.put(this.game, -1, 0, 80);
        press(-5, 1);
        GameUnit weapon = this.game.cells[0].head;
        assertTrue(Host.playUntil(this.game, 2000, () -> Host.count(this.game, 8) == 0));
        assertTrue(weapon.yPos > rock.yPos);
        assertSame(rock, this.game.cells[0].head);

        Host.clearField(this.game);
        // A blocker (type -2) lets the weapon climb past it to the top.
        Host.put(this.game, -2, 0, 80);
        press(-5, 1);
        weapon = this.game.cells[0].head;
        assertTrue(Host.playUntil(this.game, 2000, () -> Host.count(this.game, 8) == 0));
        assertTrue(weapon.yPos < 10);

        Host.clearField(this.game);
        // The weapon destroys the falling arrow, so the only ammo spent is the one throw.
        Host.put(this.game, 11, 0, 40);
        int ammo = this.game.currentPlayer.ammo;
        press(-5, 1);
        assertTrue(Host.playUntil(this.game, 2000, () -> this.game.cells[0].head == null));
        assertEquals(ammo - 1, this.game.currentPlayer.ammo);

        // The second hero's weapon (type 9) stops by halfway, at y 110 or below.
        this.game.nextLevel();
        press(-1, 1);
        Host.clearField(this.game);
        press(-5, 1);
        weapon = this.game.cells[0].head;
        assertEquals(9, weapon.type);
        assertTrue(Host.playUntil(this.game, 2000, () -> Host.count(this.game, 9) == 0));
        assertTrue(weapon.yPos >= GameConfig.screenHeight / 2);
    }

    @Test
    public void enemyShotsCostAmmoOnlyWhenTheyReachTheHero() {
        Host.clearField(this.game);
        Player hero = this.game.currentPlayer;
        // Only the arrow in lane 0 falls in the column of the hero at x 0. The ball in lane 8
        // falls past him and costs nothing.
        Host.put(this.game, 11, 0, 150);
        Host.put(this.game, 12, 8, 150);
        assertTrue(Host.playUntil(this.game, 1000, () -> Host.count(this.game, 11) + Host.count(this.game, 12) == 0));
        assertEquals(Player.initialAmmo[0] - 1, hero.ammo);
    }

    @Test
    public void spentHeroMakesWayForTheNextUntilNoneIsLeft() {
        // On the first level, switching keeps the first hero; after nextLevel it moves to the
        // second.
        press(-1, 1);
        assertSame(this.game.players[0], this.game.currentPlayer);
        this.game.nextLevel();
        press(-1, 1);
        assertSame(this.game.players[1], this.game.currentPlayer);
        this.game.currentPlayer.ammo = 0;
        this.game.checkGameOver();
        assertSame(this.game.players[2], this.game.currentPlayer);
        assertEquals(0, this.canvas.mode);
        // Once every hero is out of ammo, play stops and the canvas shows the game-over outcome.
        this.game.players[2].ammo = 0;
        this.game.players[0].ammo = 0;
        this.game.checkGameOver();
        assertEquals(5, this.canvas.mode);
        assertEquals(26, this.midlet.gameState);
    }
}

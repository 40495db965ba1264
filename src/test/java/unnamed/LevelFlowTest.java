/*
 * Drives the level flow through the menu and game canvas. Each test gets a midlet from Host,
 * starts it and picks main-menu items with choose. It then changes LevelManager fields while
 * holding the canvas monitor, so the change lands as one step against any code synchronized on the
 * canvas. It waits for canvas mode 5 with waitForOutcome and answers the screens that follow with
 * key presses. Saved progress is read back through a fresh LevelManager in saved().
 */
package unnamed;

import static org.junit.Assert.*;

import com.playw.alexander.AlexanderMIDlet;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class LevelFlowTest {

    private AlexanderMIDlet midlet;
    private GameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        this.midlet = Host.midlet();
        this.canvas = this.midlet.gameCanvas;
        this.midlet.startApp();
    }

    /**
     * Selects the item on the List currently shown and fires SELECT_COMMAND as the list would,
     * then returns whatever game the canvas holds afterwards.
     */
    private LevelManager choose(int item) throws InterruptedException {
        List menu = (List) Host.shown(this.midlet, List.class);
        menu.setSelectedIndex(item, true);
        this.midlet.commandAction(List.SELECT_COMMAND, menu);
        return this.canvas.game;
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, then asserts mode 5, so a game that never
     * reaches it fails instead of hanging.
     */
    private void waitForOutcome() throws InterruptedException {
        for (int i = 0; i < 100 && this.canvas.mode != 5; i++) {
            Thread.sleep(20);
        }
        assertEquals(5, this.canvas.mode);
    }

    /**
     * The index is preset to -1 so the returned value is what loadProgress read, not the field's
     * starting value.
     */
    private LevelManager saved() {
        LevelManager game = new LevelManager(this.midlet);
        game.levelIndex = -1;
        game.loadProgress();
        return game;
    }

    @Test
    public void wonLevelGoesOnToTheNextAndIsSaved() throws InterruptedException {
        LevelManager game = choose(0);
        synchronized (this.canvas) {
            // Zeroing both counts is the state this test treats as a won level.
            game.remainingItems = 0;
            game.placedCount = 0;
        }
        waitForOutcome();
        assertEquals(22, this.midlet.gameState);
        this.canvas.keyPressed(-5);
        assertEquals(0, this.canvas.mode);
        assertEquals(1, game.levelIndex);
        assertEquals(LevelData.slotCount[1], this.midlet.enemySprites.length);
        // The live game is already at level 1, yet the read-back save holds 0.
        assertEquals(0, saved().levelIndex);
    }

    @Test
    public void leavingSavesTheLevelAndContinueResumesIt() throws InterruptedException {
        LevelManager game = choose(0);
        synchronized (this.canvas) {
            game.nextLevel();
            // Emptying player 2's ammo gives a value that only a restored save can bring back.
            game.players[2].ammo = 0;
        }
        this.canvas.keyPressed(-7);
        assertNull(this.canvas.game);
        game = choose(1);
        assertEquals(1, game.levelIndex);
        // Player 1 gets the level's initial ammo while player 2 keeps 0, so ammo is restored per
        // player.
        assertEquals(Player.initialAmmo[1], game.players[1].ammo);
        assertEquals(0, game.players[2].ammo);
    }

    @Test
    public void continueWithNoSaveStartsAtTheFirstLevel() throws InterruptedException {
        assertEquals(0, choose(1).levelIndex);
    }

    @Test
    public void aLowerLevelDoesNotOverwriteABetterSave() {
        LevelManager better = new LevelManager(this.midlet);
        // better calls nextLevel twice and lower once. The read-back 1 matches what better's save
        // yields under the mapping seen above, where level 1 reads back as 0.
        better.nextLevel();
        better.nextLevel();
        better.saveProgressIfBetter();
        LevelManager lower = new LevelManager(this.midlet);
        lower.nextLevel();
        lower.saveProgressIfBetter();
        assertEquals(1, saved().levelIndex);
    }

    @Test
    public void difficultyFromTheMenuIsReadByTheNextGame() throws InterruptedException {
        choose(2);
        assertEquals(2, this.midlet.difficulty);
        // A second pick of item 2 takes difficulty from 2 back to 0, and the game started next
        // copies that 0.
        choose(2);
        assertEquals(0, this.midlet.difficulty);
        assertEquals(0, choose(0).difficulty);
    }

    @Test
    public void gameOverAndTheEndReturnToTheMenu() throws InterruptedException {
        LevelManager game = choose(0);
        synchronized (this.canvas) {
            game.currentPlayer.ammo = 0;
        }
        waitForOutcome();
        assertEquals(26, this.midlet.gameState);
        this.canvas.keyPressed(-5);
        assertNull(this.canvas.game);

        game = choose(0);
        synchronized (this.canvas) {
            // Setting index 6 before nextLevel and a win leads the flow to its final screen, not
            // to another level.
            game.levelIndex = 6;
            game.nextLevel();
            game.remainingItems = 0;
            game.placedCount = 0;
        }
        waitForOutcome();
        this.canvas.keyPressed(-5);
        assertEquals(1, this.midlet.gameState);
        assertEquals(5, this.canvas.mode);
        // One frame is painted to an offscreen screen-sized image before the last key press, which
        // must clear the game and show the menu List again.
        this.canvas.paint(Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight).getGraphics());
        this.canvas.keyPressed(-5);
        assertNull(this.canvas.game);
        assertTrue(Host.shown(this.midlet, List.class) instanceof List);
    }
}

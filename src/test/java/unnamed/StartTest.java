/*
 * Starts the app and checks that the menu has four items and that picking the first shows the game
 * canvas with a game on level 0. That game's cells are sized by LevelData.cellCounts[0], and the
 * midlet's enemy sprites by LevelData.slotCount[0].
 */
package unnamed;

import static org.junit.Assert.*;

import com.playw.alexander.AlexanderMIDlet;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void menuStartsANewGameOnTheFirstLevel() throws Exception {
        AlexanderMIDlet midlet = Host.midlet();
        midlet.startApp();
        List menu = (List) Host.shown(midlet, List.class);
        assertEquals(4, menu.size());
        menu.setSelectedIndex(0, true);
        midlet.commandAction(List.SELECT_COMMAND, menu);
        assertSame(midlet.gameCanvas, Host.shown(midlet, GameCanvas.class));
        LevelManager game = midlet.gameCanvas.game;
        assertEquals(0, game.levelIndex);
        assertEquals(LevelData.cellCounts[0], game.cells.length);
        assertEquals(LevelData.slotCount[0], midlet.enemySprites.length);
    }
}

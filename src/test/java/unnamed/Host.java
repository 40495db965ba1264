package unnamed;

import com.playw.alexander.AlexanderMIDlet;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Sets up MicroEmulator's device once for the test JVM, gives each test its own MIDlet with no
 * save, and runs a game on a clock of its own.
 */
final class Host {

    private static boolean started;

    static AlexanderMIDlet midlet() throws Exception {
        if (!started) {
            // The headless device may start only once per JVM.
            Headless.main(new String[] { "com.playw.alexander.AlexanderMIDlet" });
            started = true;
        }
        try {
            // Removes any save so Continue starts fresh; a missing store throws, which is ignored.
            RecordStore.deleteRecordStore("GAME_LEVEL");
        } catch (Exception e) {
        }
        return new AlexanderMIDlet();
    }

    /**
     * Plays frames of 50 ms until the condition holds; false when it still fails after millis.
     */
    static boolean playUntil(LevelManager game, int millis, BooleanSupplier condition) {
        // Never runs the game's clock backwards; frames are simulated, not waited for.
        long now = Math.max(game.currentTime, System.currentTimeMillis());
        // 1000 ms allows at most 20 frames.
        for (int t = 0; t < millis && !condition.getAsBoolean(); t += 50) {
            now += 50;
            game.update(now);
        }
        return condition.getAsBoolean();
    }

    /**
     * An empty field: the level's lanes with no units and nothing left to come, the heroes on
     * them, and the clock started.
     */
    static void clearField(LevelManager game) {
        game.createCells();
        game.remainingItems = 0;
        for (int i = 0; i < game.players.length; i++) {
            // The heroes throw into player.cells, so they must share the new lanes.
            game.players[i].cells = game.cells;
        }
        game.update(Math.max(game.currentTime, System.currentTimeMillis()));
    }

    /**
     * A unit of the type placed at lane * 15 and y, as the game places its units.
     */
    static GameUnit put(LevelManager game, int type, int lane, int y) {
        GameUnit unit = new GameUnit((byte) type, game);
        // Shots are placed 5 px into the lane, as Player.fire does.
        if (type >= 11) {
            unit.setPosition(lane * 15 + 5, y);
        } else {
            unit.xPos = lane * 15;
            unit.yPos = y;
        }
        // Linked with no room check, so a test may stack overlapping units.
        game.cells[lane].link(unit);
        return unit;
    }

    static int count(LevelManager game, int type) {
        int count = 0;
        for (int i = 0; i < game.cells.length; i++) {
            for (GameUnit unit = game.cells[i].head; unit != null; unit = unit.next) {
                if (unit.type == type) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The screen on show once the display has switched to one of the given kind (it switches on
     * its own thread).
     */
    static Displayable shown(AlexanderMIDlet midlet, Class<?> kind) throws InterruptedException {
        // Waits up to 100 x 20 ms = 2 s, then returns whatever is shown, of any kind.
        for (int i = 0; i < 100 && !kind.isInstance(Display.getDisplay(midlet).getCurrent()); i++) {
            Thread.sleep(20);
        }
        return Display.getDisplay(midlet).getCurrent();
    }
}

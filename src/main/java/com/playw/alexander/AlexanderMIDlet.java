package com.playw.alexander;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;

import unnamed.AnimatedSprite;
import unnamed.GameCanvas;
import unnamed.GameImage;
import unnamed.GameMidlet;
import unnamed.LevelManager;
import unnamed.ResourceManager;

/**
 * The start of the game: its menu, the canvas it plays on, and the images and tones it shares.
 */
public final class AlexanderMIDlet extends GameMidlet implements CommandListener {

    /**
     * The tone (a MIDI note) of a dying enemy.
     */
    public static final int dyingEffect = 76;
    /**
     * Indexed by difficulty, 0 to 2; the menu's third item shows the entry for the current value.
     */
    private static final String[] difficultyNames = { "Difficulty: easy", "Difficulty: normal", "Difficulty: hard" };

    public GameCanvas gameCanvas = new GameCanvas(this);
    public int gameState;
    /**
     * Starts at 1, so the menu first reads "Difficulty: normal".
     */
    public byte difficulty = 1;
    public AnimatedSprite[] enemySprites;
    public AnimatedSprite[] dyingSprites;
    private GameImage[] images = new GameImage[8];
    private String[] imageNames = new String[8];
    private List menu;
    private boolean playing = false;

    public void startApp() {
        // startApp runs again after every pause; building the menu only once keeps a second canvas
        // thread from starting.
        if (this.menu == null) {
            this.menu = new List("Lane Battle", List.IMPLICIT, new String[] { "New game", "Continue", difficultyNames[this.difficulty], "Exit" }, null);
            this.menu.setCommandListener(this);
            new Thread(this.gameCanvas).start();
            showMenu();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public final void showMenu() {
        Display.getDisplay(this).setCurrent(this.menu);
    }

    public void commandAction(Command c, Displayable d) {
        int item = this.menu.getSelectedIndex();
        if (item == 2) {
            // Cycles 0, 1, 2, 0 and relabels item 2 in place, so the menu keeps its four items.
            this.difficulty = (byte) ((this.difficulty + 1) % 3);
            this.menu.set(2, difficultyNames[this.difficulty], null);
        } else if (item == 3) {
            notifyDestroyed();
        } else {
            // Item 0 starts a new game and item 1 continues.
            play(item == 1);
        }
    }

    /**
     * A new game at the chosen difficulty, or with resume the saved one (the first level when
     * there is no save).
     */
    public final void play(boolean resume) {
        LevelManager game = new LevelManager(this);
        if (resume) {
            // -1 is the level before the first, so with no save nextLevel lands on level 0.
            game.levelIndex = -1;
            game.loadProgress();
            game.nextLevel();
        }
        this.gameCanvas.start(game);
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }

    /**
     * The image kept in a cache slot; a slot that holds another image is loaded again.
     */
    public final GameImage getImage(String name, byte slot) {
        // A slot is reloaded only when its name changes. The canvas uses slot 5 for the hero and
        // slots 6 and 7 for the decorations.
        if (!name.equals(this.imageNames[slot])) {
            this.images[slot] = ResourceManager.getInstance().loadImage(name);
            this.imageNames[slot] = name;
        }
        return this.images[slot];
    }

    /**
     * Plays a short tone beside the game; nothing is heard where the machine has no sound.
     */
    public final void playEffect(final int note) {
        // One tone at a time: a request made while a tone sounds is dropped, not queued.
        if (this.playing) {
            return;
        }
        this.playing = true;
        new Thread() {
            public void run() {
                try {
                    // 100 ms at volume 60. Failures are swallowed so that playing is always
                    // cleared.
                    Manager.playTone(note, 100, 60);
                } catch (Exception e) {
                }
                playing = false;
            }
        }.start();
    }
}

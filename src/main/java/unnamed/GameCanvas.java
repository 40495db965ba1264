package unnamed;

import com.playw.alexander.AlexanderMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The playing field: runs the game every 50 ms, turns keys into the hero's moves and draws each
 * frame. Mode 0 plays; mode 5 shows the outcome named by the MIDlet's gameState.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private static final String[] decorationNames = { "decorado_1.png", "decorado_2.png" };

    public byte mode = 0;
    public LevelManager game;
    private AlexanderMIDlet midlet;
    private KeyMapper keyMapper = new KeyMapper();
    private ColorBackground background = new ColorBackground();
    private ScoreBoardBigFont digits = new ScoreBoardBigFont();
    private BitmapFont text = new BitmapFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xFFFFFF);

    public GameCanvas(AlexanderMIDlet midlet) {
        this.midlet = midlet;
        this.background.color = 0x707848;
        setFullScreenMode(true);
    }

    /**
     * Plays the game's current level, with the sprites of its enemy types.
     */
    public final synchronized void start(LevelManager game) {
        int count = LevelData.slotCount[game.levelIndex];
        this.midlet.enemySprites = new AnimatedSprite[count];
        this.midlet.dyingSprites = new AnimatedSprite[count];
        for (int i = 0; i < count; i++) {
            int type = LevelData.firstTypes[game.levelIndex] + i;
            this.midlet.enemySprites[i] = sprite(GameUnit.enemyImageNames[type], type);
            this.midlet.dyingSprites[i] = sprite("muerte_" + GameUnit.enemyImageNames[type], type);
        }
        game.currentPlayer.moveTo(0, Constants.bottomLineY);
        this.game = game;
        this.mode = 0;
    }

    private static AnimatedSprite sprite(String name, int type) {
        return new AnimatedSprite(ResourceManager.getInstance().loadImage(name), GameUnit.unitWidths[type], GameUnit.unitHeights[type]);
    }

    public final void run() {
        while (true) {
            synchronized (this) {
                if (this.game != null && this.mode == 0) {
                    this.game.update(System.currentTimeMillis());
                    this.game.checkGameOver();
                }
            }
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        // KeyMapper's keys: 3 left, 4 right, 5 up, 2 fire, 1 the right soft key.
        char key = this.keyMapper.mapKey(keyCode);
        boolean toMenu = false;
        synchronized (this) {
            if (this.game == null) {
                return;
            }
            Player hero = this.game.currentPlayer;
            if (this.mode == 5) {
                // Fire goes on: to the next level after a level won, else back to the menu.
                if (key == '\u0002' && this.midlet.gameState == 22) {
                    this.game.nextLevel();
                    if (this.midlet.gameState != 1) {
                        this.game.saveProgressIfBetter();
                        start(this.game);
                    }
                } else if (key == '\u0002') {
                    toMenu = true;
                }
            } else if (key == '\u0003' && hero.cursorX >= 15) {
                hero.moveTo(hero.cursorX - 15, hero.cursorY);
                if (hero.cursorX < this.game.offset) {
                    this.game.retreat((byte) 15);
                }
            } else if (key == '\u0004' && hero.cursorX < (this.game.cells.length - 1) * 15) {
                hero.moveTo(hero.cursorX + 15, hero.cursorY);
                if (hero.cursorX + 30 > this.game.offset + GameConfig.screenWidth) {
                    this.game.advance((byte) 15);
                }
            } else if (key == '\u0005') {
                this.game.switchPlayer();
            } else if (key == '\u0002') {
                hero.fire(this.game);
            } else if (key == '\u0001') {
                this.game.saveProgress();
                toMenu = true;
            }
            if (toMenu) {
                this.game = null;
            }
        }
        if (toMenu) {
            this.midlet.showMenu();
        }
    }

    protected final synchronized void paint(Graphics g) {
        int width = GameConfig.screenWidth;
        int height = GameConfig.screenHeight;
        g.setClip(0, 0, width, height);
        this.background.paintBackground(g);
        if (this.game == null) {
            return;
        }
        LevelManager game = this.game;
        Player hero = game.currentPlayer;
        // After the last level the level tables have ended, so the end is shown over no field.
        if (this.mode != 5 || this.midlet.gameState != 1) {
            paintField(g, game, hero);
        }
        g.setClip(0, 0, width, height);
        this.digits.drawString(String.valueOf(game.score), g, 2, 2);
        this.digits.drawAligned(String.valueOf(hero.ammo), g, 0, 2, width - 2, 3);
        // Marks the lowest enemy out of sight on each side.
        g.setColor(0xFFFF00);
        if (game.lockedTargets[0] != null) {
            int y = game.lockedTargets[0].yPos;
            g.fillTriangle(0, y + 5, 6, y, 6, y + 10);
        }
        if (game.lockedTargets[1] != null) {
            int y = game.lockedTargets[1].yPos;
            g.fillTriangle(width - 1, y + 5, width - 7, y, width - 7, y + 10);
        }
        if (this.mode == 5) {
            SaveRecord info = game.toLevelInfo();
            String message = "Game over";
            if (this.midlet.gameState == 22) {
                message = "Level " + (info.level + 1) + " complete!";
            } else if (this.midlet.gameState == 1) {
                message = "All levels done!";
            }
            g.setColor(0);
            g.fillRect(8, 70, width - 16, 80);
            this.text.drawWrapped(message + "\nScore " + info.score + "\n\nPress fire", g, true, 10, 0, width - 20, height, 2, null);
        }
    }

    // The level, translated by the field's offset: decorations, every unit, the current hero.
    private void paintField(Graphics g, LevelManager game, Player hero) {
        int width = GameConfig.screenWidth;
        int height = GameConfig.screenHeight;
        g.translate(-game.offset, 0);
        for (int i = 0; i < game.decorationX.length; i++) {
            g.setClip(game.offset, 0, width, height);
            g.drawImage(this.midlet.getImage(decorationNames[game.decorationVariants[i]], (byte) (6 + game.decorationVariants[i])).image, game.decorationX[i], game.decorationY[i], 20);
        }
        for (int i = 0; i < game.cells.length; i++) {
            for (GameUnit unit = game.cells[i].head; unit != null; unit = unit.next) {
                unit.paintObstacle(g);
                unit.paintDispatch(g);
            }
        }
        g.setClip(game.offset, 0, width, height);
        g.drawImage(this.midlet.getImage(GameUnit.heroImageNames[hero.slotIndex], (byte) 5).image, hero.cursorX, hero.cursorY, 20);
        g.translate(game.offset, 0);
    }
}

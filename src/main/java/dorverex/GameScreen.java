/*
 * Runs a tile-based platform game on a GameCanvas, with a thread loop that polls keys, moves the
 * player, actors, effects and projectiles of a LevelView, resolves tile and sprite collisions, and
 * draws each frame. The state field picks what the loop does: a 3 second starting splash, play, an
 * idle menu, or won and game over screens that end the loop after 3 seconds and hand control to
 * the app menu. Level, score, lives and health are written to and read back from record 1 of the
 * "gamesave" record store. Either newGame or getSpeed starts the loop thread, and commandAction
 * saves and leaves for the menu.
 */
package dorverex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/*
 Oyun ekranı: oyun döngüsünü, tuş kontrollerini, çarpışmaları, çizimi
 ve kayıtlı oyunun yüklenmesini yönetir.
 */
public final class GameScreen extends GameCanvas implements Runnable, CommandListener {

    /**
     * Hands out consecutive numbers as the static fields below initialize in order, giving PLAYING
     * 0, MENU 1, WON 2, GAME_OVER 3 and STARTING 4.
     */
    private static int stateCounter = 0;
    /**
     * states *
     */
    private static int STATE_PLAYING = stateCounter++;
    public static int STATE_MENU = stateCounter++;
    public static int STATE_WON = stateCounter++;
    public static int STATE_GAME_OVER = stateCounter++;
    private static int STATE_STARTING = stateCounter++;
    /**
     * The screen built most recently, set in the constructor and returned by the static
     * reverseSpeed.
     */
    private static GameScreen instance;
    private LevelView world;
    private Thread gameThread;
    private boolean running;
    private int state;
    /**
     * Set when the player touches a knight in state 2, and consumed at the top of the next
     * non-menu frame in run, which moves to the next level.
     */
    private boolean advancePending;
    private long stateStartTime;
    private int score;
    private int level;
    private Font font;
    private Image readyImage;
    private Command menuCommand;
    /**
     * Frames counted in the previous one-second window, shown at the bottom of the screen by
     * render.
     */
    private int fps = 0;
    private int frameCount = 0;
    private long fpsWindowStart = 0;

    public GameScreen() {
        // Passing true suppresses key events for the game keys, so the loop reads them through
        // getKeyStates instead.
        super(true);
        instance = this;
        menuCommand = new Command("Menu", Command.SCREEN, 1);
        addCommand(menuCommand);
        setCommandListener(this);
        // A failed image load is swallowed, leaving readyImage as it was.
        try {
            readyImage = Image.createImage("/dorverex/res/knightstale_GetReady.png");
            Image.createImage("/dorverex/res/knightstale_loading.png");
            
        } catch (Exception e) {
        }
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        level = 1;
        // A world exists from construction so that render and saveGame have a player to read
        // before any game is started.
        world = new LevelView(getWidth(), getHeight());
    }

    /**
     * Sets the state and records when it began. The STARTING, WON and GAME_OVER timers measure
     * from this time.
     */
    public final void setState(int state) {
        this.state = state;
        stateStartTime = System.currentTimeMillis();
    }

    public final int getState() {
        return state;
    }

    /**
     * Returns the last constructed screen, or null before one is built.
     */
    public static GameScreen reverseSpeed() {
        return instance;
    }

    /**
     * Starts a new game at level 1 with score 0 in a new LevelView, so the player starts with 3
     * lives and full health. The game thread is created unless one is still running.
     */
    public final void newGame() {
        // A fresh LevelView replaces the old one, so nothing from a previous game carries over.
        world = new LevelView(getWidth(), getHeight());
        this.level = 1;
        world.loadLevel(level);
        score = 0;
        running = true;
        setState(STATE_STARTING);
        advancePending = false;
        if (gameThread == null || !gameThread.isAlive()) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * In MENU the loop keeps running but only sleeps in 500 ms steps, and nothing moves or is
     * drawn.
     */
    public final void pause() {
        setState(STATE_MENU);
    }

    public final void resume() {
        // Going through STARTING shows the ready splash for 3 seconds before play continues.
        setState(STATE_STARTING);
    }

    /**
     * Each pass handles a pending level change, updates the world while playing, runs the state
     * timers, renders, counts frames and then sleeps so that a frame takes about 50 ms.
     */
    public final void run() {
        long lastFrame = System.currentTimeMillis();
        while (running) {
            
            // Milliseconds since the previous frame, passed to every update so that timers and
            // animations run at the same rate whatever the frame rate.
            long elapsed = System.currentTimeMillis() - lastFrame;
            if (state != STATE_MENU) {
                // This makes lastFrame equal the time read just above, so the next elapsed value
                // covers one frame.
                lastFrame += elapsed;
                // Three levels exist, so advancing from level 3 gives 4, which sets WON without
                // loading anything.
                if (advancePending) {
                    level++;
                    if (level > 3) {
                        setState(STATE_WON);
                    } else {
                        world.loadLevel(level);
                    }
                    advancePending = false;
                }
                long now = System.currentTimeMillis();
                if (state == STATE_PLAYING) {
                    Player player = world.getPlayer();
                    int speed = 0;
                    // Left sets the speed to minus moveSpeed and right adds moveSpeed, so holding
                    // both gives 0. Fire sets state 3 only when the player can act, and moveSprite
                    // treats state 3 as an attack.
                    int keys = getKeyStates();
                    if (player.isAlive()) {
                        if ((keys & LEFT_PRESSED) != 0) {
                            speed = 0 - player.getMoveSpeed();
                        }
                        if ((keys & RIGHT_PRESSED) != 0) {
                            speed += player.getMoveSpeed();
                        }
                        if ((keys & UP_PRESSED) != 0) {
                            player.jump();
                        }
                        if ((keys & FIRE_PRESSED) != 0 && player.canAct()) {
                            player.setState((byte) 3);
                        }
                        player.setSpeed(speed);
                    }
                    // The player is moved and collided before the view follows it, and only then
                    // is its animation updated.
                    moveSprite(world.getPlayer());
                    world.updateView();
                    world.getPlayer().update(elapsed);
                    // Actors are moved and updated, while knights are only updated and stay where
                    // they are.
                    Enumeration enumeration = world.getActors();
                    while (enumeration.hasMoreElements()) {
                        Sprite sprite = (Sprite) enumeration.nextElement();
                        if (sprite instanceof Actor) {
                            Actor actor = (Actor) sprite;
                            // Actors in state 5 or not alive are neither moved nor updated. A
                            // stopped actor whose x lies between viewX and viewX plus map width is
                            // started moving first.
                            if (actor.getState() != 5 && actor.isAlive()) {
                                if (actor.getSpeed() == 0 && actor.getState() != 5
                                        && actor.getX() > world.getViewX()
                                        && actor.getX() < world.getViewX() + world.getMapWidth()) {
                                    actor.startMoving();
                                }

                                moveSprite(actor);
                                actor.update(elapsed);
                            }

                        } else if (sprite instanceof Knight) {
                            ((Knight) sprite).update(elapsed);
                        }
                    }
                    // Effects are only updated, never moved or collided, and hidden ones are
                    // skipped.
                    Enumeration enumeration1 = world.getEffects();
                    while (enumeration1.hasMoreElements()) {
                        Effect2 effect2 = (Effect2) enumeration1.nextElement();
                        if (effect2.isVisible()) {
                            effect2.update(elapsed);
                        }
                    }
                    // Projectiles take part in tile collision through moveSprite, but player
                    // contact with them is handled inside moveSprite for the player.
                    Enumeration enumeration2 = world.getProjectiles();
                    while (enumeration2.hasMoreElements()) {
                        Actor projectile = (Actor) enumeration2.nextElement();
                        if (projectile.isAlive()) {
                            moveSprite(projectile);
                            projectile.update(elapsed);
                        }
                    }
                }
                if (state == STATE_STARTING) {
                    // STARTING lasts just over 3000 ms from the setState call that entered it.
                    if (System.currentTimeMillis() - stateStartTime > 3000L) {
                        setState(STATE_PLAYING);
                    }
                }
                if (state == STATE_GAME_OVER || state == STATE_WON) {
                    if (System.currentTimeMillis() - stateStartTime > 3000L) {
                        // Clearing running makes this the last pass, and the frame below still
                        // renders the end message once more.
                        running = false;
                        Dorverex.getApp().activateMenu();
                    }
                }
                render();
                // Frames are counted inside a one-second window, and when the window closes its
                // count becomes fps and a new window starts.
                if (System.currentTimeMillis() - fpsWindowStart > 1000) {
                    fpsWindowStart = System.currentTimeMillis();
                    fps = frameCount;
                    frameCount = 0;
                } else {
                    frameCount++;
                }
                // attempt to throttle thread to one frame per 50 milliseconds
                long targetDelay = 50;
                // Here now is reused as the frame's own duration: a 30 ms frame sleeps for 20 ms,
                // and a 60 ms frame only yields.
                if ((now = System.currentTimeMillis() - lastFrame) < targetDelay) {
                    try {
                        Thread.sleep(targetDelay - now);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        Thread.yield();
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Moves the actor along x and then along y, each checked separately against the tiles, so a
     * blocked axis does not stop the other. For the player it then resolves contact with actors,
     * knights and projectiles.
     */
    private void moveSprite(Actor actor) {
        // Gravity: every actor that is not airborne gains 1 in vertical speed each frame until a
        // tile stops it.
        if (!actor.isAirborne()) {
            actor.setVerticalSpeed(1 + actor.getVerticalSpeed());
        }
        int newX = actor.getX();
        int[] collisionTiles = findBlockingTiles(actor, newX += actor.getSpeed(), actor.getY());
        if (collisionTiles == null) {
            actor.setPosition(newX, actor.getY());
        } else {
            if (actor.getSpeed() > 0) {
                // Moving right into a tile puts the right edge one pixel left of that tile. For
                // example, if the tile starts at pixel 160 and the width is 16, x becomes 143.
                actor.setPosition(world.toPixelX(collisionTiles[0]) - (actor.getWidth() + 1), actor.getY());
            } else if (actor.getSpeed() < 0) {
                // Moving left puts the left edge one pixel right of the blocking tile's right
                // edge.
                actor.setPosition(world.toPixelX(collisionTiles[0] + 1) + 1, actor.getY());
            }
            // Any horizontal hit turns the actor around, which is how walking monsters bounce
            // between walls.
            actor.reverseSpeed();
        }
        int newY = actor.getY();
        collisionTiles = findBlockingTiles(actor, actor.getX(), newY += actor.getVerticalSpeed());
        if (collisionTiles == null) {
            actor.setPosition(actor.getX(), newY);
        } else {
            if (actor.getVerticalSpeed() > 0) {
                // Falling onto a tile aligns the actor's bottom with the tile's top, and a rising
                // actor is placed just below the tile instead.
                actor.setPosition(actor.getX(), world.toPixelY(collisionTiles[1]) - actor.getHeight());
            } else if (actor.getVerticalSpeed() < 0) {
                actor.setPosition(actor.getX(), world.toPixelY(collisionTiles[1] + 1));
            }
            actor.stopVertical();
            // Effect actors spawn effect 2 at their own position whenever they hit a floor or
            // ceiling.
            if (actor instanceof Effect) {
                world.spawnEffect(2, actor.getX(), actor.getY());
            }
        }
        if (actor instanceof Player) {
            boolean attacking = false;
            if (actor.getState() == 3) {
                attacking = true;
            }
            Actor player = actor;
            Enumeration enumeration = world.getActors();
            while (enumeration.hasMoreElements()) {
                Sprite other = (Sprite) enumeration.nextElement();
                if (player.collidesWith(other, false)) {
                    if (other instanceof Actor && other.isVisible()) {
                        Actor enemy = (Actor) other;
                        // An attack only hurts sprites on the side the player faces: facing left,
                        // the enemy's x must be smaller than the player's. A kill scores 100 and
                        // shows effect 2.
                        if (attacking && (player.facingLeft && player.getX() > enemy.getX()
                                || !player.facingLeft && player.getX() < enemy.getX())) {
                            enemy.damage(player.getAttackPower());
                            if (enemy.isAlive()) {
                                continue;
                            }
                            score += 100;
                            world.spawnEffect(2, enemy.getX(), enemy.getY());
                            continue;
                        }
                        // Any other contact hurts both sides: the player loses the enemy's attack
                        // power and the enemy loses 1. Effect 3 marks the player's death, and
                        // effect 2 marks the enemy's.
                        player.damage(enemy.getAttackPower());
                        enemy.damage(1);
                        if (!player.isAlive()) {
                            world.spawnEffect(3, player.getX(), player.getY());
                            continue;
                        }
                        if (!enemy.isAlive()) {
                            world.spawnEffect(2, enemy.getX(), enemy.getY());
                        }
                        continue;
                    }
                    // Knight state 0 gives 25 points and effect 0, state 1 gives a life, state 2
                    // asks for the next level, and state 3 can be kicked or pushed.
                    if (other instanceof Knight) {
                        Knight knight = (Knight) other;
                        switch (knight.getState()) {
                            case 0:
                                score += 25;
                                world.spawnEffect(0, knight.getX(), knight.getY());
                                break;
                            case 1:
                                world.getPlayer().setLives(world.getPlayer().getLives() + 1);
                                break;
                            case 2:
                                advancePending = true;
                                break;
                            case 3:
                                // Landing on a stopped knight starts it walking and bounces the
                                // player upward at twice the falling speed, so a vertical speed of
                                // 3 becomes -6.
                                if (((Player) player).isStopped() && player.getVerticalSpeed() > 0) {
                                    knight.startWalking();
                                    player.setVerticalSpeed(-2 * player.getVerticalSpeed());
                                    break;
                                }
                                if (player.getSpeed() > 0) {
                                    knight.move(player.getMoveSpeed(), 0);
                                    break;
                                }
                                if (player.getSpeed() < 0) {
                                    knight.move(-player.getMoveSpeed(), 0);
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        // Knights not in state 3 are hidden here, and MIDP's collidesWith ignores
                        // hidden sprites, so each pickup is counted once.
                        if (knight.getState() != 3) {
                            knight.setVisible(false);
                        }
                    }
                }
            }
            // A projectile hit while attacking toward it is damaged and scores 10 when destroyed.
            // Otherwise it disappears, hurts the player and shows effect 2.
            Enumeration enumeration1 = world.getProjectiles();
            while (enumeration1.hasMoreElements()) {
                Sprite other2 = (Sprite) enumeration1.nextElement();
                if (player.collidesWith(other2, false) && other2 instanceof Actor && other2.isVisible()) {
                    Actor projectile = (Actor) other2;
                    if (attacking && (player.facingLeft && player.getX() > projectile.getX()
                            || !player.facingLeft && player.getX() < projectile.getX())) {
                        projectile.damage(player.getAttackPower());
                        if (projectile.isAlive()) {
                            continue;
                        }
                        score += 10;
                        continue;
                    }
                    projectile.setVisible(false);
                    player.damage(projectile.getAttackPower());
                    world.spawnEffect(2, projectile.getX(), projectile.getY());
                }
            }
        }
    }

    private void render() {
        Graphics g = getGraphics();
        // The map and the score are drawn only while playing, while the lives icon and count are
        // drawn in every state.
        if (state == STATE_PLAYING) {
            world.paint(g, 0, 0);
            g.setColor(0xFFFFFF);
            g.setFont(font);
            g.drawString(score + "", getWidth() - 2, 12, Graphics.RIGHT | Graphics.TOP);
        }

        g.drawImage(world.getLifeImage(), 6, 10, Graphics.TOP | Graphics.LEFT);
        g.drawString(world.getPlayer().getLives() + "", 25, 12, Graphics.TOP | Graphics.LEFT);
        if (state == STATE_GAME_OVER) {
            g.setColor(0xFFCC66);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            // The x and y are the screen centre with a top-left anchor, so the text starts at the
            // centre and extends right and down.
            g.drawString("Oyun Bitti", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else if (state == STATE_WON) {
            g.setColor(0xFFCC66);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            g.drawString("Tamamlandi!!!", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else if (state == STATE_STARTING || state == STATE_MENU) {
            // STARTING and MENU clear the screen to white and show readyImage centred over it.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            int drawX = 0;
            int drawY = 0;

            // The image is centred. For example, a width of 240 and an image of 200 give x = 20,
            // and an image of 280 gives x = -20.
            drawX = (getWidth() - readyImage.getWidth()) / 2;
            drawY = (getHeight() - readyImage.getHeight()) / 2;

            g.drawImage(readyImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);

        }
        //fps sayısını oyun ekranına getirir
        g.setColor(0xFFFFFF);
        // The frame rate is drawn at the left, one font height plus 25 pixels above the bottom
        // edge.
        g.drawString("fps = " + fps, 0, getHeight() - (font.getHeight() + 25), Graphics.TOP | Graphics.LEFT);

        // GameCanvas draws to an off-screen buffer, and nothing appears until this copies it to
        // the display.
        flushGraphics();
    }

    /**
     * Checks the rectangle spanning both the old and new positions, so a fast move cannot skip
     * over a tile. Tiles outside the map or with a non-zero cell block. When moving right it
     * returns the first blocking tile found, which is the leftmost column. Otherwise the scan runs
     * on and returns the last one found, which is the rightmost column at its lowest blocking row.
     * It returns null when nothing blocks.
     */
    private int[] findBlockingTiles(Sprite sprite, int newX, int newY) {
        int[] collidingTiles = null;
        int left = Math.min(sprite.getX(), newX);
        int top = Math.min(sprite.getY(), newY);
        int right = Math.max(sprite.getX(), newX);
        int bottom = Math.max(sprite.getY(), newY);
        int leftTile = world.toColumn(left);
        int topTile = world.toRow(top);
        // Subtracting 1 keeps the last pixel inside the sprite, so a sprite ending exactly on a
        // tile boundary does not touch the next column or row.
        int rightTile = world.toColumn(right + sprite.getWidth() - 1);
        int bottomTile = world.toRow(bottom + sprite.getHeight() - 1);
        for (int x = leftTile; x <= rightTile; x++) {
            for (int y = topTile; y <= bottomTile; y++) {
                // Converting the map size in pixels gives the column and row counts, so indexes
                // equal to those counts are already off the map.
                if (x < 0 || x >= world.toColumn(world.getMapWidth())
                        || y < 0 || y >= world.toRow(world.getMapHeight())
                        || world.getCell(x, y) != 0) {
                    collidingTiles = new int[2];
                    collidingTiles[0] = x;
                    collidingTiles[1] = y;
                    if (newX > sprite.getX()) {
                        return collidingTiles;
                    }
                }
            }
        }
        return collidingTiles;
    }

    /**
     * Loads the save and starts play from it: it reads four ints in the order saveGame writes
     * them, loads the saved level into the current world, restores lives and health, and enters
     * STARTING. It returns false on any I/O or record store error and true otherwise.
     */
    public final boolean getSpeed() {
        RecordStore rs = null;
        try {
            // Passing true creates an empty store if none exists, and reading the absent record 1
            // then throws a RecordStoreException, which gives false.
            rs = RecordStore.openRecordStore("gamesave", true);
            byte[] rec = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(rec);
            DataInputStream dis = new DataInputStream(bais);
            int readLevel = dis.readInt();
            int readScore = dis.readInt();
            int readLives = dis.readInt();
            int readHealth = dis.readInt();
            level = readLevel;
            score = readScore;
            world.loadLevel(level);
            world.getPlayer().setLives(readLives);
            world.getPlayer().setHealth(readHealth);
            running = true;
            setState(STATE_STARTING);
            advancePending = false;
            // As for a new game, a loop still running, such as an ended one finishing its last
            // frame, goes on instead of a second one.
            if (gameThread == null || !gameThread.isAlive()) {
                gameThread = new Thread(this);
                gameThread.start();
            }
            dis.close();
            bais.close();
        } catch (IOException e) {
            return false;
        } catch (RecordStoreException ex) {
            return false;
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreNotOpenException ignore) {
            } catch (RecordStoreException ignore) {
            }
        }
        return true;
    }

    /**
     * Saves the game as record 1 in the order getSpeed reads it: level, score, lives and health.
     * The store is created if needed and closed on every path; an error leaves the old save.
     */
    public final void saveGame() {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(level);
            dos.writeInt(score);
            dos.writeInt(world.getPlayer().getLives());
            dos.writeInt(world.getPlayer().health);
            byte[] rec = baos.toByteArray();
            rs = RecordStore.openRecordStore("gamesave", true);
            // In a new store the first added record gets ID 1, and every later save overwrites
            // that record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(rec, 0, rec.length);
            } else {
                rs.setRecord(1, rec, 0, rec.length);
            }
            dos.close();
        } catch (IOException e) {
        } catch (RecordStoreException ex) {
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException ignore) {
            }
        }
    }

    /**
     * Returns true only when the store already exists and record 1 can be read, since opening with
     * false does not create the store. The bytes are not checked.
     */
    public static boolean hasSavedGame() {
        RecordStore rs = null;
        byte[] rec;
        try {
            rs = RecordStore.openRecordStore("gamesave", false);
            rec = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(rec);
            bais.close();
        } catch (IOException e) {
            return false;
        } catch (RecordStoreNotOpenException ex) {
            return false;
        } catch (RecordStoreException ex) {
            return false;
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreNotOpenException r) {
            } catch (RecordStoreException r) {
            }
        }
        return true;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // Entering MENU first makes the loop idle, the render shows the splash, and the current
        // progress is saved before the app switches to its menu.
        if (command == menuCommand) {
            setState(STATE_MENU);
            render();
            saveGame();
            Dorverex.getApp().activateMenu();
        }
    }
}

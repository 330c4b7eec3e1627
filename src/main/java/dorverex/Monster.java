/*
 * A monster Actor whose stats, animation frames and behaviour come from a variant number 0 to 3
 * and the current world number of the LevelView. Each update adds elapsed time to its timers and
 * runs the variant's logic. Variant 0 turns and speeds up when badly hurt, and variant 1 drifts
 * downward and fires projectiles through LevelView when the player is near. It then steps the
 * animation for its state. Walking turns around every turnDelay ms, state 3 plays the hit frames
 * and returns to state 0, and state 5 moves to state 7 after 2000 ms.
 */
package dorverex;

import javax.microedition.lcdui.Image;

/**
 * Monster aktörü yönetir.
 */
public final class Monster extends Actor {

    /**
     * Milliseconds a walking monster keeps one direction before update reverses it.
     */
    private int turnDelay;
    /**
     * Milliseconds since the last shot. It grows even while the player is out of range, so a
     * monster whose timer has passed fireInterval shoots as soon as the player comes near.
     */
    private long shotTimer = 0;
    private int fireInterval = 7000;
    /**
     * Largest straight-line pixel distance at which isTargetInRange counts the player as near.
     */
    private int detectRange = 0;
    private int variant;
    /**
     * The player to react to. It stays null if no LevelView instance existed at construction, and
     * update fetches it later.
     */
    private Player target;
    private LevelView spawner;
    private java.util.Random random;
    private int[] idleFrames = new int[]{1};
    private int[] walkFrames = new int[]{1, 0, 1};
    private int[] hitFrames = new int[]{2, 2, 2};

    public Monster(Image image, int width, int height, int variant) {
        super(image, width, height);
        random = new java.util.Random();
        // World 1 stats are used when there is no LevelView or when reading it fails.
        int gameLevel = 1;
        try {
            spawner = LevelView.getInstance();
            if (spawner != null) {
                target = spawner.getPlayer();
                gameLevel = spawner.getWorldNumber();
            }
        } catch (Exception ex) {
        }
        this.variant = variant;
        // Stats depend on the variant and on the world: 4 or more, 2 to 3, or below 2. By position
        // the arguments are x, y, maxHealth, attackPower, moveSpeed, turnDelay and detectRange.
        // Variants 2 and 3 keep the default fireInterval of 7000.
        switch (variant) {
            case 0: {
                this.idleFrames = new int[] {1};
                this.walkFrames = new int[] {1, 0, 1};
                this.hitFrames = new int[] {2, 2, 2};
                if (gameLevel >= 4) {
                    initialize(0, 0, 10, 3, 1, 8000, 90);
                    fireInterval = 7000;
                    return;
                } else if (gameLevel >= 2) {
                    initialize(0, 0, 10, 2, 1, 8000, 90);
                    fireInterval = 10000;
                    return;
                } else {
                    initialize(0, 0, 10, 1, 1, 8000, 90);
                    fireInterval = 15000;
                    return;
                }
            }
            case 1: {
                this.idleFrames = new int[] {1};
                this.walkFrames = new int[] {1, 0, 1};
                this.hitFrames = new int[] {1, 1, 1};
                if (gameLevel >= 4) {
                    initialize(0, 0, 3, 2, 1, 20000, 90);
                    fireInterval = 5000;
                    return;
                } else if (gameLevel >= 2) {
                    initialize(0, 0, 3, 2, 1, 17000, 90);
                    fireInterval = 6000;
                    return;
                } else {
                    initialize(0, 0, 3, 2, 1, 15000, 90);
                    fireInterval = 7000;
                    return;
                }
            }
            case 2: {
                this.idleFrames = new int[] {1};
                this.walkFrames = new int[] {1, 0, 1};
                this.hitFrames = new int[] {2, 2, 2};
                if (gameLevel >= 4) {
                    // For example, variant 2 in world 3 gets maxHealth 3, attackPower 3, moveSpeed
                    // 2, a turnDelay of 3600 ms and a detectRange of 200.
                    initialize(0, 0, 3, 4, 2, 3700, 200);
                    return;
                } else if (gameLevel >= 2) {
                    initialize(0, 0, 3, 3, 2, 3600, 200);
                    return;
                } else {
                    initialize(0, 0, 3, 2, 2, 3500, 200);
                    return;
                }
            }
            case 3: {
                this.idleFrames = new int[] {1};
                this.walkFrames = new int[] {1, 0, 1};
                this.hitFrames = new int[] {2, 2, 2};
                if (gameLevel >= 4) {
                    initialize(0, 0, 30, 5, 1, 4000, 250);
                } else if (gameLevel >= 2) {
                    initialize(0, 0, 30, 4, 1, 3500, 250);
                } else {
                    initialize(0, 0, 30, 3, 1, 3500, 200);
                    return;
                }
            }
        }
    }

    @Override
    public final void place(int x, int y) {
        // Moves the monster to x and y while keeping the stats its variant and world chose in the
        // constructor.
        initialize(x, y, maxHealth, attackPower, moveSpeed, turnDelay, detectRange);
    }

    /**
     * The first five values go to Actor.init, and turnDelay and detectRange are kept here for
     * place and update.
     */
    private void initialize(int x, int y, int maxHealth, int attackPower, int moveSpeed, int turnDelay,
            int detectRange) {
        super.init(x, y, maxHealth, attackPower, moveSpeed);
        this.turnDelay = turnDelay;
        this.detectRange = detectRange;
    }

    @Override
    public final void update(long elapsedTime) {
        shotTimer += elapsedTime;
        stateTime += elapsedTime;
        if (this.target == null && spawner != null) {
            this.target = spawner.getPlayer();
        }
        switch (variant) {
            case 0: {
                // Variant 0 reacts once its health falls below a third of its max, so with a max
                // of 10 (10 / 3 = 3) this happens at health 2. Its moveSpeed becomes 2, and it
                // heads away from the player. The moveSpeed check makes this happen once.
                if (this.maxHealth / 3 > health && moveSpeed != 2) {
                    moveSpeed = 2;
                    if (target.getX() > getX()) {
                        speed = -1 * moveSpeed;
                        break;
                    } else {
                        speed = moveSpeed;
                        break;
                    }
                }
                break;
            }
            case 1: {
                if (this.isTargetInRange()) {
                    // About one frame in ten, the monster starts sinking with vertical speed 1 if
                    // its middle is above the player's y. On the other frames vertical movement
                    // stops.
                    int roll = Math.abs(random.nextInt());
                    if (roll % 10 == 0) {
                        if (getY() + getHeight() / 2 < target.getY()) {
                            verticalSpeed = 1;
                        }


                    } else {
                        verticalSpeed = 0;
                    }
                    // A shot spawns projectile type 0 at the monster's bottom edge and resets the
                    // timer. With a fireInterval of 7000, shots come at most about every 7
                    // seconds.
                    if (shotTimer > fireInterval) {
                        shotTimer = 0;
                        spawner.fireProjectile(0, getX(), getY() + getHeight());
                    }
                }
                break;
            }
        }
        updateTransform();

        switch (getState()) {
            case 0: {
                int[] frames = null;
                if (speed == 0) {
                    frames = this.idleFrames;
                } else {
                    frames = this.walkFrames;
                }
                // Frames advance about every 90 ms while the same sequence stays in use. Switching
                // between idle and walking restarts at frame 0.
                if (frames == frameSequence) {
                    if (frameTime >= 90) {
                        nextFrame();
                        frameTime = 0;
                    } else {
                        frameTime = elapsedTime + frameTime;
                    }
                } else {
                    frameSequence = frames;
                    setFrameSequence(frameSequence);
                    setFrame(0);
                    frameTime = 0;
                }
                // A walking monster turns around every turnDelay ms.
                if (stateTime >= turnDelay) {
                    stateTime = 0;
                    reverseSpeed();
                    return;
                }
                break;
            }
            case 3: {
                if (frameSequence == this.hitFrames) {
                    if (frameTime >= 90) {
                        nextFrame();
                        frameTime = 0;
                    } else {
                        frameTime = elapsedTime + frameTime;
                    }
                } else {
                    frameSequence = this.hitFrames;
                    setFrameSequence(frameSequence);
                    setFrame(0);
                    frameTime = 0;
                }
                // With three hit frames, the hit ends once frame index 2 is reached, and the
                // monster returns to state 0.
                if (getFrame() >= this.hitFrames.length - 1) {
                    setState((byte) 0);
                    return;
                }
                break;
            }
            case 5: {
                // A monster in state 5 moves on to state 7 after 2000 ms in that state.
                if (stateTime >= 2000) {
                    setState((byte) 7);

                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void damage(int damagePoints) {
        // Hits taken while already in state 3 are ignored, so several frames of contact count
        // once. A hit knocks the monster 6 pixels against its direction of travel and 2 pixels up.
        if (this.getState() != 3) {
            super.damage(damagePoints);
            setState((byte) 3);
            if (this.speed < 0) {
                setPosition(getX() + 6, getY() - 2);
            } else {
                setPosition(getX() - 6, getY() - 2);
            }
        }
    }

    @Override
    public final boolean isAirborne() {
        // Only variant 1 counts as airborne, so moveSprite never adds gravity to it.
        if (variant == 1) {
            return true;
        }
        return false;
    }

    /**
     * Compares the Euclidean distance to the player with detectRange, returning false whenever the
     * two share an exact x or y. For example, dx 60 and dy 80 give 100, which is out of a 90 range
     * but inside a 200 range.
     */
    private boolean isTargetInRange() {
        double distance;
        int x = getX();
        int y = getY();
        int targetX = target.getX();
        int targetY = target.getY();
        boolean inRange = false;
        int distanceXSquared = (targetX - x) * (targetX - x);
        int distanceYSquared = (targetY - y) * (targetY - y);
        if (distanceXSquared == 0 || distanceYSquared == 0) {
            return false;
        }
        try {
            distance = Math.sqrt(distanceXSquared + distanceYSquared);
            if (distance <= this.detectRange) {
                inRange = true;
            }
        } catch (ArithmeticException e) {
            return false;
        }
        return inRange;
    }

    public final void reverseSpeed() {
        // Negates the speed. moveSprite calls this when the monster hits a tile, and update calls
        // it every turnDelay ms.
        setSpeed(-getSpeed());
    }
}

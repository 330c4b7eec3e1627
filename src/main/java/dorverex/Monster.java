package dorverex;

import javax.microedition.lcdui.Image;

/**
 * Monster aktörü yönetir.
 */
public final class Monster extends Actor {

    private int attackDelay;
    private long shotTimer = 0;
    private int fireInterval = 7000;
    private int detectRange = 0;
    private int variant;
    private Player target;
    private LevelView spawner;
    private java.util.Random random;
    private int[] walkFrames = new int[]{1};
    private int[] turnFrames = new int[]{1, 0, 1};
    private int[] dieFrames = new int[]{2, 2, 2};

    /**
     * If LevelView is unavailable, gameLevel stays 1 and target stays null until update fills it
     * in.
     */
    public Monster(Image image, int x, int y, int variant) {
        super(image, x, y);
        random = new java.util.Random();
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
        // the arguments are x, y, maxHealth, attackPower, moveSpeed, attackDelay and detectRange.
        // Variants 2 and 3 keep the default fireInterval of 7000.
        switch (variant) {
            case 0: {
                int[] walkFrames2 = {1};
                int[] turnFrames2 = {1, 0, 1};
                int[] dieFrames2 = {2, 2, 2};
                this.walkFrames = walkFrames2;
                this.turnFrames = turnFrames2;
                this.dieFrames = dieFrames2;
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
                int[] walkFrames3 = {1};
                int[] turnFrames3 = {1, 0, 1};
                int[] dieFrames3 = {1, 1, 1};
                this.walkFrames = walkFrames3;
                this.turnFrames = turnFrames3;
                this.dieFrames = dieFrames3;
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
                int[] walkFrames4 = {1};
                int[] turnFrames4 = {1, 0, 1};
                int[] dieFrames4 = {2, 2, 2};
                this.walkFrames = walkFrames4;
                this.turnFrames = turnFrames4;
                this.dieFrames = dieFrames4;
                if (gameLevel >= 4) {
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
                int[] walkFrames5 = {1};
                int[] turnFrames5 = {1, 0, 1};
                int[] dieFrames5 = {2, 2, 2};
                this.walkFrames = walkFrames5;
                this.turnFrames = turnFrames5;
                this.dieFrames = dieFrames5;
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

    /**
     * Reapplies the current stats at the new position.
     */
    @Override()
    public final void place(int i, int j) {
        initialize(i, j, maxHealth, attackPower, moveSpeed, attackDelay, detectRange);
    }

    private void initialize(int i, int j, int k, int l, int moveSpeed, int attackDelay, int detectRange) {
        super.init(i, j, k, l, moveSpeed);
        this.attackDelay = attackDelay;
        this.detectRange = detectRange;
    }

    @Override
    public final void update(long l) {
        shotTimer += l;
        stateTime += l;
        Monster aLIEN2 = this;
        if (this.target == null && spawner != null) {
            this.target = spawner.getPlayer();
        }
        switch (variant) {
            case 0: {
                Monster aLIEN = this;
                // Variant 0 switches once to speed 2 when health falls below a third of the
                // maximum, and heads away from the target. For example, a maxHealth of 10 triggers
                // at health 2 or less.
                if (this.maxHealth / 3 > aLIEN.health && aLIEN.moveSpeed != 2) {
                    aLIEN.moveSpeed = 2;
                    if (aLIEN.target.getX() > aLIEN.getX()) {
                        aLIEN.speed = -1 * aLIEN.moveSpeed;
                        break;
                    } else {
                        aLIEN.speed = aLIEN.moveSpeed;
                        break;
                    }
                }
                break;
            }
            case 1: {
                Monster aLIEN4 = this;

                // Variant 1, while in range, has a 1 in 10 chance each frame to start descending
                // if it is above the target. Otherwise it holds its height.
                if (this.isTargetInRange()) {
                    int xSize = 0;
                    xSize = Math.abs(aLIEN4.random.nextInt());
                    if (xSize % 10 == 0) {
                        if (aLIEN4.getY() + aLIEN4.getHeight() / 2 < aLIEN4.target.getY()) {
                            aLIEN4.verticalSpeed = 1;
                        }


                    } else {
                        aLIEN4.verticalSpeed = 0;
                    }
                    // Fires projectile 0 from its lower edge once per fireInterval. For example,
                    // at world 1 this is every 7000 ms.
                    if (aLIEN4.shotTimer > aLIEN4.fireInterval) {
                        aLIEN4.shotTimer = 0;
                        aLIEN4.spawner.fireProjectile(0, aLIEN4.getX(), aLIEN4.getY() + aLIEN4.getHeight());
                    }
                }
                break;
            }
        }
        updateTransform();

        switch (getState()) {
            case 0: {
                int[] frames = null;
                if (aLIEN2.speed == 0) {
                    frames = this.walkFrames;
                } else {
                    frames = this.turnFrames;
                }
                // Arrays are compared by identity, so a new sequence is detected and restarted
                // from frame 0. Frames then advance every 90 ms.
                if (frames == aLIEN2.frameSequence) {
                    if (aLIEN2.frameTime >= 90) {
                        aLIEN2.nextFrame();
                        aLIEN2.frameTime = 0;
                    } else {
                        aLIEN2.frameTime = l + aLIEN2.frameTime;
                    }
                } else {
                    aLIEN2.frameSequence = frames;
                    aLIEN2.setFrameSequence(aLIEN2.frameSequence);
                    aLIEN2.setFrame(0);
                    aLIEN2.frameTime = 0;
                }
                // A walking monster turns around every attackDelay ms.
                if (aLIEN2.stateTime >= (long) attackDelay) {
                    aLIEN2.stateTime = 0;
                    aLIEN2.reverseSpeed();
                    return;
                }
                break;
            }
            case 3: {
                if (aLIEN2.frameSequence == this.dieFrames) {
                    if (aLIEN2.frameTime >= 90) {
                        aLIEN2.nextFrame();
                        aLIEN2.frameTime = 0;
                    } else {
                        aLIEN2.frameTime = l + aLIEN2.frameTime;
                    }
                } else {
                    aLIEN2.frameSequence = this.dieFrames;
                    aLIEN2.setFrameSequence(aLIEN2.frameSequence);
                    aLIEN2.setFrame(0);
                    aLIEN2.frameTime = 0;
                }
                // After the last hit frame the monster goes back to state 0.
                if (aLIEN2.getFrame() >= this.dieFrames.length - 1) {
                    aLIEN2.setState((byte) 0);
                    return;
                }
                break;
            }
            case 5: {
                // State 5 lasts 2000 ms and then becomes state 7.
                if (aLIEN2.stateTime >= 2000) {
                    aLIEN2.setState((byte) 7);

                    break;
                }
                break;
            }
        }
    }

    /**
     * Further hits are ignored while in state 3. Each hit knocks the monster 6 pixels against its
     * movement and 2 pixels up.
     */
    @Override
    public final void damage(int i) {
        if (this.getState() != 3) {
            super.damage(i);
            setState((byte) 3);
            if (this.speed < 0) {
                setPosition(getX() + 6, getY() - 2);
            } else {
                setPosition(getX() - 6, getY() - 2);
            }
        }
    }

    /**
     * Only variant 1 is airborne, so moveSprite adds no gravity to it.
     */
    @Override
    public final boolean isAirborne() {
        if (variant == 1) {
            return true;
        }
        return false;
    }

    /**
     * In range only when the target is off both axes and the straight-line distance is at most
     * detectRange. For example, dx 30 and dy 40 give 50, which is within 90.
     */
    private boolean isTargetInRange() {
        double targetRangeSquared;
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
            targetRangeSquared = Math.sqrt(distanceXSquared + distanceYSquared);
            if (targetRangeSquared <= this.detectRange) {
                inRange = true;
            }
        } catch (ArithmeticException e) {
            return false;
        }
        return inRange;
    }

    public final void reverseSpeed() {
        setSpeed(-getSpeed());
    }
}

/*
 * Holds one of two player kinds: its stats, screen anchor, shot count and the Pendulum that moves
 * it. Stats come from the game's per-kind tables, achievement upgrades are applied, and only then
 * is the Pendulum built, since it takes the stat bytes as constructor arguments. Each update moves
 * the body's height toward a limit and steps the body; draw places the image at the anchor offset
 * by a scaled body position, and consumeShot spends a shot and relaunches the body.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Player2
{
    public static final int[] widths =
    {
        10, 10, 10, 10
    }, heights =
    {
        10, 10, 10, 10
    };

    public byte weight, height, mass, shots, drag;
    public int posX, posY, offsetY, offsetX, mode, modeTimer, imageId, altImageId;
    public Pendulum body;
    public Image image;
    public byte kind;
    public int reach;

    public GameScreen level;
    public ProgressManager game;

    private Player2(final int kind,final GameScreen level,final EventBus eventBus) {
        this.level = level;
        this.game = level.game;
        this.mode = 1;
        this.modeTimer = 0;
        this.shots = 8;
        this.image = null;
        this.offsetX = 6;
        this.offsetY = 6;
        if (kind == 0) {
            this.kind = 0;
            this.weight = 80;
            this.height = this.game.percentages[0][0];
            this.mass = this.game.maxLevels[0];
            this.drag = 80;
            this.reach = level.game.timeLimits[0];
        }
        else {
            this.kind = 1;
            this.weight = 60;
            this.height = this.game.percentages[1][0];
            this.mass = this.game.maxLevels[1];
            this.drag = 80;
            this.reach = level.game.timeLimits[1];
        }
        this.applyUpgrades();
        this.body = new Pendulum(this.weight, this.height, this.mass, this.drag);
    }

    private void applyUpgrades() {
        // Flag 8 + kind sets drag to 100, which removes the tip share and drag part from each
        // relaunch, and lowers reach by 500; flag kind doubles shots from 8 to 16.
        if (ProgressManager.achievementFlags[8 + this.kind]) {
            this.drag = 100;
            this.reach -= 500;
        }
        if (ProgressManager.achievementFlags[0 + this.kind]) {
            this.shots *= 2;
        }
    }

    /**
     * The body position is scaled by offsetX percent: offsetX 6 and a getX() of 50 add 3 pixels.
     */
    public final int getScreenX() {
        return this.posX + this.offsetX * this.body.position.getX() / 100;
    }
    public final int getScreenY() {
        return this.posY + this.offsetY * this.body.position.getY() / 100;
    }
    /**
     * Every entry in widths and heights is 10, so any index 0 to 3 yields 6 for both offsets.
     */
    public final void setSize(final int index) {
        this.offsetX = 6 * Player2.heights[index] / 10;
        this.offsetY = 6 * Player2.widths[index] / 10;
    }
    public final void setPosition(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
    }
    /**
     * The alternate image is loaded through GameScreen2 but its result is not kept here.
     */
    public final void setImages(final int imageId, final int altImageId) {
        this.imageId = imageId;
        this.altImageId = altImageId;
        this.image = GameScreen2.loadImage(this.imageId);
        GameScreen2.loadImage(this.altImageId);
    }
    public final void reloadImage() {
        this.image = GameScreen2.loadImage(this.imageId);
        GameScreen2.loadImage(this.altImageId);
    }

    public static Player2 create(final int kind, final GameScreen level, final EventBus eventBus) {
        return new Player2(kind, level, eventBus);
    }

    public final boolean hasShots() {
        if (this.shots <= 0) {
            return false;
        }
        return true;
    }
    public final void update(int delta) {
        if (this.mode == 1) {
            this.modeTimer += delta;
            // each cost interval moves the body's height one step toward its limit
            if (this.modeTimer >= this.game.costs[this.kind]) {
                // unlockCounts[kind] gives the step size and direction and percentages[kind][1]
                // the limit; at the limit no step is taken and modeTimer is not reduced, while
                // below it the remainder after % carries into the next interval.
                if ((this.game.unlockCounts[this.kind] > 0 && this.body.height < this.game.percentages[this.kind][1]) || (this.game.unlockCounts[this.kind] < 0 && this.body.height > this.game.percentages[this.kind][1])) {
                    this.modeTimer %= this.game.costs[this.kind];
                    this.body.height += this.game.unlockCounts[this.kind];
                }
            }
        }
        this.body.step(delta);
        // Mode 1 stops here; mode 2 falls back to mode 1 once the body is in state 0 or 3.
        switch (this.mode) {
            case 1: {
                return;
            }
            case 2: {
                if (this.body.state == 0 || this.body.state == 3) {
                    this.changeMode(1);
                    break;
                }
                break;
            }
            default: {}
        }
    }
    public final void draw(final GraphicsContext graphicsContext) {
        if (this.image != null) {
            this.level.drawImageAt(graphicsContext, this.image, this.getScreenX(), this.getScreenY(), 3);
        }
    }
    /**
     * Without shots nothing changes; otherwise one shot is spent and the body relaunched from
     * where it is drawn.
     */
    public final void consumeShot() {
        if (!this.hasShots()) {
            return;
        }
        --this.shots;
        this.body.reinit();
    }
    private void changeMode(final int mode) {
        this.applyMode(mode);
    }
    /**
     * Switching to the current mode is ignored, so modeTimer is zeroed only on a real change.
     */
    private void applyMode(final int mode) {
        if (mode == this.mode) {
            return;
        }
        switch (mode) {
            case 1: {
                this.modeTimer = 0;
                break;
            }
            case 2: {
                this.modeTimer = 0;
                break;
            }
        }
        this.mode = mode;
    }
}

/*
 * Base for scene objects that keep a world position and a link to their scene; subclasses supply
 * per-frame update and draw, and screen coordinates come from subtracting the scene's camera
 * offset from that position.
 */
package game2;

public abstract class GameObject
{
    public GameScreen2 scene;
    public int posX, posY, posZ;

    public GameObject() {
    }

    public GameObject(final GameScreen gameScreen, final int type) {
        this.scene = gameScreen;
        this.posX = 0;
        this.posY = 0;
    }
    public final void setPosition(final int posX, final int posY, final int posZ) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
    }
    public int getDepth() {
        return 1100;
    }
    /**
     * Example: posX 300 with cameraX 100 gives screen x 200.
     */
    public int getScreenX() {
        return this.posX - ((GameScreen)this.scene).cameraX;
    }
    public int getScreenY() {
        return this.posY - ((GameScreen)this.scene).cameraY;
    }
    public abstract void update();
    public abstract void draw(GraphicsContext graphicsContext, int cameraX, int cameraY);
}

package game2;

/**
 * A bush: drawn like a TiledSprite (centred, repeated over the world), sorted at depth 1104;
 * a kill's snapshot copies the bushes that cover the deer.
 */
public final class PlayerSprite extends TiledSprite
{
    public PlayerSprite(final GameScreen gameScreen, final int type) {
        super(gameScreen, type);
    }

    public final int getDepth() {
        return 1104;
    }
}

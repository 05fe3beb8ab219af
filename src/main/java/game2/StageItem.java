/*
 * Row widget for one trophy, looked up by id in the game's board. Activating the row hands that
 * trophy to game.pendingTrophy, and paint draws its prize icon, place name and score, with a frame
 * while the row is active.
 */
package game2;

/**
 * Row for one kept trophy (by id): its prize, place and score.
 * The focused row is the trophy DetailScreen shows (game.pendingTrophy).
 */
public final class StageItem extends Widget
{
    public UnitStats trophy;

    public StageItem(final GameScreen2 owner, final int id, final boolean enabled) {
        super(owner, id);
        this.trophy = owner.game.board.findById(id);
        this.enabled = enabled;
    }

    public final void activate() {
        super.activate();
        this.owner.game.pendingTrophy = this.trophy;
    }

    /**
     * A true argument forces a redraw; otherwise the row paints only when needsRedraw is set, and
     * it clears that flag at the end.
     */
    public final void paint(final GraphicsContext graphicsContext, final boolean b) {
        if (b) {
            this.needsRedraw = true;
        }
        if (!this.needsRedraw) {
            return;
        }
        if (this.done) {
            this.draw(graphicsContext);
        }
        final BitmapFont font = ProgressManager.findHandle(this.active ? 15539236 : 16777215);
        if (this.active) {
            graphicsContext.setColor(15539236);
            graphicsContext.drawRect(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 2);
        }
        // Prize -1 means no icon is drawn, but the text still starts 15 right of the row's left
        // edge.
        if (this.trophy.prize != -1) {
            this.owner.drawImage(graphicsContext, GameScreen2.loadImage(Assets.prizeIcons[this.trophy.prize]), this.bounds.x + 3, this.bounds.y + 7);
        }
        font.drawPlain(graphicsContext, Constants.slotNames[this.trophy.stage], this.bounds.x + 15, this.bounds.y + 4, 0);
        font.drawPlain(graphicsContext, Constants.detailTexts[2] + this.trophy.rank, this.bounds.x + 15, this.bounds.y + 14, 0);
        this.needsRedraw = false;
    }
}

/*
 * Shows the details of the game's pending trophy. onEnter builds a title, a group panel holding
 * the prize icon and a text block assembled from the trophy's fields, and positions the trophy
 * snapshot; paint then draws these over a cleared background inside a framed preview area. paint
 * depends on onEnter having run, since title and groupPanel are null before it and again after
 * onExit, which also unloads the snapshot images that onEnter loaded. Input is limited to two keys
 * that pop a stored screen id from the game and jump to it.
 */
package game2;

public final class DetailScreen extends GameScreen2
{
    public GroupPanel groupPanel;
    public ListMenu2 title;
    
    public DetailScreen(final ProgressManager manager) {
        super(manager);
        this.groupPanel = null;
        this.title = null;
    }
    
    public final void tick(final int n) {
        super.tick(n);
    }
    
    public final void paint(final GraphicsContext graphicsContext, final boolean b) {
        if (this.paused) {
            return;
        }
        this.paintContent(graphicsContext, new Rect(0, 0, GameScreen2.SCREEN_W, GameScreen2.SCREEN_H));
        this.drawHeader(graphicsContext);
        this.title.paint(graphicsContext, true);
        this.game.pendingTrophy.snapshot.paint(graphicsContext, true);
        // The group panel is drawn shifted 45 px right; the matching negative translate restores
        // the origin so the frame and drawSides are not offset.
        graphicsContext.translate(45, 0);
        this.groupPanel.paint(graphicsContext, true);
        graphicsContext.translate(-45, 0);
        graphicsContext.setColor(11700327);
        // Three nested outlines: the outer one in the first color, then two in the second color,
        // each inset by one more pixel on every side (97x58, 95x56, 93x54).
        graphicsContext.drawRect(Constants.frameX + 0, 18, 97, 58);
        graphicsContext.setColor(2752512);
        graphicsContext.drawRect(Constants.frameX + 0 + 1, 19, 95, 56);
        graphicsContext.drawRect(Constants.frameX + 0 + 2, 20, 93, 54);
        this.drawSides(graphicsContext, true);
    }
    
    public final void enter() {
        super.enter();
        this.showCommands(2, 6);
    }
    
    public final void leave() {
        super.leave();
    }
    
    public final void keyPressed(final int n) {
        if (this.blocked || this.skipNextEnter) {
            return;
        }
        int popItem = -1;
        switch (n) {
            case 100:
            case -6: {
                // popItem giving -1 leaves the screen as it is; otherwise the screen switches and
                // blocked stops further key handling here.
                popItem = this.game.popItem();
                if (popItem != -1) {
                    this.goTo(popItem);
                    this.blocked = true;
                    break;
                }
                break;
            }
        }
    }
    
    public final void keyReleased() {
    }
    
    public final void onEvent(final int n, final int n2, final Object o) {
    }
    
    public final void paintContent(final GraphicsContext graphicsContext, final Rect rect) {
        graphicsContext.setColor(0);
        graphicsContext.fillBackground();
    }
    
    public final void onEnter() {
        final Rect rect = new Rect();
        this.title = new ListMenu2(this, 20);
        rect.set(5, 0, this.width - 10, this.height);
        this.title.copyBounds(rect);
        this.title.layoutItems(Constants.detailTexts[0], 1, true, -1, 0);
        // The title box shrinks to its laid-out text plus 2 px, and content starts 2 px below it;
        // e.g. contentHeight 14 gives height 16 and contentTop 18.
        this.title.bounds.height = this.title.contentHeight + 2;
        this.contentTop = this.title.bounds.height + 2;
        this.title.bounds.y = 5;
        this.groupPanel = new GroupPanel(this);
        rect.set(5, 80, 120, 80);
        this.groupPanel.copyBounds(rect);
        final ImageSprite bottomDeco = new ImageSprite(this, 20);
        final int n = Assets.prizeIcons[this.game.pendingTrophy.prize];
        bottomDeco.setImages(null, GameScreen2.loadImage(n), null);
        rect.set(0, 0, GameScreen2.loadImage(n).getWidth(), 12);
        bottomDeco.copyBounds(rect);
        this.groupPanel.add(bottomDeco);
        final StringBuffer sb = new StringBuffer("");
        // Pieces are joined with '$' separators for layoutItems: weight, slot name, rank and type,
        // then either the hit count when it is above one or the name of the first hit part.
        sb.append(Constants.detailTexts[1]).append(this.game.pendingTrophy.weight).append('$').append(Constants.slotNames[this.game.pendingTrophy.stage]).append('$').append(Constants.detailTexts[2]).append(this.game.pendingTrophy.rank).append('$').append(Constants.typeTexts[this.game.pendingTrophy.typeIndex]).append('$');
        if (this.game.pendingTrophy.hitCount > 1) {
            sb.append(Constants.detailTexts[3]).append(this.game.pendingTrophy.hitCount);
        }
        else {
            sb.append(Constants.partNames[this.game.pendingTrophy.firstHit]).append(Constants.detailTexts[4]);
        }
        final ListMenu2 textPanel = new ListMenu2(this);
        rect.set(12, 0, 50, 200);
        textPanel.copyBounds(rect);
        textPanel.setFonts(ProgressManager.getOrCreateHandle(16777215), ProgressManager.getOrCreateHandle(15539236));
        textPanel.layoutItems(sb.toString(), 20, true, 0, -1);
        this.groupPanel.add(textPanel);
        rect.set(Constants.previewX, 21, 92, 53);
        this.game.pendingTrophy.snapshot.copyBounds(rect);
        this.game.pendingTrophy.snapshot.loadImages(this);
    }
    
    public final void onExit() {
        this.groupPanel = null;
        this.title = null;
        this.game.pendingTrophy.snapshot.unload();
    }
}

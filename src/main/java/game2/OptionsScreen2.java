package game2;

import javax.microedition.lcdui.Image;

/**
 * Weapon row of the weapon choice (GameplayScreen): the weapon, its best prize at the place and
 * the entries "start hunt" (message -102 with the weapon) and one per kept trophy of this place
 * and weapon (message -101 with the trophy's index in the board).
 */
public final class OptionsScreen2 extends GroupPanel
{
    /** The row pager in GameplayScreen: left, top, width and height of a row, rows shown. */
    public static final int panelX = 44;
    public static final int panelY = 118;
    public static final int panelWidth = 120;
    public static final int defaultSetting = 62;
    public static final int rowHeight = 1;
    /** Its arrows: the row's content left and width, the arrows' top. */
    public static final int contentX = 0;
    public static final int panelHeight = 120;
    public static final int contentTop = 20;
    public static final int columnGap = 4;

    public int weapon;
    public boolean interactive;
    public OptionList entries;

    public OptionsScreen2(final GameScreen2 screen, final int stage, final int weapon, final boolean interactive, final int id) {
        super(screen, id);
        this.weapon = weapon;
        this.interactive = interactive;
        final Rect area = new Rect();
        Image image = GameScreen2.loadImage(Assets.sideFrames[weapon]);
        final ImageSprite icon = new ImageSprite(screen, 20);
        icon.setImages(image, image, image);
        // Centres the weapon icon in the 120 px row: a 40 px icon lands at x 40.
        area.set((panelWidth - image.getWidth()) / 2, 0, image.getWidth(), image.getHeight());
        icon.copyBounds(area);
        this.add(icon);
        final int prize = screen.game.board.getCell(stage, weapon);
        // A getCell result of -1 means no prize at this place for this weapon, and image 57 shows
        // instead.
        image = GameScreen2.loadImage(prize != -1 ? Assets.prizeIcons[prize] : 57);
        final ImageSprite slot = new ImageSprite(screen, 20);
        slot.setImages(image, image, image);
        // The prize icon goes 4 px right of the weapon icon and 3 px down.
        area.set(area.x + area.width + 4, 3, image.getWidth(), image.getHeight());
        slot.copyBounds(area);
        this.add(slot);
        this.entries = new OptionList(screen);
        this.entries.wrap = false;
        // The entries fill y 22 to defaultSetting (62), 40 px, with two rows visible.
        area.set(0, 22, panelWidth, defaultSetting - 22);
        this.entries.copyBounds(area);
        this.entries.setVisibleCount(2);
        // The first entry's id is the weapon. Trophy entries below use their board index, so focus
        // 0 is always "start hunt".
        ToggleLabel label = new ToggleLabel(screen, weapon, Constants.weaponTexts[0], 1);
        label.setFonts(ProgressManager.findHandle(16777215), ProgressManager.findHandle(6710886), ProgressManager.findHandle(15539236));
        this.entries.add(label);
        // Trophy entries follow the board's order, one for each trophy of this place and weapon.
        for (int i = 0; i < screen.game.board.getCount(); ++i) {
            final UnitStats trophy = screen.game.board.get(i);
            if (trophy.stage == stage && trophy.weapon == weapon) {
                label = new ToggleLabel(screen, i, Constants.weaponTexts[1] + trophy.rank, 1);
                label.setFonts(ProgressManager.findHandle(16777215), ProgressManager.findHandle(6710886), ProgressManager.findHandle(15539236));
                this.entries.add(label);
            }
        }
        this.add(this.entries);
    }

    public final boolean handleKey(final int key) {
        // When inactive or not interactive, the key is reported as unhandled and nothing changes.
        if (!this.active || !this.interactive) {
            return false;
        }
        if (key == -5) {
            // Focus 0 sends -102 with the weapon. Any other focus sends -101 with the trophy's
            // board index.
            this.owner.onEvent(this.entries.getFocusIndex() == 0 ? -102 : -101, this.entries.getSelectedId(), null);
        }
        else {
            this.entries.handleKey(key);
        }
        this.markDirty();
        return true;
    }
}

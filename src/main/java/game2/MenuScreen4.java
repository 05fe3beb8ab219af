/*
 * Slot selection screen: onEnter stacks a title list, a play icon, a three-row list of 50 slot
 * tabs (ids 800 to 849) and a settings icon, each placed below the one before. buildDetail then
 * shows the focused slot's detail row and, for a complete slot, an extra button. Every key goes to
 * the tab list and the detail is rebuilt, which also sets game.currentSlot to the focused slot. An
 * event 800 to 850 from the tab list pushes item 6 and opens screen 7 with skipNextEnter set, so
 * the following leave() and enter() keep this screen's widgets and event bus instead of rebuilding
 * them.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class MenuScreen4 extends GameScreen2 {

        public ListMenu2 list;

        public OptionList tabs;

        public OptionList detailList;

	public ImageSprite playButton;
	public ImageSprite settingsButton;
	public Image selectIcon;

        public ImageSprite extraButton;

        public MenuScreen4(ProgressManager game) {
                super(game);
		this.list = null;
		this.tabs = null;
                this.detailList = null;
	}

	public final void onEnter() {
		Rect bounds = new Rect();

		list = new ListMenu2(this);
		// The list is first given the full screen height so layoutItems counts rows against it. It
		// is then shrunk to the rows used plus 2 and moved to y 5, and contentTop sizes the header
		// box drawn behind it.
		bounds.set(5, 0, width - 10 + 2, height);
		list.copyBounds(bounds);
                // An item spacing of -1 overlaps the rows by one pixel.
                list.layoutItems(Constants.labels[1], 1, false, -1, 0);
		list.bounds.height = list.contentHeight + 2;                
		this.contentTop = list.bounds.height + 2;
                list.bounds.y = 5;
		list.activate();

		Image playImg = GameScreen2.loadImage(66);
		playButton = new ImageSprite(this);
		playButton.setImages(playImg, playImg, playImg);
		// The play icon sits 5 pixels below the list's bottom edge.
		bounds.set(Constants.topButtonX, list.bounds.y + list.bounds.height + 2 + 3, 13, 7);
		playButton.copyBounds(bounds);
		playButton.activate();

		tabs = new OptionList(this, 800, 3);
                bounds.set(Constants.tabListX, playButton.bounds.y + playButton.bounds.height + 2, 160, 24);
		tabs.copyBounds(bounds);
		// Three tabs of 8 pixels fill the 24-pixel list height.
		tabs.setVisibleCount(3);
		tabs.wrap = true;
		bounds.set(0, 0, 160, 8);
		for (int i = 0; i < 50; i = i + 1) {
			ToggleLabel tab = new ToggleLabel(this, 800 + i, Constants.slotNames[i], 1);
			tab.copyBounds(bounds);
			tab.setFonts(ProgressManager.findHandle(16777215), ProgressManager.findHandle(6710886), ProgressManager.findHandle(15539236));
			tabs.add(tab);
		}
		tabs.activate();

                if (this.game.currentSlot != null) {
			// Focus returns to the tab whose id is 800 plus the current slot's count.
			tabs.selectById(800 + this.game.currentSlot.count);
		}

		selectIcon = GameScreen2.loadImage(65);
		settingsButton = new ImageSprite(this);
		settingsButton.setImages(selectIcon, selectIcon, selectIcon);
		bounds.set(Constants.bottomButtonX, tabs.bounds.y + tabs.bounds.height + 2, 13, 7);
		settingsButton.copyBounds(bounds);
		settingsButton.activate();

                detailList = null;
                extraButton = null;

                buildDetail();
	}

	public final void onExit() {
		tabs = null;
		list = null;
                detailList = null;
                playButton = null;
		settingsButton = null;
		selectIcon = null;
                extraButton = null;
	}

	public final void enter() {

                // When skipNextEnter is set, this call only clears the flag and keeps the existing
                // widgets and bus. Otherwise super.enter() runs onEnter to rebuild everything, and
                // tab rows 2 and 3 are shown at the sides.
                if (!skipNextEnter) {
                    super.enter();
                    list.activate();
                    tabs.activate();
                    this.showCommands(2, 3);

                } else {

                    skipNextEnter = false;

                }
	}

	public final void leave() {

                // While skipNextEnter is set, onExit is not called and the bus survives, so the
                // widgets remain for the next enter().
                if (!skipNextEnter) {

			super.leave();

		}
	}

	public final void onEvent(int sender, int event, Object obj) {
                // Events are ignored while skipNextEnter is set or the screen is blocked.
                if (this.skipNextEnter || this.blocked) {
                    return;
                }
                switch (sender) {
                    case 800:
                        // Event minus 800 indexes game.slots, and that slot becomes the current
                        // slot. skipNextEnter is set before goTo so that this screen's leave() and
                        // enter() keep its state.
                        if (event >= 800 && event <= 850) {
                                skipNextEnter = true;
                                this.game.pushItem(6);
                                this.game.currentSlot = (ShortBuffer) this.game.slots.elementAt(event - 800);
                                goTo(7);
                        } else if (event == -1) {
                                goTo(2);
                        }
                        break;
                    default:
                        break;
                }
		
	}

	public final void tick(int elapsed) {
                super.tick(elapsed);

		if (paused) {
                    return;
		}
		
	}

	public final void paintContent(GraphicsContext gc, Rect clip) {

                clearScreen(gc);

	}

	public final void paint(GraphicsContext gc, boolean partial) {

		// Nothing is drawn while paused. Otherwise the layers are painted back to front, each
		// forced to redraw.
		if (paused) { return; }
		paintContent(gc, new Rect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight));

                drawHeader(gc);

                if (list != null) { list.paint(gc, true); }
		if (tabs != null) { tabs.paint(gc, true); }

                if (detailList != null) { detailList.paint(gc, true); }

		if (playButton != null) { playButton.paint(gc, true); }
		if (settingsButton != null) { settingsButton.paint(gc, true); }

                if (extraButton != null) {
                    extraButton.paint(gc, true);
                }

		drawSides(gc, true);

	}

	public final void keyPressed(int keyCode) {

                if (tabs != null) {
                    tabs.handleKey(keyCode);
                    // The detail is rebuilt after every key, even when the focus did not move.
                    buildDetail();
		}

	}

	public final void keyReleased() {
	}

        /**
         * Needs tabs and game.slots in place, and each call replaces game.currentSlot and the
         * detail list.
         */
        private void buildDetail() {

		Rect detailBounds = new Rect();

                this.game.currentSlot = (ShortBuffer) this.game.slots.elementAt(tabs.getFocusIndex());

                ShortBuffer slot = this.game.currentSlot;

                this.detailList = null;
                this.detailList = new OptionList(this);

                detailBounds.set(Constants.detailListX, 70, 100, 200);
                this.detailList.copyBounds(detailBounds);
		this.detailList.setVisibleCount(4);
                this.detailList.wrap = false;

                this.detailList.orientation = 1;

		// Only sample 0 is checked, so the detail list holds at most one row.
		for (int i = 0; i < 1; i++) {
			if (slot.samples[i] != -1) {
                                OptionsMenu row = new OptionsMenu(this, slot.count, i, false);
                                this.detailList.add(row);
			}
		}

                this.detailList.activate();

                this.extraButton = null;

                // The extra button is placed just right of the detail bounds at x detailListX +
                // 100, with y 70 + ((50 * itemCount - 15) >> 1). That gives 87 when itemCount is 1
                // and 62 when it is 0.
                if (this.game.isSlotComplete(slot.count)) {
                    this.extraButton = new ImageSprite(this, 6);
                    this.extraButton.setImages(loadImage(56), loadImage(56), loadImage(56));
                    detailBounds.set(detailBounds.x + detailBounds.width, detailBounds.y + ((50*this.detailList.itemCount-15) >> 1), loadImage(56).getWidth(), loadImage(56).getHeight());
                    this.extraButton.copyBounds(detailBounds);
                }

                this.markDirty();

	}

}

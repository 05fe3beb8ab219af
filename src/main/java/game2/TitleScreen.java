/*
 * Shows a button bar at the top and a version/title text list that scrolls upward 2 px for each 80
 * ms of unpaused time, one line height per step of the list. Each scroll step marks the screen
 * dirty. Black boxes painted above and below the text window hide the lines that have scrolled
 * out. A button bar event with code 600 and value -1 pops the next target screen from the game and
 * switches to it. onEnter builds both lists and the masks; onExit discards them.
 */
package game2;

/**
 * Main title screen.
 */
public final class TitleScreen extends GameScreen2 {
    /** Scrolling text list. */
    public ListMenu2 titleBar;

    /** Button bar. */
    public ListMenu2 buttonBar;

    /** Scroll timer. */
    public int timer;

    /** Line height used as scroll step limit. */
    public int menuHeight;

    /** Y offset. */
    public int scrollY;

    /** Top. */
    public Rect topRect;

    /** Bottom. */
    public Rect bottomRect;

    /** Version. */
    public String versionText;

    /**
     * Constructor.
     */
    public TitleScreen(ProgressManager p)
    {
        super(p);
        this.topRect = new Rect();
        this.bottomRect = new Rect();
    }

    /**
     * Advance text scrolling by the elapsed time.
     */
    public final void tick(int interval)
    {
        super.tick(interval);
        if(this.paused) return;

        this.timer += interval;
        // Only one 2 px step is taken per call, however large interval is; the modulo keeps the
        // leftover, so two 50 ms ticks give 100, one step, and 20 carried.
        if(this.timer >= 80)
        {
            this.timer %= 80;
            this.scrollY += 2;
            // After scrolling one line height, the list either advances a row and restarts from
            // offset 0, or holds at menuHeight so scrolling stops, when its remaining rows already
            // fit in the visible rows.
            if(this.scrollY >= this.menuHeight)
            {
                if(this.titleBar.getCount() - this.titleBar.firstVisible <= this.titleBar.visibleRows) this.scrollY = this.menuHeight;
                else
                {
                    this.scrollY = 0;
                    this.titleBar.handleKey(-2);
                }
            }

            // 30 is the text's resting top, also used for topRect and bottomRect in onEnter.
            this.titleBar.bounds.y = 30 - this.scrollY;
            this.markDirty();
        }
    }

    /**
     * Render foreground.
     */
    public final void paint(GraphicsContext gc, boolean forced)
    {
        if(this.paused) return;

        gc.setColor(0);
        gc.fillBackground();

        Rect screenRect = new Rect(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        this.paintContent(gc, screenRect);
        this.drawHeader(gc);
        this.buttonBar.paint(gc, true);
        this.titleBar.paint(gc, true);
        // The masks are drawn after the text so that they cover it.
        this.paintContent(gc, this.topRect);
        this.paintContent(gc, this.bottomRect);
        this.drawSides(gc, true);
    }

    /**
     * Enter.
     */
    public final void enter()
    {
        this.timer = 0;
        // skipNextEnter makes one enter skip setup and clears itself; leave is skipped too while
        // it is set.
        if(!this.skipNextEnter)
        {
            super.enter();
            this.showCommands(2, 6);
            this.scrollY = 0;
        }
        else this.skipNextEnter = false;
    }

    /**
     * Leave.
     */
    public final void leave()
    {
        if(!this.skipNextEnter) super.leave();
    }

    /**
     * Key repeat.
     */
    public final void keyPressed(int key)
    {
        super.keyPressed(key);
        // Key -6 reaches the button bar as 100.
        if(key == -6) key = 100;
        this.buttonBar.handleKey(key);
    }

    /**
     * Get message.
     */
    public final void onEvent(int code, int value, Object extra)
    {
        // blocked stays set after a screen switch, so later events are ignored.
        if(!this.skipNextEnter && !this.blocked)
        {
            switch(code)
            {
                case 600:
                    if(value == -1)
                    {
                        // popItem returning -1 means there is no target and nothing happens.
                        int target = this.game.popItem();
                        if(target != -1)
                        {
                            this.goTo(target);
                            this.blocked = true;
                        }
                    }
                default:
            }
        }
    }

    /**
     * Paint content: black, which also masks the text's scrolled-out lines.
     */
    public final void paintContent(GraphicsContext gc, Rect area) { GameScreen2.fillBox(gc, area, 0); }

    /**
     * Called when screen starts.
     */
    public final void onEnter()
    {
        Rect area = new Rect();
        this.buttonBar = new ListMenu2(this, 600);
        area.set(5, 0, this.width - 10, this.height);
        this.buttonBar.copyBounds(area);
        this.buttonBar.layoutItems(Constants.buttonLabels[3], 1, true, -1, 0);
        this.buttonBar.bounds.height = this.buttonBar.contentHeight + 2;
        // contentTop is derived from the bar height before the bar's y is moved to 5.
        this.contentTop = this.buttonBar.bounds.height + 2;
        this.buttonBar.bounds.y = 5;
        this.buttonBar.activate();
        this.titleBar = new ListMenu2(this, 300);
        area.set(Constants.titleX - 2, 30, Constants.titleWidth, Constants.titleHeight);
        this.titleBar.copyBounds(area);
        // The version text wraps the MIDlet-Version application property between two Constants
        // parts.
        this.versionText = new StringBuffer().append(Constants.versionParts[0]).append(GameLoop.midlet.getAppProperty("MIDlet-Version")).append(Constants.versionParts[1]).toString();
        this.titleBar.layoutItems(this.versionText, 1, false, -2, -1);
        this.titleBar.activate();
        // menuHeight is one less than the font's line height; a line height of 12 gives 11, so
        // topRect sits at y 19 with height 12, and bottomRect starts 11 above the text's bottom.
        this.menuHeight = ProgressManager.findHandle(16777215).lineHeight - 2 + 1;
        this.topRect.set(0, 30 - this.menuHeight, GameScreen2.screenWidth, ProgressManager.findHandle(16777215).lineHeight);
        this.bottomRect.set(0, 30 + this.titleBar.contentHeight - this.menuHeight, GameScreen2.screenWidth, this.menuHeight + 3);
    }

    /**
     * Called when screen exits.
     */
    public final void onExit()
    {
        // tick and paint use both bars, so onEnter must run again before either of them.
        this.titleBar = null;
        this.buttonBar = null;
    }
}

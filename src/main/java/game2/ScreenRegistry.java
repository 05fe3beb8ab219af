/*
 * Holds the static table of screens, indexed by screen id, that goTo and the push and pop stack
 * refer to. createScreens fills slots 0, 1, 2 and 6 through 18 with one shared ProgressManager,
 * leaving slots 3 to 5 null. flushPending releases every screen left on the context's stack.
 * showScreen forwards a switch to the manager, whose setManager must be called first.
 */
package game2;

public final class ScreenRegistry {

    private ScreenManager manager;
    private ProgressManager context;
    /**
     * Nineteen slots; getScreen returns null for slots that were never filled, and ScreenManager
     * checks for that.
     */
    public static GameScreen2[] screens = new GameScreen2[19];

    public final void createScreens() {
        System.out.println("createScreens");
        this.context = new ProgressManager(this);

        screens[0] = new StageScreen(this.context);
        screens[1] = new OptionMenuScreen(this.context);
        screens[7] = new GameplayScreen(this.context);
        screens[18] = new LoadingScreen(this.context);
        screens[8] = new GameScreen(this.context);
        screens[2] = new OptionsScreen(this.context);
        screens[6] = new MenuScreen4(this.context);
        screens[9] = new DetailScreen(this.context);
        screens[10] = new MenuScreen3(this.context);
        screens[11] = new ResultScreen(this.context);
        screens[12] = new MenuScreen(this.context);
        screens[13] = new ConfirmScreen(this.context);
        screens[14] = new TitleScreen(this.context);
        screens[15] = new MenuScreen2(this.context, 1);
        screens[16] = new MenuScreen2(this.context, 8);
        screens[17] = new MessageScreen(this.context);
    }

    public final void flushPending() {
        for (int i = 0; i < this.context.stackSize; i++) {
            // The flag is cleared before leave because these screens run their base leave only
            // when skipNextEnter is false.
            if (screens[this.context.stack[i]].skipNextEnter) {
                screens[this.context.stack[i]].skipNextEnter = false;
                screens[this.context.stack[i]].leave();
            }
        }
        // The stack is emptied even for entries that were not flagged.
        this.context.stackSize = 0;
    }

    public final void destroy() {
        // Stacked screens are released before the table is cleared.
        this.flushPending();

        for (int i = 0; i < 19; i++) {
            screens[i] = null;
        }
        this.context = null;
    }

    public final GameScreen2 getScreen(int index) {
        return screens[index];
    }

    public final void showScreen(int screenId) {
        // The request is only recorded; it takes effect when the manager applies the pending
        // screen, and it is dropped if another request is already waiting.
        this.manager.setPendingScreen(screenId);
    }

    public final void setManager(ScreenManager manager) {
        this.manager = manager;
    }
}

package game2;

/**
 * Texts and layout numbers of every screen.
 */
public interface Constants {

    String[] pauseTexts = { "PAUSED", "PRESS * TO GO ON" };

    /**
     * Harness starts the emulator at the same 208x208 size.
     */
    int SCREEN_W = 208;
    int SCREEN_H = 208;
    /** Widths of the six rows of the soft-key tab strip (image 67): 0, 1 hunt, 2 BACK, 3 SELECT, 4 YES, 5 NO. */
    int[] tabWidths = { 40, 40, 40, 40, 40, 40 };
    /** StageScreen: the storage prompt (phase 0) and the sound prompt (phase 1), the loading bar. */
    String[] menuLabels = { "NOT ENOUGH FREE MEMORY$TO KEEP YOUR TROPHIES.$$GO ON WITHOUT SAVING?", "ENABLE SOUND?" };
    int startX = 14;
    int startY = 60;
    int startWidth = 180;
    int startHeight = 80;
    int quitX = 14;
    int quitY = 90;
    int quitWidth = 180;
    int quitHeight = 20;
    /**
     * The bar runs from x 69 to 171.
     */
    int barX = 69;
    int barY = 160;
    int barWidth = 102;
    int barHeight = 6;
    /** OptionMenuScreen: the main menu, rows 14 apart under the logo (image 61). */
    String[] optionLabels = { "HUNT", "OPTIONS", "HELP", "ABOUT", "EXIT" };
    /**
     * MenuScreen3 also draws its entries at this x, with its marker 15 px to the left.
     */
    int optionX = 80;
    int optionY0 = 104;
    int optionY1 = 118;
    int optionY2 = 132;
    int optionY3 = 146;
    int optionY4 = 160;
    /** MenuScreen: options. */
    String[] screenTitles = { "MENU", "OPTIONS" };
    /**
     * Entries 2 and 3 are the values shown beside SOUND.
     */
    String[] menuTexts = { "SOUND", "RECORDS", "ON", "OFF", "ERASE RECORDS",
            "%ERASE ALL RECORDS?$$YOUR TROPHIES AND$FINISHED PLACES$WILL BE LOST.$$YES: ERASE$NO: KEEP" };
    int helpX = 53;
    /** MenuScreen2: exit and quit-hunt confirms; TitleScreen header (3). */
    String[] headerTexts = { "DEER HUNT", "HUNT", "TROPHY ROOM", "OPTIONS", "EXIT", "HELP", "QUIT HUNT" };
    /**
     * Entry 2 is left empty.
     */
    String[] buttonLabels = { "DO YOU REALLY$WANT TO EXIT?", "DO YOU REALLY WANT$TO QUIT THE HUNT?", "", "ABOUT" };
    int buttonX = 44;
    /** MenuScreen3: the in-hunt menu. */
    String[] huntMenuTexts = { "HUNT MENU", "RESUME HUNT", "QUIT HUNT" };
    /**
     * MenuScreen3 draws its two entries at y 90 and 104, 14 apart as in the main menu.
     */
    int huntMenuY = 90;
    /** ConfirmScreen: help (text box 37..177, up/down marks above and below). */
    String[] messageTexts = { "", "", "HELP" };
    String[] listTexts = { "HOW TO HUNT" };
    String[] questionTexts = { "%HOW TO HUNT$"
            + "CHOOSE A PLACE AND A WEAPON.$IN THE FIELD LOOK AROUND WITH$THE ARROWS OR 2, 4, 6 AND 8.$$"
            + "%AIMING$WHEN A DEER IS IN THE SIGHT THE$CROSSHAIR LOCKS ON IT. PRESS FIRE$(5) TO TAKE AIM: THE SIGHT SWAYS.$"
            + "PRESS FIRE AGAIN TO SHOOT.$$"
            + "%SCORE$WHERE YOU HIT THE DEER COUNTS.$LONG SHOTS AND ONE SHOT KILLS$GIVE A BONUS.$"
            + "A SHY DEER FLEES, AN ANGRY ONE$CHARGES.$$"
            + "%THE HUNT ENDS$WHEN THE SUN SETS, WHEN YOU ARE$OUT OF AMMO OR WHEN YOU HAVE$THREE TROPHIES.$$"
            + "%TROPHIES$YOUR BEST KILLS ARE KEPT IN THE$TROPHY ROOM. TAKE ALL THE PRIZES$OF A PLACE TO COMPLETE IT.$$"
            + "%KEYS$RIGHT SOFT KEY: HUNT MENU$* : GO ON AFTER A PAUSE" };
    /**
     * 14 + 180 leaves 14 px on the right of the 208 px screen.
     */
    int firstColumnX = 14;
    int columnWidth = 180;
    int rowHeight = 140;
    /** TitleScreen: about, the JAD's MIDlet-Version goes between the two parts. */
    String[] versionParts = { "%DEER HUNT$VERSION ", "$$A DEER HUNT FOR$YOUR PHONE.$$"
            + "%HOW TO PLAY$SEE HELP IN THE$MAIN MENU.$$%RECORDS$YOUR BEST TROPHIES$ARE KEPT ON THE$PHONE.$$"
            + "%SOUND$TURN IT ON OR OFF$IN OPTIONS.$$%THANKS$THANK YOU FOR$PLAYING. GOOD$HUNTING!" };
    int titleX = 44;
    int titleWidth = 122;
    int titleHeight = 140;
    /** MessageScreen: the message box (97 wide, 19 chars a line). */
    int centerX = 55;

    /** The 50 hunting places (MenuScreen4 tabs, results title, trophy rows and detail, GameScreen report). */
    String[] slotNames = { "PINE RIDGE", "CEDAR HOLLOW", "BLACK CREEK", "OAK VALLEY", "MISTY LAKE",
            "BEAR MOUNTAIN", "ASPEN GROVE", "WILLOW MARSH", "STONE CANYON", "RED FOX HILL",
            "ELK MEADOW", "SILVER RIVER", "HIDDEN PASS", "BIRCH WOODS", "EAGLE BLUFF",
            "MAPLE FOREST", "WOLF RIDGE", "SNOWY PEAK", "CLEAR SPRINGS", "DEER PARK",
            "SHADOW VALLEY", "THUNDER FALLS", "OLD MILL FARM", "GRANITE GAP", "MOSSY BANKS",
            "HAWK HILL", "TIMBER CREEK", "PRAIRIE EDGE", "LONE PINE", "FROST HOLLOW",
            "COPPER CANYON", "BRUSH CREEK", "HIGH MEADOW", "SAGE FLATS", "RAVEN WOODS",
            "SPRUCE LAKE", "BIG SKY RANCH", "COTTON CREEK", "ROCKY FORD", "WHITE OAKS",
            "GOLDEN FIELD", "BEAVER POND", "MOOSE BAY", "CROW CREEK", "FALLEN TIMBER",
            "NORTH WOODS", "IRON HILLS", "SUNSET RIDGE", "QUIET GLEN", "LAST CHANCE" };
    /** Weapons 0..1 (UnitStats.y). */
    String[] optionTexts = { "RIFLE", "BOW" };
    /** Deer kinds (UnitStats.typeIndex, ProgressManager.sizeRanges). */
    String[] typeTexts = { "WHITETAIL", "MULE DEER", "ELK", "MOOSE" };
    /** OptionsScreen (hunt menu): header, the two entries; the info text under each entry. */
    String[] footerTexts = { "HUNT", "GO HUNTING", "TROPHY ROOM" };
    String[] infoTexts = { "CHOOSE A PLACE$AND A WEAPON$AND GO HUNTING.", "SEE THE BEST$TROPHIES YOU$HAVE TAKEN." };
    int leftX = 97;
    int rightX = 97;
    int mainX = 24;
    int footerX = 24;
    /** MenuScreen4 (place choice, header labels[1]) and GameplayScreen (weapon choice, header labels[0]). */
    String[] labels = { "CHOOSE A WEAPON", "CHOOSE A PLACE", "", "THIS HUNT IS$NOT AVAILABLE." };
    int topButtonX = 97;
    int bottomButtonX = 97;
    int tabListX = 24;
    int detailListX = 44;
    int scoreX = 16;
    int weaponX = 59;
    /** OptionsScreen2 entries: start the hunt, open a kept trophy (then its score). */
    String[] weaponTexts = { "START HUNT", "TROPHY: " };
    /** ResultScreen: no kill, new record, trophy room title, share of places complete, empty room. */
    String[] resultTexts = { "NO TROPHY$THIS TIME.", "NEW RECORD!", "TROPHY ROOM", "PLACES COMPLETE:", "%",
            "NO TROPHIES$YET." };
    int listX = 42;
    /** DetailScreen: title, weight, score, hit count, one-shot part suffix; the snapshot frame. */
    String[] detailTexts = { "TROPHY", "WEIGHT: ", "SCORE: ", "SHOTS: ", " SHOT" };
    int frameX = 55;
    int previewX = 58;

    /** GameScreen: the crosshair centre (screen centre), HUD places on 208x208. */
    int cursorOffsetX = 104;
    int cursorOffsetY = 104;
    int bannerX = 44;
    int bannerY = 30;
    /**
     * The list ends at x 104, the screen centre; the history starts 8 px right of it, at 112.
     */
    int scoreListX = 4;
    int scoreListWidth = 100;
    int historyX = 112;
    int ammoX = 84;
    int gaugeX = 176;
    /** The deer slot of ProgressManager.currentSlot.samples (one deer kind per hunt). */
    int unitSlot = 0;
    /** Hours that pass per round (the gauge runs from 6 to 18), by currentSlot.samples value. */
    int[][] gaugeGains = { { 1, 1, 2 }, { 1, 2, 2 }, { 2, 2, 3 }, { 1, 2, 3 } };
    /** Snapshot: the deer image's offset per deer kind and pose. */
    int[][] markerOffsetX = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
    int[][] markerOffsetY = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
    /**
     * Empty entries keep the later texts at their indexes.
     */
    String[] messages = { " SHOT!", "", "OUT OF AMMO.$THE HUNT IS OVER.", "THE SUN HAS SET.$THE HUNT IS OVER.",
            "YOU HAVE THREE$TROPHIES.$THE HUNT IS OVER.", "NO DEER IN SIGHT.$YOU MOVE ON.", "", "SCORE: ", "", "", "", "", "", "",
            "YOU HAVE MASTERED$EVERY HUNTING PLACE!", "YOU HAVE MASTERED$", "" };
    String[] infoLabels = { "WEIGHT: " };
    String[] reportLabels = { "", "SCORE: ", "WEIGHT: ", "SHOTS: ", " SHOT", "RANGE BONUS X", "ONE SHOT BONUS X",
            "WEAPON BONUS ", "", "POINTS: " };
    /** Deer hit parts 0..3 (Monster.hitParts). */
    String[] partNames = { "HEART", "LUNG", "BODY", "NECK" };
    /** Per weapon, matching hitTypeBonus. */
    String[] accuracyTexts = { "+0", "+20", "+0", "+0" };

    /** Deer (Monster) state times in ms per deer kind: alert (3), trot before bolting (4), hit stagger (6). */
    int[] chaseDurations = { 1500, 1500, 1500, 1500 };
    int[] preattackDurations = { 800, 800, 800, 800 };
    int[] hitDurations = { 400, 400, 400, 400 };
    /** Kill score bonus in percent per weapon (Monster.computeRank). */
    int[] hitTypeBonus = { 0, 20, 0, 0 };
}

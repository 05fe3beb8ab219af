/*
 * Runs the play screen of a stage. enter() builds the units, the scenery and the player in that
 * order. tick() drives an integer state machine through setState, which calls leaveState on the
 * old state and then enterState on the new one. paint() draws everything relative to the shared
 * cameraX/cameraY. Sprite events arrive through onEvent; they pan the camera, record hits and
 * start effects and sounds. Key timestamps from keyPressed/keyReleased drive aiming and
 * auto-targeting. Whenever a message screen is pushed, skipNextEnter is set, so leave() keeps the
 * round alive and the next enter() only refreshes images and the scene.
 */
package game2;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Relies on GameScreen2 members such as game, eventBus, unitSlot, blocked, skipNextEnter, width,
 * height, screenWidth and screenHeight, and on its drawing, sound and navigation helpers.
 */
public final class GameScreen extends GameScreen2 {
    /**
     * Counts frames painted since the last enter(), capped at 10 by paint(). keyPressed ignores
     * keys until more than three frames have been drawn.
     */
    private int frameCount = 0;
    /**
     * Banner timing in milliseconds. Element 0 is the length of the initial delay and of each bar
     * grow and shrink phase. Element 1 is how long the full bars and text stay. paintBanner and
     * updateBanner both derive their phase edges from these: 700, 1400, 2700 and 3400.
     */
    public static final int[] transitionTimes = {700, 1300};
    /**
     * Set by createPlayer for weapons 0 and 2 only. While it is false, setFrozen does nothing.
     */
    public boolean freezeEnabled;
    /**
     * When true, showPendingMessage shows the message chosen by messageId (2 or 3, set in
     * recordHit) exactly once and then clears this flag.
     */
    public boolean pendingMessage;
    public int messageId;
    /**
     * Seeded on enter from game.isAllCompleted() and raised by recordHit, so the all-complete
     * message is queued at most once per session.
     */
    public boolean allPrizesKnown;
    /**
     * Static, so the value is shared by every instance. It is seeded on enter for the current
     * stage and also raised when the all-complete message is queued, so that message replaces the
     * stage one.
     */
    public static boolean stageCompleteKnown;
    public boolean frozen;
    /**
     * Set only by restart(). The next enter() consumes it and returns right after resetting
     * frameCount and sound, leaving the round untouched.
     */
    public static boolean resumeOnly;
    /**
     * Set by nextRound when the session ends. tick turns it into a direct assignment of state 16,
     * without running leaveState or enterState.
     */
    public boolean gameOver;
    /**
     * Counts hits whose captured prize is not -1. Reaching 3 ends the session in nextRound.
     */
    public int prizesTaken;
    /**
     * Camera origin in world coordinates. The aiming cursor sits at this value plus
     * Constants.cursorOffsetX/Y, and the scenery, effects, radar and arrows are all drawn relative
     * to it.
     */
    public int cameraX;
    public int cameraY;
    public int backgroundColor;
    /**
     * Camera position captured when the recoil state 3 starts. The shake offset is added to it,
     * and the camera snaps back to it after 500 ms. onEvent shifts it with the focused unit so the
     * snap-back follows the unit.
     */
    public int shakeBaseX;
    public int shakeBaseY;
    /**
     * Peak recoil offsets rolled in enterState(3). shakeX lies within bonusValues[kind][0..1] and
     * gets a random sign. shakeY lies within bonusValues[kind][2..3] and is never negated.
     */
    public int shakeX;
    public int shakeY;
    /**
     * Current state. previousState holds the state before the last setState; state 1 returns there
     * once the cursor is centred.
     */
    public int state;
    public int previousState;
    /**
     * Scenery list rebuilt by buildScene and dropped by releaseScene each round.
     */
    public ItemList scene;
    /**
     * Four slots indexed by spawn position. createUnits fills only slots 1 and 2 and leaves 0 and
     * 3 null, so every reader skips null entries.
     */
    public Vector units = new Vector<>();
    /**
     * Effect units created in enter() through createUnit. nextRound parks them at -1,-1. tick
     * advances each one only while its state is 1.
     */
    public Monster hitEffect;
    public Monster altHitEffect;
    public Monster shotEffect;
    /**
     * Rebuilt by createPlayer every round. Its shot count carries over through savedShots.
     */
    public Player2 player;
    public SpriteManager sprites;
    /**
     * Grows by a random entry of Constants.gaugeGains every round. gaugeLevel is (gauge - 6) / 2,
     * and reaching 18 ends the session.
     */
    public int gauge;
    public ListMenu2 infoText;
    public ListMenu2 bannerText;
    public GroupPanel reportPanel;
    /**
     * Millisecond timer shared by whichever state is active: shake, reload wait, pauses, banner
     * and report reveal. The states that use it reset it on entry; state 11 counts it down from
     * the 3000 set in nextRound.
     */
    public int timer;
    public int stepTimer;
    public ListMenu2 scoreText;
    /**
     * Integer scores. updateHistory shows their sum and the five newest.
     */
    public Vector scores = new Vector<>();
    public ListMenu2 historyText;
    /**
     * Result of the last hit, built by captureResult. The state 14 report reads it and then clears
     * it. onExit also drops it when the board no longer finds its id.
     */
    public UnitStats lastResult;
    public int[] hitCounts = new int[4];
    public Vector hitLog = new Vector<>();
    public Vector missLog = new Vector<>();
    public Vector bonusLog = new Vector<>();
    public Vector effectLog = new Vector<>();
    /**
     * System.currentTimeMillis stamps of the last press and release. A key counts as held while
     * lastKeyDown is greater than lastKeyUp. Both start at -1 on a fresh enter, so nothing counts
     * as held then.
     */
    public long lastKeyDown;
    public long lastKeyUp;
    /**
     * Key that tick repeats through moveCamera after it has been held past 300 ms in states 0 and
     * 2. repeatTimer measures that hold and is reset by each press.
     */
    public int heldKey;
    public int repeatTimer;
    /**
     * Allows one auto-targeting pick. It is cleared when a unit is picked and set again by camera
     * moves, by the cancel key, by a new round, and when no unit is near the cursor in state 2.
     */
    public boolean canTarget;
    /**
     * True during the banner's full and shrinking phases. While it is set, tick stops right after
     * updateBanner.
     */
    public boolean bannerShowing;
    public String reportText;
    public ListMenu2 reportLines;
    /**
     * Number of times state 14 has laid out the report text. It stops at 5, after which pending
     * messages are shown.
     */
    public int revealStep;
    public int gaugeLevel;
    public int previousGaugeLevel;
    /**
     * Shot count carried between rounds. -1 means nothing is saved; enter sets it, and
     * createPlayer resets it after restoring.
     */
    public int savedShots;
    /**
     * Scratch rectangle set just before each copyBounds call and overwritten by the next one.
     */
    public Rect bounds = new Rect();
    /**
     * Scratch text handed to setItems or layoutItems and set back to null after each use.
     */
    public String textBuffer = new String("");

    static {
        int[] weights = {10, 10, 50, 50, 30, 30};
        // Clears the restart flag when the class is loaded.
        resumeOnly = false;
        int[][] palette = {{5004934, 13279352}, {6655414, 13101052}, {7777250, 14219519}, {14611708, 4438013},
                {14218235, 7181728}, {7423536, 16444366}, {1715020, 5532309}};
    }

    /**
     * Starts unfrozen, with freezing disabled and an empty scene list; buildScene replaces the
     * list when a round is built.
     */
    public GameScreen(ProgressManager manager) {
        super(manager);
        frozen = false;
        freezeEnabled = false;
        scene = new ItemList();
    }

    /**
     * Creates the four text widgets. Each one is positioned by setting the shared bounds and
     * copying it. The banner, score and history lists are activated here; infoText is not.
     * reportPanel and reportText stay empty until state 14 builds them.
     */
    public final void onEnter() {
        infoText = new ListMenu2(this);
        bounds.set(17, 18, 50, 100);
        infoText.copyBounds(bounds);
        infoText.setFonts(ProgressManager.findHandle(16471316), ProgressManager.findHandle(16471316));
        reportPanel = null;
        bannerText = new ListMenu2(this);
        bounds.set(Constants.bannerX, Constants.bannerY, 120, 20);
        bannerText.copyBounds(bounds);
        bannerText.setFonts(ProgressManager.findHandle(16471316), ProgressManager.findHandle(16471316));
        bannerText.activate();
        scoreText = new ListMenu2(this);
        bounds.set(Constants.scoreListX, 20, Constants.scoreListWidth, 140);
        scoreText.copyBounds(bounds);
        scoreText.setFonts(ProgressManager.findHandle(16777215), ProgressManager.findHandle(15539236));
        scoreText.activate();
        historyText = new ListMenu2(this);
        bounds.set(Constants.historyX, 60, 90, 180);
        historyText.copyBounds(bounds);
        historyText.setFonts(ProgressManager.findHandle(16471316), ProgressManager.findHandle(16471316));
        historyText.activate();
        reportText = null;
    }

    public final void onExit() {
        infoText = null;
        bannerText = null;
        reportPanel = null;
        scoreText = null;
        historyText = null;
        reportText = null;
        // A trophy result survives onExit only while game.board still finds it by id.
        if (lastResult != null && game.board.findById(lastResult.id) == null) {
            lastResult = null;
        }
    }

    /**
     * Writes the focused unit's weight and its ProgressManager.computeSize value, joined with "$".
     * If nothing is focused, or the state is 11, 13, 14 or 15, it lays out an empty text. It reads
     * the field state, so when enterState calls it for states 1 and 2, it still sees the state
     * being left.
     */
    private void updateInfoText() {
        StringBuffer buffer = new StringBuffer();
        Monster focused = sprites.focused;
        if (state != 11 && state != 13 && state != 15 && state != 14 && focused != null) {
            buffer.append(Constants.infoLabels[0]);
            buffer.append(focused.weight);
            buffer.append("$");
            buffer.append(Constants.reportLabels[9]);
            buffer.append(ProgressManager.computeSize(focused.kind, focused.weight));
        }
        infoText.layoutItems(buffer.toString(), 4, true, 0, -1);
    }

    private void setFrozen(boolean frozen) {
        if (!freezeEnabled) {
            return;
        }
        this.frozen = frozen;
        // Freezing refreshes every non-null unit's hitboxes. Unfreezing instead calls
        // sprites.releaseAim().
        if (this.frozen) {
            for (int i = 0; i < units.size(); i++) {
                Monster unit;
                if ((unit = (Monster) units.elementAt(i)) != null) {
                    unit.updateHitboxes();
                }
            }
            return;
        }
        sprites.releaseAim();
    }

    /**
     * Pushes item 8 and goes to screen 10, at most once. skipNextEnter blocks a second call and
     * also makes leave() keep this round's objects.
     */
    private void quit() {
        if (!skipNextEnter) {
            game.pushItem(8);
            skipNextEnter = true;
            goTo(10);
        }
    }

    /**
     * Resets frameCount, and turns sound output off whenever audio is on. A restart returns right
     * there. A fresh entry resets the session and builds round one. A return from a pushed screen
     * only refreshes the scene, the effects and the images.
     */
    public final void enter() {
        frameCount = 0;
        if (ProgressManager.audio.isOn()) {
            setSoundEnabled(false);
        }
        if (resumeOnly) {
            resumeOnly = false;
            return;
        }
        lastKeyDown = -1L;
        lastKeyUp = -1L;
        repeatTimer = 0;
        // A full setup happens only when no earlier push is pending. Otherwise execution jumps to
        // the refresh at the end.
        if (!skipNextEnter) {
            super.enter();
            frozen = false;
            gameOver = false;
            canTarget = true;
            prizesTaken = 0;
            savedShots = -1;
            game.selection.removeAllElements();
            allPrizesKnown = game.isAllCompleted();
            stageCompleteKnown = game.isSlotComplete(game.currentSlot.count);
            pendingMessage = false;
            hitLog.removeAllElements();
            missLog.removeAllElements();
            bonusLog.removeAllElements();
            effectLog.removeAllElements();
            // Only sample slot 0 is checked. Its effect is created unless the slot holds -1.
            for (int i = 0; i < 1; i++) {
                if (game.currentSlot.samples[i] != -1) {
                    game.createEffect(i);
                }
            }
            // Starts the gauge at 6 plus one of three gains for the unit type. For example, a gain
            // of 4 gives gauge 10 and gaugeLevel 2.
            gauge = 6 + Constants.gaugeGains[game.currentSlot.samples[unitSlot]][ProgressManager.randomBelow(3)];
            gaugeLevel = (gauge - 6) / 2;
            game.createEffect(2);
            game.createEffect(3);
            game.createEffect(4);
            hitEffect = createUnit(this, 2, 0, 1, eventBus);
            altHitEffect = createUnit(this, 3, 0, 1, eventBus);
            game.createEffect(5);
            shotEffect = createUnit(this, 5, 0, 1, eventBus);
            updateHistory();
            // State -1 makes tick skip sprites.tick. setState(0) below then records -1 as
            // previousState.
            state = -1;
            previousState = state;
            cameraX = 88;
            cameraY = 40;
            loadImage(36);
            // The order matters. createUnits makes sprites and units; buildScene reads units 1 and
            // 2 and shotEffect; createPlayer attaches the new player to sprites.
            createUnits();
            buildScene();
            createPlayer();
            showCommands(0, 1);
            setState(0);
            return;
        }
        // Returning from a pushed screen: the round is intact, so the flag is cleared and only the
        // scene, the effects, the player image and image 36 are refreshed.
        skipNextEnter = false;
        scene.update();
        game.updateEffects();
        if (player != null) {
            player.reloadImage();
        }
        loadImage(36);
    }

    /**
     * Tears down the round only when the exit is not a temporary push. It unloads image 36,
     * releases units, scenery and player (which fills savedShots), clears effect slots 0 to 5 and
     * drops the three effect references.
     */
    public final void leave() {
        if (!skipNextEnter) {
            super.leave();
            Assets.unload(36);
            releaseUnits();
            releaseScene();
            releasePlayer();
            for (int i = 0; i < 6; i++) {
                game.clearEffect(i);
            }
            hitEffect = null;
            altHitEffect = null;
            shotEffect = null;
            playSound(6, false);
        }
    }

    /**
     * Runs on entry to state 11. It hides the three effects, adds this round's gauge gain, then
     * checks three end conditions in order: gauge at 18, no shots left, three prizes taken. The
     * first one that holds sets gameOver, pushes the message screen with its own message and
     * returns. Otherwise the units, scenery and player are rebuilt for a new round.
     */
    private void nextRound() {
        if (shotEffect != null) {
            shotEffect.requestState(12);
            shotEffect.posX = -1;
            shotEffect.posY = -1;
        }
        if (hitEffect != null) {
            hitEffect.requestState(12);
            hitEffect.posX = -1;
            hitEffect.posY = -1;
        }
        if (altHitEffect != null) {
            altHitEffect.requestState(12);
            altHitEffect.posX = -1;
            altHitEffect.posY = -1;
        }
        // For example, gauge 10 plus a gain of 4 gives 14 and gaugeLevel 4, while
        // previousGaugeLevel keeps 2.
        gauge += Constants.gaugeGains[game.currentSlot.samples[unitSlot]][ProgressManager.randomBelow(3)];
        previousGaugeLevel = gaugeLevel;
        gaugeLevel = (gauge - 6) / 2;
        // The gauge is clamped to 18, which is level 6, before the message, so the HUD shows a
        // full gauge.
        if (gauge >= 18) {
            gauge = 18;
            gaugeLevel = (gauge - 6) / 2;
            gameOver = true;
            skipNextEnter = true;
            game.pushItem(8);
            ((MessageScreen) ScreenRegistry.screens[17]).setMessage(Constants.messages[3]);
            goTo(17);
            return;
        }
        // The player's shots are read before releasePlayer below, so this check sees the round
        // that just ended.
        if (player.shots <= 0) {
            gameOver = true;
            skipNextEnter = true;
            game.pushItem(8);
            ((MessageScreen) ScreenRegistry.screens[17]).setMessage(Constants.messages[2]);
            goTo(17);
            return;
        }
        if (prizesTaken >= 3) {
            gameOver = true;
            skipNextEnter = true;
            game.pushItem(8);
            ((MessageScreen) ScreenRegistry.screens[17]).setMessage(Constants.messages[4]);
            goTo(17);
            return;
        }
        // Clears the info line before the old units are released.
        textBuffer = "";
        infoText.setItems(textBuffer, 4);
        textBuffer = null;
        releaseUnits();
        releaseScene();
        // releasePlayer stores the shot count in savedShots here, and createPlayer restores it
        // below.
        releasePlayer();
        stepTimer = 0;
        timer = 3000;
        cameraX = 88;
        // The camera starts at 180 - height. State 11 then moves it up one pixel per 30 ms until
        // cameraY reaches 40.
        cameraY = 180 - height;
        canTarget = true;
        createUnits();
        buildScene();
        createPlayer();
        showCommands(6, 1);
    }

    public final void pause() {
        super.pause();
    }

    /**
     * Resuming after a pause leaves the stage through quit().
     */
    public final void resume() {
        super.resume();
        quit();
    }

    /**
     * Handles sprite events by id. Events 4 and 5 move the focus to their sender. Events from the
     * focused unit pan the camera, show effects, play sounds or change state, depending on the
     * current state. Finally, any unit that reports event 3 while out of view is retired.
     */
    public final void onEvent(int id, int event, Object data) {
        // Everything is ignored while a pushed screen is pending or the base class marks the
        // screen blocked.
        if (!skipNextEnter && !blocked) {
            Monster target = sprites.findById(id);
            if (event == 5 || event == 4) {
                sprites.focused = target;
            }
            Monster focused;
            if ((focused = sprites.focused) != null) {
                if (id == focused.id) {
                    // States 0 to 4 handle the focused unit's events in the else branch below.
                    // State 5 reacts only to event 3. Other states ignore them.
                    if (state != 4 && state != 0 && state != 2 && state != 3 && state != 1) {
                        if (state == 5) {
                            switch (event) {
                                case 3:
                                    // Event 3 in state 5: while the unit overlaps the view, the
                                    // camera follows it by twice its moveStep, moving left when
                                    // facing is 0. Once the unit is out of view, it is sent to
                                    // state 12, the focus is dropped and play returns to state 0.
                                    if (focused.getScreenX() + focused.getWidth() >= cameraX && focused.getScreenX() <= cameraX + width) {
                                        if (focused.facing == 0) {
                                            cameraX -= 2 * focused.moveStep;
                                            break;
                                        }
                                        cameraX += 2 * focused.moveStep;
                                        break;
                                    }
                                    focused.requestState(12);
                                    sprites.focused = null;
                                    setState(0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        switch (event) {
                            case 1:
                                // Event 1 pans the camera by the unit's velocity. During recoil
                                // the shake base moves too, so the snap-back at 500 ms lands on
                                // the moved view.
                                cameraX += focused.velocityX;
                                if (state == 3) {
                                    shakeBaseX += focused.velocityX;
                                }
                                break;
                            case 2:
                                setState(5);
                                break;
                            case 4:
                                updateInfoText();
                                showHitEffect();
                                playShotSound(Assets.shotSounds[player.kind][0], true);
                                break;
                            case 5:
                                recordHit();
                                // One recorded hit part plays sound variant 2 and more parts play
                                // variant 0. State 15 then starts the banner.
                                if (sprites.focused.hitParts.size() == 1) {
                                    playShotSound(Assets.shotSounds[player.kind][2], true);
                                } else {
                                    playShotSound(Assets.shotSounds[player.kind][0], true);
                                }
                                showHitEffect();
                                setState(15);
                                break;
                            case 13:
                                playShotSound(Assets.shotSounds[player.kind][1], true);
                                showShotEffect();
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (-10 == id) {
                switch (event) {
                    case 13:
                        playShotSound(Assets.shotSounds[player.kind][1], true);
                        showShotEffect();
                        break;
                    default:
                        break;
                }
            }
            // Any unit reporting event 3 while wholly outside the view is sent to state 12,
            // whether or not it is focused.
            if (target != null && event == 3 && (target.getScreenX() + target.getWidth() < cameraX || target.getScreenX() > cameraX + width)) {
                target.requestState(12);
                updateInfoText();
            }
            return;
        }
    }

    /**
     * Advances one frame. It runs the banner first, then the game-over jump, focus loss and key
     * repeat, then the per-state logic, then sprite and effect updates, and finally the cursor's
     * vertical clamp.
     */
    public final void tick(int elapsed) {
        // Each step is capped at 100 ms, so after a stall every timer advances at most that far
        // per call.
        if (elapsed > 100) {
            elapsed = 100;
        }
        super.tick(elapsed);
        // While the banner is fully shown or shrinking, nothing after this point runs, so units
        // and effects stand still.
        if (state == 15) {
            updateBanner(elapsed);
            if (bannerShowing) {
                return;
            }
        }
        if (gameOver) {
            state = 16;
            gameOver = false;
        }
        // In state 2, when no unit is near the cursor any more, the focused unit is unfrozen and
        // dropped, targeting is re-armed and the info line is cleared.
        if (state == 2 && findNearest() == null) {
            canTarget = true;
            if (sprites.focused != null) {
                sprites.focused.unfreeze();
                sprites.focused = null;
            }
            if (infoText.getCount() > 0) {
                textBuffer = "";
                infoText.setItems(textBuffer, 4);
                textBuffer = null;
            }
        }
        // Key repeat: once the key has been held past 300 ms in states 0 or 2, tick calls
        // moveCamera for it again.
        if ((state == 0 || state == 2) && lastKeyDown > lastKeyUp) {
            repeatTimer += elapsed;
            if (repeatTimer > 300) {
                moveCamera(heldKey);
                repeatTimer -= elapsed;
            }
        }
        switch (state) {
            case 0:
                {
                    // When every unit is gone or in state 7 or 12, the round ends. The message
                    // screen is pushed, and state 9 starts the round change.
                    if (allDown()) {
                        skipNextEnter = true;
                        game.pushItem(8);
                        ((MessageScreen) ScreenRegistry.screens[17]).setMessage(Constants.messages[5]);
                        goTo(17);
                        setState(9);
                        break;
                    }
                    Monster nearest;
                    // Auto-targeting in state 0 waits for a release strictly after the last press.
                    // It then focuses the nearest unit under the cursor and centres on it in state
                    // 1.
                    if (lastKeyUp > lastKeyDown && canTarget && (nearest = findNearest()) != null) {
                        sprites.focused = nearest;
                        setState(1);
                        canTarget = false;
                    }
                    break;
                }
            case 1:
                {
                    Monster focused;
                    // State 1 steps the camera until the cursor sits on the focused unit. If the
                    // focus is gone, or the unit is in state 12 or 5, it returns to previousState.
                    if ((focused = sprites.focused) == null) {
                        setState(previousState);
                        break;
                    }
                    if (focused.state == 12 || focused.state == 5) {
                        setState(previousState);
                    }
                    int aimX = cameraX + Constants.cursorOffsetX;
                    int aimY = cameraY + Constants.cursorOffsetY;
                    int targetX = sprites.focused.posX;
                    int targetY = sprites.focused.posY;
                    int distX = Math.abs(targetX - aimX);
                    int distY = Math.abs(targetY - aimY);
                    int stepX;
                    int stepY;
                    // The longer axis gets the larger step. For example, distX 30 and distY 10
                    // give stepX 30/10+1 = 4, clamped to 3 below, and stepY 1. distY 0 with distX
                    // 30 gives stepX 2.
                    if (distX > distY) {
                        stepX = distY != 0 ? distX / distY + 1 : 2;
                        stepY = 1;
                    } else if (distX < distY) {
                        stepX = 1;
                        stepY = distX != 0 ? distY / distX + 1 : 2;
                    } else {
                        stepX = 1;
                        stepY = 1;
                    }
                    // Within 3 pixels on an axis, the step on that axis drops to 1, and no step
                    // exceeds 3.
                    if (distX <= 3) {
                        stepX = 1;
                    }
                    if (distY <= 3) {
                        stepY = 1;
                    }
                    if (stepX > 3) {
                        stepX = 3;
                    }
                    if (stepY > 3) {
                        stepY = 3;
                    }
                    if (aimX < targetX) {
                        cameraX += stepX;
                        while (aimX + stepX > targetX) {
                            cameraX--;
                        }
                    } else if (aimX > targetX) {
                        cameraX -= stepX;
                        while (aimX - stepX < targetX) {
                            cameraX++;
                        }
                    }
                    if (aimY < targetY) {
                        cameraY += stepY;
                        while (aimY + stepY > targetY) {
                            cameraY--;
                        }
                    } else if (aimY > targetY) {
                        cameraY -= stepY;
                        while (aimY - stepY < targetY) {
                            cameraY++;
                        }
                    }
                    // Exact alignment returns to the state that started the centring.
                    if (aimX == targetX && aimY == targetY) {
                        setState(previousState);
                    }
                    break;
                }
            case 2:
                {
                    // State 2 is aiming. It runs the same all-down check as state 0, and an empty
                    // magazine leads to state 12 whether or not a unit is focused.
                    if (allDown()) {
                        skipNextEnter = true;
                        game.pushItem(8);
                        ((MessageScreen) ScreenRegistry.screens[17]).setMessage(Constants.messages[5]);
                        goTo(17);
                        setState(9);
                        return;
                    }
                    if (player.shots <= 0) {
                        Monster focused;
                        if ((focused = sprites.focused) != null) {
                            setState(12);
                            break;
                        }
                        setState(12);
                        break;
                    }
                    Monster nearest;
                    // Unlike state 0, a release in the same millisecond as the press also counts
                    // here, and the picked unit is frozen.
                    if (lastKeyUp >= lastKeyDown && canTarget && (nearest = findNearest()) != null) {
                        sprites.focused = nearest;
                        nearest.freeze();
                        setState(1);
                        canTarget = false;
                    }
                    break;
                }
            case 3:
                // Recoil lasts 500 ms. The offset ramps from 0 to the peak over the first 250 ms
                // and back to 0 over the next 250 ms.
                timer += elapsed;
                // At 500 ms the camera snaps back. A focused unit in state 7 starts the banner, no
                // shots left leads to state 12, and otherwise the reload wait in state 4 begins.
                if (timer >= 500) {
                    cameraX = shakeBaseX;
                    cameraY = shakeBaseY;
                    if (sprites.focused != null) {
                        if (sprites.focused.state == 7) {
                            setState(15);
                            break;
                        }
                        if (player.shots <= 0) {
                            Object unused = null;
                            setState(12);
                            break;
                        }
                        startReload();
                        break;
                    }
                    if (player.shots <= 0) {
                        setState(12);
                        break;
                    }
                    startReload();
                    break;
                }
                // For example, with shakeX 10: at timer 100 the offset is 10*200/500 = 4, and at
                // timer 375 it is 10 - 10*250/500 = 5.
                if (timer > 250) {
                    cameraX = shakeBaseX + shakeX - shakeX * (timer * 2 - 500) / 500;
                    cameraY = shakeBaseY + shakeY - shakeY * (timer * 2 - 500) / 500;
                    break;
                }
                cameraX = shakeBaseX + shakeX * timer * 2 / 500;
                cameraY = shakeBaseY + shakeY * timer * 2 / 500;
                break;
            case 4:
                // State 4 waits player.reach milliseconds and then returns to aiming.
                timer += elapsed;
                if (timer > player.reach) {
                    setState(2);
                }
                break;
            case 5:
                // State 5 ticks the sprites here as well as after the switch. It goes back to
                // state 0 once the focus has been cleared.
                if (allDown()) {
                    skipNextEnter = true;
                    game.pushItem(8);
                    ((MessageScreen) ScreenRegistry.screens[17]).setMessage(Constants.messages[5]);
                    goTo(17);
                    setState(9);
                    break;
                }
                sprites.tick(elapsed);
                if (sprites.focused == null) {
                    setState(0);
                }
                break;
            // States 9 and 10 each last one tick. The focus is cleared, any pending message is
            // shown, and entering state 11 runs nextRound.
            case 9:
                sprites.focused = null;
                setState(10);
                break;
            case 10:
                showPendingMessage();
                setState(11);
                break;
            case 11:
                // State 11 moves the camera up one pixel each time 30 ms accumulate, keeping the
                // remainder. At 40 it stops, play resumes in state 0, and the commands are
                // restored.
                stepTimer += elapsed;
                timer -= elapsed;
                if (timer < 0) {
                    timer = 0;
                }
                if (stepTimer > 30) {
                    stepTimer %= 30;
                    cameraY--;
                    if (cameraY <= 40) {
                        cameraY = 40;
                        setState(0);
                        showCommands(0, 1);
                        break;
                    }
                    if (game.soundOn) {
                        ProgressManager.randomBelow(2);
                    }
                }
                break;
            case 12:
                // State 12 is a one-second pause before the round change.
                timer += elapsed;
                if (timer >= 1000) {
                    timer = 0;
                    setState(11);
                }
                break;
            case 13:
                // enterState(13) sets timer to 0, so the first tick with a positive step already
                // moves on to the report.
                timer -= elapsed;
                if (timer < 0) {
                    setState(14);
                }
                break;
            case 14:
                timer += elapsed;
                // Every 25 ms the report text is laid out again, until revealStep reaches 5. After
                // that each pass calls showPendingMessage, which acts only once because it clears
                // its flag.
                if (timer > 25) {
                    timer %= 25;
                    if (revealStep < 5) {
                        reportLines.layoutItems(reportText.toString(), 20, true, -1, -1);
                        revealStep++;
                    }
                    if (revealStep == 5) {
                        showPendingMessage();
                    }
                }
                break;
            case 16:
                {
                    // Leaves the stage. It pushes item 6 when ProgressManager.isReady(), otherwise
                    // item 1. It then hands a trimmed list of loaded image indices to the loading
                    // screen.
                    if (ProgressManager.isReady()) {
                        game.pushItem(6);
                    } else {
                        game.pushItem(1);
                    }
                    Vector queue = new Vector<>();
                    for (int i = 0; i < Assets.imageCount; i++) {
                        if (Assets.images[i] != null) {
                            queue.addElement(new Integer(i));
                        }
                    }
                    // keep every third loaded image
                    for (int i = (queue.size() - 1) / 3; i > 0; i--) {
                        // Removal walks from the back, taking positions 3i and then 3i-1. With
                        // seven queued images at positions 0 to 6, the entries at 0, 1 and 4
                        // remain.
                        queue.removeElementAt(i * 3);
                        queue.removeElementAt(i * 3 - 1);
                    }
                    ((LoadingScreen) ScreenRegistry.screens[18]).headQueue = queue;
                    // The loading screen's stage is set only after goTo has switched to it.
                    goTo(18);
                    ((LoadingScreen) ScreenRegistry.screens[18]).stage = 11;
                    break;
                }
            default:
                break;
        }
        // Sprites tick every frame except in the initial state -1.
        if (state != -1) {
            sprites.tick(elapsed);
        }
        if (hitEffect != null && hitEffect.state == 1) {
            hitEffect.update(elapsed);
        }
        if (altHitEffect != null && altHitEffect.state == 1) {
            altHitEffect.update(elapsed);
        }
        if (shotEffect != null && shotEffect.state == 1) {
            shotEffect.update(elapsed);
        }
        // In the look, centring and aiming states, the cursor's world y stays within -25 to 320.
        if (state == 0 || state == 1 || state == 2) {
            if (cameraY + Constants.cursorOffsetY > 320) {
                cameraY = 320 - Constants.cursorOffsetY;
            }
            if (cameraY + Constants.cursorOffsetY < -25) {
                cameraY = -25 - Constants.cursorOffsetY;
            }
        }
    }

    /**
     * Draws back to front: background colour, a band above world y 85, scenery, sprites, hit
     * effects, the banner in state 15, then the HUD and the side areas.
     */
    public final void paint(GraphicsContext painter, boolean full) {
        if (frameCount < 10) {
            frameCount++;
        }
        painter.setColor(backgroundColor);
        painter.fillBackground();
        // The band covers screen rows 0 to 85 - cameraY; at cameraY 40 it is 45 pixels tall.
        if (cameraY < 85) {
            if (!frozen) {
                fillRect(painter, 0, 0, width, 85 - cameraY, 12440302);
            } else {
                fillRect(painter, 0, 0, width, 85 - cameraY, 12440302);
            }
        }
        scene.paint(painter, cameraX, cameraY);
        sprites.paint(painter, 3);
        if (hitEffect != null) {
            hitEffect.paint(painter, cameraX, cameraY);
        }
        if (altHitEffect != null) {
            altHitEffect.paint(painter, cameraX, cameraY);
        }
        if (state == 15) {
            paintBanner(painter);
        }
        paintHud(painter);
        drawSides(painter, full);
    }

    /**
     * Stamps the press time, ignores keys in the first three frames, then dispatches on state.
     * Keys -7 and 100 quit, and -6 starts the round change except in state 11.
     */
    public final void keyPressed(int key) {
        // The press is stamped even when the key is ignored, so held-key and auto-target checks
        // still see it.
        lastKeyDown = System.currentTimeMillis();
        if (frameCount <= 3) {
            return;
        }
        this.heldKey = key;
        repeatTimer = 0;
        if (key != -7 && key != 100) {
            switch (state) {
                case 0:
                case 1:
                    // In states 0 and 1, the direction keys pan. -5 or 48 starts aiming with a
                    // random sway in state 2, except that -5 fires straight away while state 1 is
                    // centring after aiming.
                    if (key != -5 && key != 48) {
                        if (key != -3 && key != -4 && key != -2 && key != -1) {
                            break;
                        }
                        moveCamera(key);
                        break;
                    }
                    if (previousState == 2 && state == 1 && key == -5) {
                        sprites.fireShot();
                        if (player.kind == 0) {
                            playSound(8, true);
                        } else if (player.kind == 1) {
                            playSound(9, true);
                        }
                        setState(3);
                        break;
                    }
                    sprites.takeAim();
                    applySway(player.kind);
                    setState(2);
                    break;
                // In state 2, -5 fires, plays the weapon sound for kinds 0 and 1, and enters
                // recoil. State 5 ignores -5. 48 cancels back to state 0 and unfreezes, and the
                // direction keys pan.
                case 2:
                case 5:
                    if (key == -5) {
                        if (state == 2) {
                            sprites.fireShot();
                            if (player.kind == 0) {
                                playSound(8, true);
                            } else if (player.kind == 1) {
                                playSound(9, true);
                            }
                            setState(3);
                        }
                        break;
                    }
                    if (key == 48) {
                        canTarget = true;
                        setState(0);
                        setFrozen(false);
                        break;
                    }
                    if (key != -3 && key != -4 && key != -2 && key != -1) {
                        break;
                    }
                    moveCamera(key);
                    break;
                // In the report state, -5 closes the report and starts the round change.
                case 14:
                    if (key == -5) {
                        setState(9);
                    }
                    break;
                default:
                    break;
            }
            if (key == -6 && state != 11) {
                setState(9);
            }
            return;
        }
        quit();
    }

    /**
     * Only the release time is recorded; the held key itself stays in heldKey.
     */
    public final void keyReleased() {
        lastKeyUp = System.currentTimeMillis();
    }

    /**
     * Queues every resource the round uses. That covers effect data for sample slot 0 when it is
     * set and for slots 2 to 5, image 36, the weapon image, and the HUD images later drawn by
     * paintHud (29, 33, 32, 27, 28 and 3) plus 34. The scenery images come from preloadScenery.
     */
    public final void prepareResources() {
        ProgressManager.pendingEvents = new Vector<>();
        for (int i = 0; i < 1; i++) {
            if (game.currentSlot.samples[i] != -1) {
                game.queueEffectEvent(i);
            }
        }
        game.queueEffectEvent(2);
        game.queueEffectEvent(3);
        game.queueEffectEvent(4);
        game.queueEffectEvent(5);
        ProgressManager.queueEvent(36);
        ProgressManager.queueEvent(Assets.weaponImages[game.weapon]);
        ProgressManager.queueEvent(29);
        ProgressManager.queueEvent(34);
        ProgressManager.queueEvent(33);
        ProgressManager.queueEvent(32);
        ProgressManager.queueEvent(27);
        ProgressManager.queueEvent(28);
        ProgressManager.queueEvent(3);
        preloadScenery();
    }

    /**
     * Marks the image ids used by the bush and rock rows of this stage's layout, then queues each
     * marked id once.
     */
    private void preloadScenery() {
        // One flag per image id, so an image shared by several rows is queued only once. Ids must
        // stay below 350.
        byte[] marked = new byte[350];
        for (int i = 0; i < Assets.imageCount; i++) {
            marked[i] = 0;
        }
        int stage = game.currentSlot.count;
        for (int row = 0; row < 3; row++) {
            // In a bush row, entry row*3 is the tile count and the next two entries are its image
            // ids.
            for (int col = 0; col < Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3]; col++) {
                marked[Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]] = 1;
                marked[Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]] = 1;
            }
        }
        // In the rock layout, entry 0 is the row count. Each row has a count at row*3+1 and two
        // image ids after it; pairedTile adds partner images for tile 51.
        for (int row = 0; row < Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][0]; row++) {
            for (int col = 0; col < Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]; col++) {
                if (col % 2 != 1) {
                    int tileId;
                    if (pairedTile(tileId = Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]) == -1) {
                        marked[Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]] = 1;
                        marked[Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]] = 1;
                    } else {
                        marked[Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]] = 1;
                        marked[Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]] = 1;
                        marked[pairedTile(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2])] = 1;
                        marked[pairedTile(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3])] = 1;
                    }
                }
            }
        }
        // Marked ids are queued in ascending order.
        for (int i = 0; i < Assets.imageCount; i++) {
            if (marked[i] == 1) {
                ProgressManager.queueEvent(i);
            }
        }
    }

    /**
     * Rebuilds the scenery list for the current stage. Every layout table is indexed by the
     * stage's layoutIndex and variantIndex. Items are sky, hills, tree rows, three bush rows,
     * markers for units 1 and 2, rock rows, three front rows and the shot-effect marker, each
     * given a value as the third setPosition argument. The list is sorted once at the end.
     */
    private void buildScene() {
        int stage = game.currentSlot.count;
        Object unused = null;
        Object unusedToo = null;
        scene = new ItemList();
        Backdrop sky = new Backdrop(this, -1);
        // The sky and hills are single Backdrops at fixed positions, with values 500 and 1000.
        sky.setPosition(352, Assets.skyOffsets[ProgressManager.skyIndex[stage]], 500);
        int skyImage = Assets.skyImages[ProgressManager.skyIndex[stage]][ProgressManager.variantIndex[stage]];
        sky.setImage(loadImage(skyImage), skyImage);
        scene.add(sky);
        ImageActor hills;
        (hills = new Backdrop(this, -1)).setPosition(88, 85, 1000);
        int hillImage = Assets.hillImages[ProgressManager.hillIndex[stage]][ProgressManager.variantIndex[stage]];
        hills.setImage(loadImage(hillImage), hillImage);
        scene.add(hills);
        int color;
        // The stage's ground colour also becomes the fill colour used by paint.
        backgroundColor = color = Assets.groundColors[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]];
        for (int row = 0; row < Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][0]; row++) {
            for (int col = 0; col < Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]; col++) {
                // Tree rows place a tile only at columns 0, 3, 6 and so on. pairedTile chooses
                // between a two-image TiledSprite and a four-image WallTile.
                if (col % 3 != 1 && col % 3 != 2) {
                    int tileId;
                    GameObject tile;
                    if (pairedTile(tileId = Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]) == -1) {
                        ((TiledSprite) (tile = new TiledSprite(this, 0)))
                                .setImages(loadImage(Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]), Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2],
                                loadImage(Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]), Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]);
                    } else {
                        ((WallTile) (tile = new WallTile(this, 0)))
                                .setImages(loadImage(Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]), Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2],
                                loadImage(Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]), Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3],
                                loadImage(pairedTile(Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2])), pairedTile(Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]),
                                loadImage(pairedTile(Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3])), pairedTile(Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]));
                    }
                    // Tiles spread across five screen widths, starting two screen widths left of x
                    // 88, with a random jitter within one slot. For example, with screenWidth 176
                    // and 10 tiles, col 3 lands at 88-352+264 = 0 plus up to 87. y is 115 plus 0
                    // to 12.
                    tile.setPosition(88 - 2 * screenWidth + 5 * col * screenWidth / Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]
                            + ProgressManager.randomBelow(5 * screenWidth / Assets.treeLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]), 115 + (ProgressManager.randomBelow(25) >> 1), 2002);
                    scene.add(tile);
                }
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3]; col++) {
                GameObject tile;
                ((PlayerSprite) (tile = new PlayerSprite(this, 1)))
                        .setImages(loadImage(Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]), Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1],
                        loadImage(Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]), Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]);
                // Bush row r uses value 2500+r and y from 140 to 224.
                tile.setPosition(88 - 2 * screenWidth + 5 * col * screenWidth / Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 0]
                        + ProgressManager.randomBelow(5 * screenWidth / Assets.bushLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 0]), 140 + ProgressManager.randomBelow(85), 2500 + row);
                scene.add(tile);
            }
        }
        // Marker items carry units 1 and 2 into the scenery, with values 2001 and 2501 taken from
        // Assets.unitSpawn; they need createUnits to have filled the unit slots first.
        if ((Monster) units.elementAt(1) != null) {
            CullableItem marker;
            (marker = new CullableItem(this, 1)).setPosition(Assets.unitSpawn[7], Assets.unitSpawn[8], 2001);
            marker.unit = (Monster) units.elementAt(1);
            scene.add(marker);
        }
        if ((Monster) units.elementAt(2) != null) {
            CullableItem marker;
            (marker = new CullableItem(this, 2)).setPosition(Assets.unitSpawn[12], Assets.unitSpawn[13], 2501);
            marker.unit = (Monster) units.elementAt(2);
            scene.add(marker);
        }
        for (int row = 0; row < Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][0]; row++) {
            for (int col = 0; col < Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]; col++) {
                if (col % 3 != 1 && col % 3 != 2) {
                    int tileId;
                    GameObject tile;
                    if (pairedTile(tileId = Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]) == -1) {
                        ((TiledSprite) (tile = new TiledSprite(this, 1)))
                                .setImages(loadImage(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]), Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2],
                                loadImage(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]), Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]);
                    } else {
                        ((WallTile) (tile = new WallTile(this, 1)))
                                .setImages(loadImage(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]), Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2],
                                loadImage(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]), Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3],
                                loadImage(pairedTile(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2])), pairedTile(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]),
                                loadImage(pairedTile(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3])), pairedTile(Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 3]));
                    }
                    tile.setPosition(88 - 2 * screenWidth + 5 * col * screenWidth / Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]
                            + ProgressManager.randomBelow(5 * screenWidth / Assets.rockLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]), 140 + ProgressManager.randomBelow(85), 2502);
                    scene.add(tile);
                }
            }
        }
        // Front rows use value 3000+row and start at y 225.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < Assets.frontLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 0]; col++) {
                GameObject tile;
                ((PlayerSprite) (tile = new PlayerSprite(this, 3)))
                        .setImages(loadImage(Assets.frontLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1]), Assets.frontLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 1],
                        loadImage(Assets.frontLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]), Assets.frontLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 2]);
                tile.setPosition(88 - 2 * screenWidth + 5 * col * screenWidth / Assets.frontLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 0]
                        + ProgressManager.randomBelow(5 * screenWidth / Assets.frontLayout[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]][row * 3 + 0]), 225 + ProgressManager.randomBelow(screenHeight), 3000 + row);
                scene.add(tile);
            }
        }
        // The shot effect gets its own marker, value 1999.
        if (shotEffect != null) {
            CullableItem marker;
            (marker = new CullableItem(this, 1)).setPosition(Assets.unitSpawn[2], Assets.unitSpawn[3], 1999);
            marker.unit = shotEffect;
            scene.add(marker);
        }
        scene.sort();
    }

    /**
     * Makes a new sprite manager and four unit slots. Only slots 1 and 2 get a unit of type
     * unitSlot, with a random x within the world width and y and mode taken from Assets.unitSpawn.
     */
    private void createUnits() {
        sprites = new SpriteManager(this);
        for (int i = 0; i < 4; i++) {
            units.addElement(null);
        }
        int[] slots = new int[4];
        for (int i = 0; i < 4; i++) {
            slots[i] = -1;
        }
        ProgressManager.randomBelow(3);
        int slot = unitSlot;
        slots[1] = slot;
        slots[2] = slot;
        slots[0] = -1;
        slots[3] = -1;
        for (int i = 0; i < 4; i++) {
            if (slots[i] != -1) {
                Monster unit;
                (unit = createUnit(this, slots[i], i, Assets.unitSpawn[i * 5 + 1], eventBus)).posX = ProgressManager.randomBelow(Assets.worldWidth);
                unit.posY = Assets.unitSpawn[i * 5 + 3];
                units.setElementAt(unit, i);
                sprites.addEntity(unit);
            }
        }
    }

    /**
     * Builds the player for the current weapon at the screen centre. Freezing is enabled only for
     * weapons 0 and 2, and a shot count saved from the previous round is restored.
     */
    private void createPlayer() {
        freezeEnabled = game.weapon == 2 || game.weapon == 0;
        frozen = false;
        player = Player2.create(game.weapon, this, eventBus);
        player.setPosition(width / 2, height / 2);
        int weaponImage = Assets.weaponImages[player.kind];
        player.setImages(weaponImage, weaponImage);
        // savedShots is reset to -1 after the restore, so only the next rebuild inherits the
        // count.
        if (savedShots != -1) {
            player.shots = (byte) savedShots;
            savedShots = -1;
        }
        sprites.player = player;
    }

    /**
     * Draws the text widgets, the centre image in the look states, the ammo row (except in the
     * report state), the gauge, the radar and the off-screen arrows.
     */
    private void paintHud(GraphicsContext painter) {
        if (infoText != null) {
            infoText.paint(painter, true);
        }
        if (bannerText != null && state == 13) {
            bannerText.paint(painter, true);
        }
        if (reportPanel != null) {
            reportPanel.paint(painter, true);
        }
        // Parsed as state 0, or state 1 whose previous state was neither 2 nor 3.
        if (state == 0 || state == 1 && previousState != 2 && previousState != 3) {
            drawImageAt(painter, loadImage(29), screenWidth / 2, screenHeight / 2, 3);
        }
        if (state != 14) {
            int icon = Assets.ammoIcons[player.kind];
            // Weapon kind 3 reuses kind 0's ammo icon.
            if (player.kind == 3) {
                icon = Assets.ammoIcons[0];
            }
            byte shots = player.shots;
            int left = Constants.ammoX;
            int top = screenHeight - loadImage(icon).getHeight();
            // More than 8 shots draw two rows. For example, 11 shots put 8 icons 4 pixels higher
            // at left, left+5 and so on, and 3 more on the lower row at left-2, left+3 and left+8.
            if (shots > 8) {
                for (int i = 0; i < 8; i++) {
                    drawImage(painter, loadImage(icon), left + i * 5, top - 4);
                }
                for (int i = 8; i < shots; i++) {
                    drawImage(painter, loadImage(icon), left - 2 + (i - 8) * 5, top);
                }
            } else {
                for (int i = 0; i < shots; i++) {
                    drawImage(painter, loadImage(icon), left + i * 5, top);
                }
            }
        }
        paintGauge(painter, Constants.gaugeX, 2);
        paintRadar(painter, 2, 2);
        paintArrows(painter);
    }

    /**
     * Picks a 25-pixel-wide slice of image 32 at source x gaugeLevel*35. For example, level 2
     * reads from x 70, drawn 2 pixels inside the frame.
     */
    private void paintGauge(GraphicsContext painter, int x, int y) {
        drawImage(painter, loadImage(33), x, y);
        Image fill = loadImage(32);
        drawImageRegion(painter, fill, x + 2, y + 2, gaugeLevel * 35, 0, 25, fill.getHeight());
    }

    /**
     * Scrolls strip image 28 inside frame 27 by the camera's position within the world width. For
     * example, worldWidth 1000, stripWidth 200 and cameraX -100 give offset 900 and scroll 180.
     * With a 40-wide frame, the 36-wide window shows 20 pixels from the end and then 16 from the
     * start.
     */
    private void paintRadar(GraphicsContext painter, int x, int y) {
        int frameWidth = loadImage(27).getWidth();
        int stripWidth = loadImage(28).getWidth();
        fillRect(painter, x, y, frameWidth, loadImage(27).getHeight(), 0);
        int offset;
        if ((offset = cameraX % Assets.worldWidth) < 0) {
            offset = Assets.worldWidth + offset;
        }
        int scroll = offset * stripWidth / Assets.worldWidth;
        drawImageRegion(painter, loadImage(28), x + 2, y + 2, scroll, 0, frameWidth - 4, loadImage(28).getHeight());
        // wrap the strip around when it runs past its end
        if (stripWidth - scroll < frameWidth - 4) {
            drawImageRegion(painter, loadImage(28), x + 2 + stripWidth - scroll, y + 2, 0, 0, frameWidth - 4 - stripWidth + scroll, loadImage(28).getHeight());
        }
        drawImage(painter, loadImage(27), x, y);
    }

    /**
     * For each unit on the field that is not in state 12, 7 or 5, draws an edge arrow when the
     * unit is out of view. Arrows are kept between y 22 and 30 pixels above the bottom.
     */
    private void paintArrows(GraphicsContext painter) {
        if (state != 11 && state != 13 && state != 15 && state != 14) {
            Object spareObject = null;
            Object spareImage = null;
            int spareX = 0;
            int spareY = 0;
            int spareCount = 0;
            for (int i = 0; i < sprites.entities.size(); i++) {
                Monster unit;
                if ((unit = (Monster) sprites.entities.elementAt(i)).state != 12 && unit.state != 7 && unit.state != 5) {
                    int offLeft = unit.getScreenX() + unit.getWidth() <= cameraX ? 1 : 0;
                    int offRight = unit.getScreenX() >= cameraX + width ? 1 : 0;
                    // Distance from the screen centre overrides the plain off-screen test. A unit
                    // more than Assets.halfRepeatWidth left of centre gets the right arrow, and
                    // one as far right gets the left arrow.
                    if (unit.getScreenX() + unit.getWidth() < cameraX + (screenWidth >> 1) - Assets.halfRepeatWidth) {
                        offLeft = 0;
                        offRight = 1;
                    }
                    if (unit.getScreenX() >= cameraX + (screenWidth >> 1) + Assets.halfRepeatWidth) {
                        offLeft = 1;
                        offRight = 0;
                    }
                    if (offLeft != 0) {
                        Image image = loadImage(3);
                        int top;
                        if ((top = unit.getCenterY() - cameraY - image.getHeight() / 2) < 22) {
                            top = 22;
                        } else if (top > height - image.getHeight() - 30) {
                            top = height - image.getHeight() - 30;
                        }
                        drawImage(painter, image, 0, top);
                    }
                    if (offRight != 0) {
                        // The right arrow is the flipped image 3, aligned to the right edge.
                        Image image = Assets.flipped(3);
                        int top;
                        if ((top = unit.getCenterY() - cameraY - image.getHeight() / 2) < 22) {
                            top = 22;
                        } else if (top > height - image.getHeight() - 30) {
                            top = height - image.getHeight() - 30;
                        }
                        drawImage(painter, image, width - image.getWidth(), top);
                    }
                }
            }
            return;
        }
    }

    /**
     * Resets the banner clock, marks it showing, and unfreezes. Only a hit with exactly one part
     * writes the part name in upper case plus messages[0] near the bottom.
     */
    private void startBanner() {
        timer = 0;
        bannerShowing = true;
        setFrozen(false);
        if (sprites.focused.hitParts.size() == 1) {
            bounds.set(Constants.bannerX, screenHeight - 25 - 20, 120, 20);
            bannerText.copyBounds(bounds);
            String partName = Constants.partNames[((Integer) sprites.focused.hitParts.elementAt(0)).intValue()];
            game.logBuffer.setLength(0);
            game.logBuffer.append(partName.toUpperCase());
            game.logBuffer.append(Constants.messages[0]);
            bannerText.setItems(game.logBuffer.toString(), 1);
        }
    }

    /**
     * Before 700 ms nothing is drawn. Until 1400 ms the bars grow to 25 pixels; at timer 1050 each
     * bar is 25*350/700 = 12 pixels. Until 2700 ms the full bars and text show. Until 3400 ms the
     * bars shrink back.
     */
    private void paintBanner(GraphicsContext painter) {
        if (timer < transitionTimes[0]) {
            return;
        }
        if (timer < 2 * transitionTimes[0]) {
            int topHeight = 25 * (timer - transitionTimes[0]) / transitionTimes[0];
            fillRect(painter, 0, 0, width, topHeight, 0);
            int bottomHeight = 25 * (timer - transitionTimes[0]) / transitionTimes[0];
            fillRect(painter, 0, height - bottomHeight, width, bottomHeight, 0);
            return;
        }
        if (timer < 2 * transitionTimes[0] + transitionTimes[1]) {
            fillRect(painter, 0, 0, width, 25, 0);
            fillRect(painter, 0, height - 25, width, 25, 0);
            bannerText.paint(painter, true);
            return;
        }
        if (timer < 3 * transitionTimes[0] + transitionTimes[1]) {
            int topHeight = 25 - 25 * (timer - 2 * transitionTimes[0] - transitionTimes[1]) / transitionTimes[0];
            fillRect(painter, 0, 0, width, topHeight, 0);
            int bottomHeight = 25 - 25 * (timer - 2 * transitionTimes[0] - transitionTimes[1]) / transitionTimes[0];
            fillRect(painter, 0, height - bottomHeight, width, bottomHeight, 0);
        }
    }

    /**
     * Uses the same phase edges as paintBanner. It reports showing only from 1400 ms on, so units
     * keep moving while the bars grow.
     */
    private void updateBanner(int elapsed) {
        timer += elapsed;
        if (timer < transitionTimes[0]) {
            bannerShowing = false;
            return;
        }
        if (timer < 2 * transitionTimes[0]) {
            bannerShowing = false;
            return;
        }
        if (timer < 2 * transitionTimes[0] + transitionTimes[1]) {
            bannerShowing = true;
            return;
        }
        if (timer < 3 * transitionTimes[0] + transitionTimes[1]) {
            bannerShowing = true;
            return;
        }
        // After 3400 ms the banner text is emptied and state 13 begins.
        game.logBuffer.setLength(0);
        bannerText.setItems(game.logBuffer.toString(), 33);
        setState(13);
    }

    /**
     * Runs the entry actions for the next state, then records previousState and assigns state. The
     * actions therefore still see the state being left.
     */
    private void enterState(int next) {
        switch (next) {
            case 1:
                updateInfoText();
                break;
            case 2:
                setFrozen(true);
                updateInfoText();
                break;
            case 3:
                shakeBaseX = cameraX;
                shakeBaseY = cameraY;
                timer = 0;
                // Rolls the recoil peak. For example, bonusValues [4, 8, ...] gives 4 plus
                // randomBelow(5), so 4 to 8, then flips the sign on a coin toss.
                shakeX = game.bonusValues[player.kind][0] + ProgressManager.randomBelow(game.bonusValues[player.kind][1] - game.bonusValues[player.kind][0] + 1);
                if (ProgressManager.randomBelow(2) == 0) {
                    shakeX = -shakeX;
                }
                shakeY = game.bonusValues[player.kind][2] + ProgressManager.randomBelow(game.bonusValues[player.kind][3] - game.bonusValues[player.kind][2] + 1);
                break;
            case 4:
                setFrozen(false);
                timer = 0;
                break;
            case 5:
                setFrozen(false);
                break;
            case 11:
                setFrozen(false);
                // Entering state 11 starts the round change through nextRound.
                nextRound();
                break;
            case 12:
                setFrozen(false);
                timer = 0;
                break;
            case 13:
                setFrozen(false);
                timer = 0;
                // With one hit part the banner text from startBanner stays; otherwise it is
                // emptied.
                if (sprites.focused.hitParts.size() == 1) {
                    break;
                }
                timer = 0;
                textBuffer = "";
                bannerText.setItems(textBuffer, 1);
                textBuffer = null;
                break;
            case 14:
                {
                    // Builds the hit report: clears the info line, makes the panel with the prize
                    // icon, refreshes the history, composes reportText as "$"-separated lines, and
                    // adds an initially empty reportLines that state 14 fills.
                    timer = 0;
                    textBuffer = "";
                    infoText.setItems(textBuffer, 4);
                    textBuffer = null;
                    reportPanel = new GroupPanel(this);
                    bounds.set(5, 20, 120, 80);
                    reportPanel.copyBounds(bounds);
                    updateHistory();
                    ImageSprite icon = new ImageSprite(this, 20);
                    // A missing result is replaced by a default with prize 0, so the icon and the
                    // report lines read zero-valued fields.
                    if (lastResult == null) {
                        lastResult = new UnitStats();
                        lastResult.prize = 0;
                    }
                    if (lastResult.prize != -1) {
                        icon.setImages(null, loadImage(Assets.prizeIcons[lastResult.prize]), null);
                    } else {
                        icon.setImages(null, null, null);
                    }
                    bounds.set(0, 2, 8, 12);
                    icon.copyBounds(bounds);
                    reportPanel.add(icon);
                    revealStep = 0;
                    reportText = new String("");
                    reportText = new StringBuffer().append(reportText).append(Constants.slotNames[lastResult.stage]).toString();
                    reportText = new StringBuffer().append(reportText).append("$").toString();
                    reportText = new StringBuffer().append(reportText).append(Constants.optionTexts[lastResult.weapon]).toString();
                    reportText = new StringBuffer().append(reportText).append("$").toString();
                    // More than one hit part shows the hit count; otherwise the first hit part's
                    // name is shown.
                    if (lastResult.hitCount > 1) {
                        reportText = new StringBuffer().append(reportText).append(Constants.reportLabels[3]).toString();
                        reportText = new StringBuffer().append(reportText).append(lastResult.hitCount).toString();
                    } else {
                        reportText = new StringBuffer().append(reportText).append(Constants.partNames[lastResult.firstHit]).toString();
                        reportText = new StringBuffer().append(reportText).append(Constants.reportLabels[4]).toString();
                    }
                    reportText = new StringBuffer().append(reportText).append("$").toString();
                    reportText = new StringBuffer().append(reportText).append(Constants.reportLabels[2]).toString();
                    reportText = new StringBuffer().append(reportText).append(lastResult.weight).toString();
                    if (lastResult.typeIndex == 0) {
                        reportText = new StringBuffer().append(reportText).append("$").toString();
                        reportText = new StringBuffer().append(reportText).append(Constants.reportLabels[9]).toString();
                        reportText = new StringBuffer().append(reportText).append(ProgressManager.computeSize(lastResult.group, lastResult.weight)).toString();
                    }
                    reportText = new StringBuffer().append(reportText).append("$").toString();
                    reportText = new StringBuffer().append(reportText).append(Constants.reportLabels[5]).toString();
                    // Range 1 scores 3, range 2 scores 2 and any other range scores 1. A single
                    // hit part then scores 3 against 1.
                    if (sprites.focused.range == 1) {
                        reportText = new StringBuffer().append(reportText).append(3).toString();
                    } else if (sprites.focused.range == 2) {
                        reportText = new StringBuffer().append(reportText).append(2).toString();
                    } else {
                        reportText = new StringBuffer().append(reportText).append(1).toString();
                    }
                    reportText = new StringBuffer().append(reportText).append("$").toString();
                    reportText = new StringBuffer().append(reportText).append(Constants.reportLabels[6]).toString();
                    if (sprites.focused.hitParts.size() == 1) {
                        reportText = new StringBuffer().append(reportText).append(3).toString();
                    } else {
                        reportText = new StringBuffer().append(reportText).append(1).toString();
                    }
                    reportText = new StringBuffer().append(reportText).append("$").toString();
                    reportText = new StringBuffer().append(reportText).append(Constants.reportLabels[7]).toString();
                    reportText = new StringBuffer().append(reportText).append(Constants.accuracyTexts[sprites.focused.lastWeapon]).toString();
                    reportText = new StringBuffer().append(reportText).append("%").toString();
                    reportText = new StringBuffer().append(reportText).append("$").toString();
                    reportText = new StringBuffer().append(reportText).append(Constants.reportLabels[1]).toString();
                    reportText = new StringBuffer().append(reportText).append(lastResult.rank).toString();
                    reportLines = new ListMenu2(this);
                    bounds.set(15, 1, 50, 200);
                    reportLines.copyBounds(bounds);
                    reportLines.setFonts(ProgressManager.findHandle(16471316), ProgressManager.findHandle(16471316));
                    String empty = new String("");
                    reportLines.layoutItems(empty, 20, true, -1, -1);
                    reportPanel.add(reportLines);
                    // lastResult is consumed here, so another report needs a new hit.
                    lastResult = null;
                    showCommands(0, 1);
                    break;
                }
            case 15:
                startBanner();
                break;
            default:
                break;
        }
        previousState = state;
        state = next;
    }

    /**
     * Cleanup for the state being left. Leaving 13 empties the banner text. Leaving 14 drops the
     * report and restores command set 6.
     */
    private void leaveState() {
        switch (state) {
            case 13:
                {
                    String empty = new String("");
                    bannerText.setItems(empty, 1);
                    return;
                }
            case 14:
                reportPanel = null;
                showCommands(6, 1);
                reportText = null;
                break;
            default:
                break;
        }
    }

    /**
     * Empties the unit slots and drops the sprite manager. createUnits must run before sprites is
     * used again.
     */
    private void releaseUnits() {
        for (int i = 0; i < units.size(); i++) {
            units.elementAt(i);
        }
        units.removeAllElements();
        sprites = null;
        System.gc();
    }

    /**
     * Drops the scenery list. scene is null until buildScene runs, so nothing may paint it in
     * between.
     */
    private void releaseScene() {
        scene.items.removeAllElements();
        scene.items = null;
        scene = null;
        System.gc();
    }

    /**
     * Keeps the shot count for the next round unless the weapon kind is 3; player must not be null
     * here.
     */
    private void releasePlayer() {
        if (player.kind != 3) {
            savedShots = player.shots;
        }
        player = null;
        System.gc();
    }

    /**
     * Records the focused unit's hit as a UnitStats, with id one past the last trophy, and builds
     * a 92 by 53 snapshot. The snapshot holds two ground pieces, the focused unit's marker image,
     * and every scenery item with depth 1104 that overlaps the area. hitParts must hold at least
     * one entry.
     */
    private UnitStats captureResult() {
        int stage = game.currentSlot.count;
        UnitStats result;
        (result = new UnitStats()).id = game.lastTrophyId() + 1;
        result.prize = Monster.prizeFor(sprites.focused.rank, sprites.focused.kind);
        result.stage = game.currentSlot.count;
        result.typeIndex = sprites.focused.kind;
        result.group = sprites.focused.kind;
        result.weapon = player.kind;
        result.weight = sprites.focused.weight;
        result.rank = sprites.focused.rank;
        result.hitCount = sprites.focused.hitParts.size();
        result.firstHit = (Integer) sprites.focused.hitParts.elementAt(0);
        TileGroup snapshot = new TileGroup();
        // The area is centred horizontally on the unit's screen centre: x = centerX - cameraX -
        // 46, and y = posY - cameraY - 1.
        Rect area = new Rect(sprites.focused.getCenterX() - cameraX - 46, sprites.focused.posY - cameraY + 25 - 26, 92, 53);
        for (int i = 0; i < 2; i++) {
            Widget widget = new ImageSprite(this, 20);
            bounds.set(i * 44, -area.y, 0, 0);
            widget.copyBounds(bounds);
            snapshot.items.addElement(widget);
            int color;
            if ((color = Assets.groundColors[ProgressManager.layoutIndex[stage]][ProgressManager.variantIndex[stage]]) != 9084781 && color != 9084781) {
                if (color == 14389606) {
                    color = 14389606;
                } else if (color == 14281191 || color == 14281191) {
                    color = 14281191;
                }
            } else {
                color = 9084781;
            }
            snapshot.imageIds.addElement(new Integer(color));
            snapshot.extras.addElement(new Integer(0));
        }
        // A depth-1106 item counts only if its marker unit is the focused one, which then uses
        // image 53 when facing is 0 and 69 otherwise.
        for (int i = 0; i < scene.size(); i++) {
            GameObject item;
            if ((item = scene.get(i)).getDepth() == 1106) {
                if (((CullableItem) item).unit.equals(sprites.focused)) {
                    Widget widget = new ImageSprite(this, 20);
                    bounds.set(sprites.focused.getScreenX() - cameraX - area.x + Constants.markerOffsetX[sprites.focused.kind][sprites.focused.range], sprites.focused.getScreenY() - cameraY - area.y + Constants.markerOffsetY[sprites.focused.kind][sprites.focused.range],
                            100, 100);
                    widget.copyBounds(bounds);
                    snapshot.items.addElement(widget);
                    if (sprites.focused.facing == 0) {
                        snapshot.imageIds.addElement(new Integer(53));
                    } else {
                        snapshot.imageIds.addElement(new Integer(69));
                    }
                    snapshot.extras.addElement(new Integer(0));
                }
            } else if (item.getDepth() == 1104 && ((ImageActor) item).collidesWith(area)) {
                Widget widget = new ImageSprite(this, 20);
                bounds.set(((ImageActor) item).getScreenX() - area.x, ((ImageActor) item).getScreenY() - area.y, 0, 0);
                widget.copyBounds(bounds);
                snapshot.items.addElement(widget);
                snapshot.imageIds.addElement(new Integer(((ImageActor) item).imageIndex));
                snapshot.extras.addElement(new Integer(0));
            }
        }
        bounds.set(0, 0, 92, 53);
        snapshot.copyBounds(bounds);
        snapshot.layoutAll();
        result.snapshot = snapshot;
        return result;
    }

    /**
     * Writes messages[7] with the sum of all scores, a blank line, and up to five scores from
     * newest to oldest, each followed by "$".
     */
    private void updateHistory() {
        textBuffer = Constants.messages[7];
        int total = 0;
        for (int i = 0; i < scores.size(); i++) {
            total += ((Integer) scores.elementAt(i)).intValue();
        }
        textBuffer = new StringBuffer().append(textBuffer).append(total).toString();
        textBuffer = new StringBuffer().append(textBuffer).append("$").toString();
        textBuffer = new StringBuffer().append(textBuffer).append("$").toString();
        // list at most the last five scores, newest first
        for (int i = scores.size() - 1; i >= 0; i--) {
            textBuffer = new StringBuffer().append(textBuffer).append(((Integer) scores.elementAt(i)).toString()).toString();
            textBuffer = new StringBuffer().append(textBuffer).append("$").toString();
            // With seven scores, indices 6 down to 2 are listed, and the loop stops when
            // scores.size() - i reaches 5.
            if (scores.size() - i == 5) {
                break;
            }
        }
        historyText.layoutItems(textBuffer, 8, true, -1, -1);
        textBuffer = null;
    }

    private void playShotSound(int sound, boolean force) {
        playSound(sound, force);
    }

    /**
     * Pans by game.limits in the four direction-key codes. Outside states 2 and 5 a pan also drops
     * the focus, re-arms targeting and clears the info line. State 5 ignores keys entirely. The
     * vertical clamp applies after every other call.
     */
    private void moveCamera(int key) {
        if (state != 2 && state != 5) {
            if (key == -1 || key == -2 || key == -3 || key == -4) {
                switch (key) {
                    case -4:
                        cameraX += game.limits[0];
                        break;
                    case -3:
                        cameraX -= game.limits[0];
                        break;
                    case -2:
                        cameraY += game.limits[1];
                        break;
                    case -1:
                        cameraY -= game.limits[1];
                        break;
                    default:
                        break;
                }
                canTarget = true;
                sprites.focused = null;
                textBuffer = "";
                infoText.setItems(textBuffer, 4);
                textBuffer = null;
            }
        } else {
            if (state == 5) {
                return;
            }
            if (key == -1 || key == -2 || key == -3 || key == -4) {
                switch (key) {
                    case -4:
                        cameraX += game.limits[0];
                        break;
                    case -3:
                        cameraX -= game.limits[0];
                        break;
                    case -2:
                        cameraY += game.limits[1];
                        break;
                    case -1:
                        cameraY -= game.limits[1];
                        break;
                    default:
                        break;
                }
            }
        }
        // cameraY stays between 64 - screenHeight/2 and 130; for example, with screenHeight 208
        // the lower limit is -40.
        if (cameraY < 64 - screenHeight / 2) {
            cameraY = 64 - screenHeight / 2;
        }
        if (cameraY > 130) {
            cameraY = 130;
        }
    }

    private static int square(int value) {
        return value * value;
    }

    /**
     * Returns the closest live unit whose squared distance from the cursor is within the square of
     * its larger side. For example, a 20 by 30 unit offset (18, 24) gives 324+576 = 900, which is
     * within 900, so it qualifies. Units in states 0, 12, 5 and 7 are skipped.
     */
    private Monster findNearest() {
        Object unused = null;
        Monster nearest = null;
        int nearestDistance = 0;
        for (int i = 0; i < units.size(); i++) {
            Monster unit;
            if ((unit = (Monster) units.elementAt(i)) != null && unit.state != 0 && unit.state != 12 && unit.state != 5 && unit.state != 7) {
                int distance = square(unit.posX - cameraX - Constants.cursorOffsetX) + square(unit.posY - cameraY - Constants.cursorOffsetY);
                if (distance <= square(unit.getHeight() > unit.getWidth() ? unit.getHeight() : unit.getWidth())) {
                    if (nearest == null) {
                        nearest = unit;
                        nearestDistance = distance;
                    } else if (distance < nearestDistance) {
                        nearest = unit;
                        nearestDistance = distance;
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * True when no unit slot holds a unit outside states 12 and 7, including when the slots are
     * empty.
     */
    private boolean allDown() {
        for (int i = 0; i < units.size(); i++) {
            Monster unit;
            if ((unit = (Monster) units.elementAt(i)) != null && unit.state != 12 && unit.state != 7) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rolls a random aim offset per axis from game.offsetsA[kind] and applies it with a random
     * sign. Both offsets are halved with integer division (7 becomes 3) when achievement flag
     * 16+kind is set. Only the upper camera limit is enforced here.
     */
    private void applySway(int kind) {
        int swayX = game.offsetsA[kind][0] + ProgressManager.randomBelow(game.offsetsA[kind][1] - game.offsetsA[kind][0] + 1);
        int swayY = game.offsetsA[kind][2] + ProgressManager.randomBelow(game.offsetsA[kind][3] - game.offsetsA[kind][2] + 1);
        if (ProgressManager.achievementFlags[16 + kind]) {
            swayX /= 2;
            swayY /= 2;
        }
        if (ProgressManager.randomBelow(2) == 0) {
            cameraX += swayX;
        } else {
            cameraX -= swayX;
        }
        if (ProgressManager.randomBelow(2) == 0) {
            cameraY += swayY;
        } else {
            cameraY -= swayY;
        }
        if (cameraY < 64 - screenHeight / 2) {
            cameraY = 64 - screenHeight / 2;
        }
    }

    /**
     * Places a hit effect on the last hit part of the focused unit, using partRects offsets from
     * its screen position. The alternate effect is used when the unit is in state 7.
     */
    private void showHitEffect() {
        if (sprites.focused != null) {
            if (sprites.focused.state == 7) {
                altHitEffect.requestState(1);
                altHitEffect.posX = sprites.focused.getScreenX() + sprites.focused.partRects[((Integer) sprites.focused.hitParts.lastElement()).intValue()][0];
                altHitEffect.posY = sprites.focused.getScreenY() + sprites.focused.partRects[((Integer) sprites.focused.hitParts.lastElement()).intValue()][1];
                return;
            }
            hitEffect.requestState(1);
            hitEffect.posX = sprites.focused.getScreenX() + sprites.focused.partRects[((Integer) sprites.focused.hitParts.lastElement()).intValue()][0];
            hitEffect.posY = sprites.focused.getScreenY() + sprites.focused.partRects[((Integer) sprites.focused.hitParts.lastElement()).intValue()][1];
        }
    }

    private void startReload() {
        setState(4);
    }

    /**
     * Only tile 51 has a partner image (52); -1 means none.
     */
    private static int pairedTile(int tileId) {
        switch (tileId) {
            case 51:
                return 52;
            default:
                return -1;
        }
    }

    /**
     * Starts the shot effect at the player's screen position in world coordinates. For weapon kind
     * 2 with a focused unit, the y is moved 16 pixels toward world y 115 when the unit's range is
     * 0 or 3.
     */
    private void showShotEffect() {
        int aimY = player.getScreenY();
        byte kind = player.kind;
        if (sprites.focused != null && kind == 2) {
            if (sprites.focused.range == 0) {
                if (aimY + cameraY < 115) {
                    aimY += kind == 2 ? 16 : 7;
                }
            } else if (sprites.focused.range == 3 && aimY + cameraY > 115) {
                aimY -= kind == 2 ? 16 : 7;
            }
        }
        // The effect starts only when the shot lands below world y 85.
        shotEffect.posY = aimY + cameraY;
        if (shotEffect.posY > 85) {
            shotEffect.requestState(1);
            shotEffect.posX = player.getScreenX() + cameraX;
        }
    }

    /**
     * Captures the result and, when it carries a prize, counts it, stores it as a trophy and marks
     * the results as changed. Completing everything queues message 2; otherwise completing the
     * stage queues message 3.
     */
    private void recordHit() {
        if (sprites.focused.hitParts.size() != 1) {
            for (int i = 0; i < 4; i++) {
                hitCounts[i] = 0;
            }
        }
        lastResult = captureResult();
        if (lastResult.prize != -1) {
            prizesTaken++;
        }
        if (lastResult.prize != -1) {
            game.addTrophy(lastResult);
            game.lastStage = game.currentSlot.count;
            game.resultsChanged = true;
            // The all-complete check runs first and returns, so it wins over the stage message on
            // the same hit.
            if (!allPrizesKnown && game.isAllCompleted()) {
                pendingMessage = true;
                messageId = 2;
                allPrizesKnown = true;
                stageCompleteKnown = true;
                return;
            }
            if (!stageCompleteKnown && game.isSlotComplete(game.currentSlot.count)) {
                pendingMessage = true;
                messageId = 3;
                stageCompleteKnown = true;
            }
        }
    }

    /**
     * Every state change goes through here: cleanup for the current state first, then entry for
     * the next.
     */
    private void setState(int next) {
        leaveState();
        enterState(next);
    }

    /**
     * Shows the queued completion message on the message screen. skipNextEnter keeps the round for
     * the return, and the flag is cleared whatever messageId holds.
     */
    private void showPendingMessage() {
        if (pendingMessage) {
            switch (messageId) {
                case 2:
                    skipNextEnter = true;
                    game.pushItem(8);
                    ((MessageScreen) ScreenRegistry.screens[17]).setMessage(Constants.messages[14]);
                    goTo(17);
                    break;
                case 3:
                    {
                        skipNextEnter = true;
                        game.pushItem(8);
                        game.logBuffer.setLength(0);
                        game.logBuffer.append(Constants.messages[15]);
                        game.logBuffer.append(Constants.slotNames[game.currentSlot.count]);
                        game.logBuffer.append(Constants.messages[16]);
                        game.logBuffer.append(".");
                        ((MessageScreen) ScreenRegistry.screens[17]).setMessage(game.logBuffer.toString());
                        goTo(17);
                        break;
                    }
                default:
                    break;
            }
            pendingMessage = false;
        }
    }

    /**
     * Type 0 builds a Monster; types 2 to 5 build a SwitchItem for the slot. Modes 1 and 2 load
     * frame data from game.activeEffects[type]. The unit's kind is set to the type, and its view
     * to the screen.
     */
    private static Monster createUnit(GameScreen2 screen, int type, int slot, int mode, EventBus bus) {
        Monster unit = null;
        switch (type) {
            case 0:
                unit = new Monster(type, slot, mode, bus);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                unit = new SwitchItem(slot, 0, bus);
                break;
            default:
                break;
        }
        switch (mode) {
            case 1:
            case 2:
                unit.setFrameData(screen.game.activeEffects[type]);
                break;
            default:
                break;
        }
        unit.kind = type;
        unit.view = screen;
        return unit;
    }

    /**
     * Re-enters through the short path: enter() only resets frameCount and sound, then clears the
     * flag.
     */
    public final void restart() {
        resumeOnly = true;
        enter();
    }
}

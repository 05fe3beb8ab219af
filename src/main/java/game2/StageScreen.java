/*
 * Front screen that runs a sequence of phases. Phase 0 is a start menu and phase 1 a sound menu.
 * Phases 2 and 3 show splash images 70 and 71 for 2000 ms each. Phase 4 advances Assets loading
 * with a progress bar until loading completes, then goTo(1) moves on. enter picks menu 0 or 1 from
 * a stored token, and onEvent, tick and keyPressed move between phases through setPhase.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class StageScreen extends GameScreen2 {

  public StepCounter countdown;
  /**
   * Starts at 2 so that the setPhase to 0 or 1 in enter always counts as a change.
   */
  public int phase;
  public ListMenu2 startButton;
  public ListMenu2 quitButton;
  /**
   * Scratch rectangle reused for every fill and paint area.
   */
  public Rect area = new Rect(0, 0, GameScreen2.screenWidth,
      GameScreen2.screenHeight);

  public StageScreen(ProgressManager progress) {
    super(progress);
    phase = 2;
    countdown = null;
  }

  public final void onEnter() {
    Rect r = new Rect();
    // Ids 600 and 700 come back as the action argument in onEvent.
    startButton = new ListMenu2(this, 600);
    r.set(GameScreen2.startX, GameScreen2.startY, GameScreen2.startWidth,
        GameScreen2.startHeight);
    startButton.copyBounds(r);
    startButton.setItems(Constants.menuLabels[0], 1);
    quitButton = new ListMenu2(this, 700);
    r.set(GameScreen2.quitX, GameScreen2.quitY, GameScreen2.quitWidth,
        GameScreen2.quitHeight);
    quitButton.copyBounds(r);
    quitButton.setItems(Constants.menuLabels[1], 1);
  }

  public final void onExit() {
    startButton.clear();
    quitButton.clear();
    startButton = null;
    quitButton = null;
  }

  public final void enter() {
    super.enter();
    // Uses the buttons built in onEnter, so onEnter must run before enter.
    countdown = new StepCounter(2000);
    // A stored token skips straight to the sound menu. Otherwise the start menu shows first.
    if (ProgressManager.checkToken("pref", 110)) {
      setPhase(1);
      quitButton.activate();
      showCommands(5, 4);
    } else {
      setPhase(0);
      startButton.activate();
      showCommands(5, 4);
    }
  }

  public final void leave() {
    // Releases the loading banner drawn by drawLoading.
    Assets.unload(61);
    countdown = null;
    super.leave();
  }

  public final void pause() {
    super.pause();
  }

  public final void resume() {
    super.resume();
  }

  public final void onEvent(int action, int msg, Object sender) {
    // Events are dropped while blocked or skipNextEnter is set.
    if (blocked || skipNextEnter) {
      return;
    }
    switch (action) {
      case 600:
        switch (msg) {
          // On the start menu, -7 or -5 clears game.initialized and moves to the sound menu, while
          // -6 or -1 quits.
          case -7:
          case -5:
            game.initialized = false;
            startButton.deactivate();
            quitButton.activate();
            setPhase(1);
            break;
          case -6:
          case -1:
            GameScreen2.quitGame();
            break;
        }
        break;
      case 700:
        switch (msg) {
          case -7:
          case -5:
            game.soundOn = true;
            break;
          case -6:
            game.soundOn = false;
            break;
          // After quitGame, the -1 case still runs the steps below like a sound choice. Any key
          // not listed returns with no change.
          case -1:
            GameScreen2.quitGame();
            break;
          default:
            return;
        }
        // Each handled sound choice deactivates the menu, plays sound 6 and starts the splash
        // sequence.
        quitButton.deactivate();
        playSound(6, false);
        setPhase(2);
        showCommands(6, 6);
        break;
      default:
        return;
    }
  }

  private void setPhase(int phase) {
    if (phase == this.phase) {
      return;
    }
    // Assets 70 and 71 are unloaded only when leaving phase 3, after both splashes have been
    // shown.
    if (this.phase != 2 && this.phase == 3) {
      Assets.unload(71);
      Assets.unload(70);
    }
    this.phase = phase;
    markDirty();
  }

  public final void tick(int elapsed) {
    super.tick(elapsed);
    // Paused time does not advance the countdown.
    if (paused) {
      return;
    }
    if (phase == 2) {
      countdown.advance(elapsed);
      // The reset lets the same 2000 ms counter time phase 3 after phase 2.
      if (countdown.isFinished()) {
        setPhase(3);
        countdown.reset();
        return;
      }
    } else if (phase == 3) {
      countdown.advance(elapsed);
      if (countdown.isFinished()) {
        setPhase(4);
        countdown.reset();
        return;
      }
    } else if (phase == 4) {
      // Loads one more step per tick while advance returns true. When it returns false, the screen
      // leaves through goTo(1).
      if (Assets.advance(game)) {
        return;
      }
      goTo(1);
      return;
    }
  }

  public final void paintContent(GraphicsContext g, Rect bounds) {
    g.setColor(0);
    g.fillBackground();
  }

  private void drawCentered(GraphicsContext g, Image img) {
    drawImage(g, img, (width - img.getWidth()) / 2,
               (height - img.getHeight()) / 2);
  }

  private void drawLoading(GraphicsContext g, boolean forceFull) {
    Image banner = GameScreen2.loadImage(61);
    int topX = (width - banner.getWidth()) / 2;
    int topY = (height - banner.getHeight()) / 2;
    if (forceFull) {
      drawImage(g, banner, topX, topY);
    }
    // The border is one pixel wider on each side than the 70 by 4 bar.
    int x = Constants.barX;
    int y = Constants.barY;
    area.set(x - 1, y - 1, 72, 6);
    GameScreen2.fillBox(g, area, 16777215);
    area.set(x, y, 70, 4);
    GameScreen2.fillBox(g, area, 0);
    int loaded = Assets.getStage();
    // Bar width scales with getStage out of 19. Stage 10 gives 10 * 70 / 19, which is 36 pixels.
    area.width = loaded * area.width / 19;
    GameScreen2.fillBox(g, area, 363265);
    // Each loading paint blocks the painting thread for 100 ms.
    try {
      Thread.sleep(100L);
    } catch (Exception e) {
    }
  }

  public final void paint(GraphicsContext g, boolean forceFull) {
    // A pending dirty flag turns this call into a full repaint and is cleared.
    if (dirty) {
      forceFull = true;
      dirty = false;
    }
    if (paused) {
      return;
    }
    if (forceFull) {
      g.setColor(0);
      GameScreen2.clearScreen(g);
    }
    // Splash images are drawn only on full repaints, so partial paints leave them untouched.
    if (phase == 3 && forceFull) {
      drawCentered(g, GameScreen2.loadImage(71));
      return;
    }
    if (phase == 2 && forceFull) {
      drawCentered(g, GameScreen2.loadImage(70));
      return;
    }
    if (phase == 0) {
      if (forceFull) {
        area.set(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        paintContent(g, area);
        drawSides(g, forceFull);
      }
      startButton.paint(g, forceFull);
      return;
    }
    if (phase == 1) {
      if (forceFull) {
        area.set(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        paintContent(g, area);
        drawSides(g, forceFull);
      }
      quitButton.paint(g, forceFull);
      return;
    }
    if (phase == 4) {
      drawLoading(g, forceFull);
      return;
    }
  }

  public final void keyPressed(int key) {
    // In phases 2 to 4, key 100 quits, and fire (-5) skips phase 2 to 3 or phase 3 to 4. Phase 4
    // ignores fire. The menu phases pass keys to their button.
    if (phase >= 2) {
      if (key == 100) {
        GameScreen2.quitGame();
        return;
      }
      if (key == -5) {
        if (phase == 2) {
          setPhase(3);
        } else if (phase == 3) {
          setPhase(4);
          return;
        }
      }
    } else if (phase == 0) {
      startButton.handleKey(key);
    } else if (phase == 1) {
      quitButton.handleKey(key);
      return;
    }
  }
}

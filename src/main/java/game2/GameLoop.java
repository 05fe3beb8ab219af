/*
 * Drives the game. It builds the ScreenManager and canvas, then runs one long timer task that,
 * about every 40 ms, updates audio, applies any pending screen switch, ticks screens with the
 * elapsed milliseconds and repaints synchronously. start must come first. pause and resume gate
 * the task through the static paused flag, and stop ends it by clearing running. lastTick and
 * elapsed hold frame timing, and the static accessors let the task reach them.
 */
package game2;

import game.GameMidlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public final class GameLoop {

    public static GameMidlet midlet;
    private ScreenManager scheduler;
    public static GameCanvas canvas;
    private Display display;
    private Timer timer;
    public boolean running;
    private long lastTick;
    /**
     * Milliseconds added to lastTick at the start of the next frame and then zeroed, so that span
     * is left out of the next tick delta.
     */
    public long elapsed;
    /**
     * Static and shared. While it is set, the task skips frames but keeps polling every 20 ms.
     */
    public static boolean paused;

    public GameLoop(GameMidlet midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        timer = new Timer();
        running = false;
        paused = false;
        scheduler = new ScreenManager(this);
        canvas = new GameCanvas(this, scheduler);
        GraphicsContext.getInstance().width = GameScreen2.screenWidth;
        GraphicsContext.getInstance().height = GameScreen2.screenHeight;
    }

    public synchronized final void start(int targetId) {
        try {
            running = true;
            paused = false;
            // Screens are created and the target screen is queued before the canvas is shown, so
            // the first frame can switch to it.
            scheduler.createScreens();
            scheduler.setPendingScreen(targetId);
            display.setCurrent(canvas);
            lastTick = System.currentTimeMillis();
            // Single long-running task driving the main loop
            timer.schedule(new TimerTask() {
                private GameLoop loop;
                public long now;
                public Runtime runtime = Runtime.getRuntime();
                public long freeMemory;
                public int delta;

                {
                    loop = GameLoop.this;
                }

                public final void run() {
                    while (loop.running) {
                        try {
                            if (!GameLoop.paused) {
                                ProgressManager.audio.update();
                                GameLoop.getScheduler(loop).applyPendingScreen();
                                now = System.currentTimeMillis();
                                // Example: lastTick 1000, elapsed 30 and now 1100 give lastTick
                                // 1030 and delta 70. A delta of zero or less skips the tick and
                                // leaves lastTick as it is.
                                GameLoop.addToLastTick(loop, GameLoop.getElapsed(loop));
                                GameLoop.setElapsed(loop, 0L);
                                delta = (int) (now - GameLoop.getLastTick(loop));
                                if (delta > 0) {
                                    GameLoop.getScheduler(loop).tick(delta);
                                    GameLoop.setLastTick(loop, now);
                                }
                                // serviceRepaints blocks until paint finishes, so drawing never
                                // overlaps the next update.
                                canvas.repaint();
                                canvas.serviceRepaints();
                                freeMemory = runtime.freeMemory();
                                // Garbage collection is requested once free heap falls below 45000
                                // bytes.
                                if (freeMemory < 45000L) {
                                    System.gc();
                                }
                                Thread.sleep(20L);
                            }
                        } catch (Exception e) {
                            System.out.println("Uncaught exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                        // This runs on every pass, paused or not, so an active frame sleeps twice
                        // for about 40 ms in total.
                        try {
                            Thread.yield();
                            Thread.sleep(20L);
                            Thread.yield();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 0L);
        } catch (Exception e) {
            System.out.println("Error during startup: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized final void stop() {
        // Timer.cancel does not interrupt the running task. The loop ends when it next sees
        // running as false.
        timer.cancel();
        scheduler.clearCurrent();
        scheduler.destroyScreens();
        running = false;
    }

    public synchronized final void pause() {
        if (!paused) {
            paused = true;
            scheduler.pause();
        }
    }

    public synchronized final void resume() {
        if (paused) {
            scheduler.resume();
            // Resetting lastTick keeps the paused span out of the first delta after resuming.
            lastTick = System.currentTimeMillis();
            paused = false;
        }
    }

    public final void attach(ScreenRegistry registry) {
        // Gives the scheduler the registry and registers the scheduler with the midlet's scene.
        scheduler.registry = registry;
        midlet.scene.setManager(scheduler);
    }


	public static ScreenManager getScheduler(GameLoop loop1) {
		return loop1.scheduler;
	}
	
	public static long addToLastTick(GameLoop loop1, long delta) {
		return loop1.lastTick+=delta;
	}

	public static long getElapsed(GameLoop loop1) {
		return loop1.elapsed;
	}

	public static long setElapsed(GameLoop loop1, long elapsed) {
		return loop1.elapsed=elapsed;
	}

	public static long getLastTick(GameLoop loop1) {
		return loop1.lastTick;
	}

	public static long setLastTick(GameLoop loop1, long lastTick) {
		return loop1.lastTick=lastTick;
	}
}

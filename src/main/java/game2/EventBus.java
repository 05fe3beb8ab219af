/*
 * Delays events and fans them out to registered screens. Four vectors hold, at matching indices, a
 * threshold counter, an event code, an optional value and a payload. tickTimers fires each entry
 * once its counter reaches its threshold and then drops it. Firing goes through notifyScreens,
 * which calls onEvent on each registered GameScreen2 in registration order.
 */
package game2;

import java.util.Vector;

/**
 * Manages screen callbacks.
 */
public final class EventBus {

    /** Screen objects. */
    private Vector screens = new Vector();

    /** Timer objects. */
    private Vector timers = new Vector();

    /** Inner codes. */
    private Vector ids = new Vector();

    /** Values. */
    private Vector values = new Vector();

    /** Data objects. */
    private Vector payloads = new Vector();

    /** Pause state. */
    private boolean paused = false;

    /**
     * Update timers.
     */
    public final void tickTimers(int timeDelta) {

        // While paused, counters are not advanced, so paused time never counts toward a threshold.
        if(this.paused) return;

        int i, ticks;

        for(i = 0; i < this.timers.size(); ++i)
        {
            if(((ThresholdCounter)this.timers.elementAt(i)).advance(timeDelta))
            {
                // A null stored value is delivered as -1.
                ticks = -1;
                Integer value;
                if((value = (Integer)this.values.elementAt(i)) != null) ticks = value;

                this.notifyScreens(
                    ((Integer)this.ids.elementAt(i)).intValue(),
                    ticks,
                    this.payloads.elementAt(i)
                );

                // All four vectors must lose the same index to stay aligned; decrementing i makes
                // the loop revisit the slot that the next entry has shifted into.
                this.timers.removeElementAt(i);
                this.ids.removeElementAt(i);
                this.values.removeElementAt(i);
                this.payloads.removeElementAt(i);
                --i;
            }
        }
    }

    /**
     * Pause timer events.
     */
    public final void pause() { this.paused = true; }

    /**
     * Resume timer events.
     */
    public final void resume() { this.paused = false; }

    /**
     * Remove all screens.
     */
    public final void clearScreens() { this.screens.removeAllElements(); }

    /**
     * Add active screen.
     */
    public final void addScreen(GameScreen2 controller)
    {
        // Removing first keeps each screen in the list at most once and moves a re-added screen to
        // the end of the notification order.
        this.screens.removeElement(controller);
        this.screens.addElement(controller);
    }

    /**
     * Notify all screens.
     */
    public final void notifyScreens(int code, int value, Object extra)
    {
        // Size is read once, so screens added during dispatch are not reached in this pass.
        int size = this.screens.size();

        for(int i = 0; i < size; ++i)
        {
            ((GameScreen2)this.screens.elementAt(i)).onEvent(code, value, extra);
        }
    }
}

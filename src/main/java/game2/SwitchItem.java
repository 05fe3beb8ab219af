package game2;

/**
 * Switch block.
 */
public final class SwitchItem extends Monster {
    /** Draws without the camera offset. */
    public boolean hidden;

    /**
     * Constructor.
     */
    public SwitchItem(int x, int y, EventBus eb)
    {
        super(0, x, y, eb);
        this.state = 12;
        this.hidden = false;
    }

    /**
     * Update switch.
     */
    public final void update(int interval)
    {
        if(this.state == 12) return;

        this.body.advance(interval);
    }

    /**
     * Render item.
     */
    public final void paint(GraphicsContext gc, int offsetX, int offsetY)
    {
        if(this.state == 12) return;

        if(this.hidden) super.paint(gc, 0, 0);
        else super.paint(gc, offsetX, offsetY);
    }

    /**
     * Change switch state.
     */
    public final void setState(int newState)
    {
        switch(newState)
        {
            case 1:
                this.setFrame(0);
            default:
                this.state = newState;
        }
    }

    /**
     * Update movement; switches to state 12 once the first value exceeds the second.
     */
    public final void updateMovement(Animator animator, int current, int limit)
    {
        super.updateMovement(animator, current, limit);
        if(current > limit) this.requestState(12);
    }

    /**
     * Idle.
     */
    public final void onIdle()
    {
        if(this.body != null) this.body.frames.refreshImage();
    }
}

/*
 * Draws one text label, optionally followed by " ON" or " OFF", with a font picked from the
 * enabled and focus state. Style bits choose alignment: 1 centres on the bounds, 8 anchors at the
 * right edge, and otherwise the left edge is used; bit 4 puts the suffix straight after the text.
 * The label never consumes keys. setFonts must be called before paint, since paint uses the chosen
 * font without a check.
 */
package game2;

/**
 * Toggle setting label.
 */
public final class ToggleLabel extends Widget {

    /** Text. */
    public String text;

    /** Normal font. */
    public BitmapFont normalFont;

    /** Focus font. */
    public BitmapFont focusFont;

    /** Disabled font. */
    public BitmapFont disabledFont;

    /** State. */
    public int state;

    /** Style. */
    public int style;

    /**
     * Constructor.
     */
    public ToggleLabel(GameScreen2 p, int id, String s, int style)
    {
        super(p, id);
        this.text = s;
        this.setStyle(style);
        this.enabled = true;
        this.state = 0;
    }

    /**
     * Constructor.
     */
    public ToggleLabel(GameScreen2 p, int id, String s)
    {
        super(p, id);
        this.text = s;
        this.setStyle(1);
        this.enabled = true;
        this.state = 0;
    }

    /**
     * Set style flags.
     */
    private void setStyle(int style)
    {
        // Keeps bits 1, 4 and 8 of the given style, clears 2 and then forces 2 on; style 1 from
        // the short constructor becomes 3, and style 6 becomes 4 and then 6.
        this.style = style;
        this.style &= 0xD;
        this.style |= 2;
    }

    /**
     * Paint widget.
     */
    public final void paint(GraphicsContext gc, boolean forced)
    {
        if(forced) this.needsRedraw = true;
        if(!this.needsRedraw) return;

        BitmapFont font;
        int x = this.bounds.x;

        // The anchor x is the centre for flag 1 and the right edge for flag 8, tested in that
        // order.
        if((this.style & 1) != 0)
            x = this.bounds.x + this.bounds.width / 2;
        else if((this.style & 8) != 0)
            x = this.bounds.x + this.bounds.width;

        // Text is placed at the vertical centre of the bounds.
        int y = this.bounds.centerY();
        if(this.enabled) font = this.active?this.focusFont : this.normalFont;
        else font = this.disabledFont;

        if(this.state == 0) font.drawPlain(gc, this.text, x, y, this.style);
        else if(this.state == 1)
        {
            // Flag 4 is tested before 1 and 8, so a style with both 4 and 1 centres the anchor but
            // skips the centring shift; when none of 4, 1 and 8 is set, states 1 and 2 draw
            // nothing.
            if((this.style & 4) != 0)
            {
                font.drawPlain(gc, this.text, x, y, this.style);
                font.drawPlain(gc, " ON", x + font.getWidth(this.text), y, this.style);
            }
            else if((this.style & 1) != 0)
            {
                // Centred mode shifts left by half the combined width; text 40 wide and suffix 20
                // wide, centred at 100, start at 70 with the suffix at 110.
                x -= (font.getWidth(this.text) + font.getWidth(" ON")) / 2;
                font.drawPlain(gc, this.text, x, y, this.style);
                font.drawPlain(gc, " ON", x + font.getWidth(this.text), y, this.style);
            }
            else if((this.style & 8) != 0)
            {
                font.drawPlain(gc, this.text, x, y, this.style);
                font.drawPlain(gc, " ON", x - font.getWidth(this.text), y, this.style);
            }
        }
        else if(this.state == 2)
        {
            if((this.style & 4) != 0)
            {
                font.drawPlain(gc, this.text, x, y, this.style);
                font.drawPlain(gc, " OFF", x + font.getWidth(this.text), y, this.style);
            }
            else if((this.style & 1) != 0)
            {
                x -= (font.getWidth(this.text) + font.getWidth(" OFF")) / 2;
                font.drawPlain(gc, this.text, x, y, this.style);
                font.drawPlain(gc, " OFF", x + font.getWidth(this.text), y, this.style);
            }
            else if((this.style & 8) != 0)
            {
                font.drawPlain(gc, this.text, x, y, this.style);
                font.drawPlain(gc, " OFF", x - font.getWidth(this.text), y, this.style);
            }
        }

        // Cleared only after drawing, so later unforced paints are skipped until something sets
        // needsRedraw again.
        this.needsRedraw = false;
    }

    /**
     * Handle keypresses.
     */
    public final boolean handleKey(int k) { return false; }

    /**
     * Set fonts.
     */
    public final void setFonts(BitmapFont normal, BitmapFont disabled, BitmapFont focus)
    {
        // The argument order is normal, disabled, focus, unlike the field order.
        this.normalFont = normal;
        this.focusFont = focus;
        this.disabledFont = disabled;
    }
}

/*
 * Holds a group of sprites whose looks come from a list of integer ids, each either an image asset
 * id or a fill colour. loadImages gives each sprite its image or colour and sets the loaded flag;
 * unload releases the image assets and clears the flag, so the two calls alternate. layoutAll adds
 * the sprites as children, and copyBounds stretches each sprite's bounds to this group's
 * bottom-right edge.
 */
package game2;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class TileGroup extends GroupPanel
{
	/**
	 * Index-aligned with items: entry i sets the look of sprite i.
	 */
	public Vector imageIds;
	public Vector extras;
	
	public Vector pendingIds;
	public Vector items;
	
	public boolean loaded;

	public TileGroup()
	{
		super(null, -1);
		imageIds = new Vector();
		extras = new Vector();
		
		pendingIds = new Vector();
		items = new Vector();
		
		loaded = false;
	}
	
	public final void unload()
	{
		for ( int i = 0; i < pendingIds.size(); ++i )
		{
			pendingIds.elementAt(i);
		}
		
		pendingIds.removeAllElements();
		
		// ids at or above 9084781 are fill colours, not image assets
		for ( int i = 0; i < imageIds.size(); ++i )
			if ( ((Integer)imageIds.elementAt(i)).intValue() < 9084781 )
				Assets.unload( ((Integer)imageIds.elementAt(i)).intValue() );
	
		loaded = false;
	}
	
	/**
	 * Does nothing while loaded is set, so unload must run before a reload; items needs an
	 * ImageSprite at every index of imageIds.
	 */
	public final void loadImages(GameScreen2 owner)
	{
		if ( loaded )
			return;
		
		this.owner = owner;
		
		for ( int i = 0; i < pendingIds.size(); ++i )
		{
			pendingIds.elementAt(i);
		}
		
		pendingIds.removeAllElements();
		
		// ids at or above 9084781 are fill colours, not image assets
		for ( int i = 0; i < imageIds.size(); ++i )
			if ( ((Integer)imageIds.elementAt(i)).intValue() < 9084781 )
			{
				// One image serves all three sprite states.
				Image img = GameScreen2.loadImage( ((Integer)imageIds.elementAt(i)).intValue() );
				((ImageSprite)items.elementAt(i)).setImages( img, img, img );
			}
			else
			{
				((ImageSprite)items.elementAt(i)).fillColor = ((Integer)imageIds.elementAt(i)).intValue();
				((ImageSprite)items.elementAt(i)).setImages( null, null, null);
			}
		
		loaded = true;
	}

	public final void layoutAll()
	{
		for ( int i = 0; i < imageIds.size(); ++i )
		{
			// Only indices below imageIds.size() are added, so extra items stay out of the group.
			add( (Widget)items.elementAt(i) );
		}
	}

	public final void paint(GraphicsContext easyDraw, boolean force)
	{
		if ( force )
			needsRedraw = true;

		if ( !needsRedraw )
			return;

		if ( done )
			draw(easyDraw);

		super.paint(easyDraw, force);
	}

	public final void copyBounds(Rect result)
	{
		super.copyBounds(result);
		
		Rect r = new Rect();
		
		for ( int i = 0; i < items.size(); ++i )
		{
			Widget img = (ImageSprite)items.elementAt(i);
			
			// The width and height run from the sprite's corner to the group's far edge: group x
			// 10, width 100, sprite x 30 gives width 80.
			r.set( img.bounds.x, img.bounds.y, bounds.x + bounds.width - img.bounds.x, bounds.y + bounds.height - img.bounds.y );
			img.copyBounds(r);
		}
	}
}

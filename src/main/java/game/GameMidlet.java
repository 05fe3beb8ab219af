/*
 * Entry point that builds the game loop on this MIDlet's display, attaches a screen registry to
 * it, reads the CHEAT property, and forwards MIDlet lifecycle calls to the loop.
 */
package game;

import game2.GameLoop;
import game2.ScreenRegistry;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
	public static GameLoop engine;
	public ScreenRegistry scene;
	public static boolean cheatEnabled = false;

	private static Display display;
	
	public static GameMidlet instance;

	public GameMidlet()
	{
		display = Display.getDisplay( this );

		engine = new GameLoop( this, display );
		scene = new ScreenRegistry();

		engine.attach( scene );
		
		getAppProperty("MIDlet-Version");
		
		try
		{
			String cheat = getAppProperty("CHEAT");
			
			// Only the exact value "ON" enables cheats; a missing (null) or different value leaves
			// the flag false.
			if ( "ON".equals(cheat) )
				cheatEnabled = true;
		}
		catch ( Exception ex )
		{
		}
		
		instance = this;
	}

	public final void startApp()
	{
		// The first startApp starts the loop; calls after a pause resume it instead of starting
		// again.
		if ( !engine.running )
			engine.start(0);
		else
			engine.resume();
	}

	public final void pauseApp()
	{
		engine.pause();
	}

	public final void destroyApp(boolean unconditional)
	{
		engine.stop();
	}

	public final void quit()
	{
		// Stops the loop before telling the platform the MIDlet is finished.
		destroyApp(true);

		notifyDestroyed();
	}

}

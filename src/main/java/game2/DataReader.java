/*
 * Reads big-endian values from a byte array or stream through a DataInputStream, turning every
 * read failure into a zero result.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class DataReader
{
	private DataInputStream din;
	
	public DataReader( byte[] data )
	{
		din = new DataInputStream( new ByteArrayInputStream( data ) );
	}
	
	public DataReader( InputStream is )
	{
		din = new DataInputStream( is );
	}

	/**
	 * On any Throwable, including running out of data, these return 0, so a real zero cannot be
	 * told apart from a failed read.
	 */
	public final int available() { try { return din.available(); } catch ( Throwable t ) { return 0; } }
	/**
	 * Reading unsigned and casting back gives the same signed byte, e.g. 0xFF becomes -1.
	 */
	public final byte readByte() { try { return (byte)din.readUnsignedByte(); } catch ( Throwable t ) { return 0; } }
	public final short readShort() { try { return din.readShort(); } catch ( Throwable t ) { return 0; } }
	public final int readInt() { try { return din.readInt(); } catch ( Throwable t ) { return 0; } }
}

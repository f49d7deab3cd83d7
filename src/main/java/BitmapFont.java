/*
 * Draws text from a bitmap font resource onto an LCDUI Graphics. The constructor reads the
 * resource, and loadFont fills the static glyph table, so every instance draws with the font
 * loaded last. drawText and drawTextWrapped walk the string, handle spaces and line breaks, and
 * pass every other char to drawChar. drawChar expands a 12×12 one-bit glyph into a 14×14 cell and
 * paints its lit pixels, after which the pen moves by an advance that depends on the char pair.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {

	private byte[] data;

	/**
	 * These are static, so a later BitmapFont replaces the glyphs of every earlier one;
	 * glyphChars[i] is the char whose bitmap is glyphs[i].
	 */
	private static byte[][] glyphs;
	private static char[] glyphChars;

	private int[] colors = new int[] {0xFFFFFF00,0xFFFEFA00,0xFFFDF600,0xFFFDF200,0xFFFBEA00,
										0xFFFAE300,0xFFF9DD00,0xFFF8D300,0xFFF5C400,0xFFF4BC00,0xFFF4B700,0xFFF3B201};

	private int defaultColor = 0xFF000000;

	private final int[] bitMasks = { 0x80, 0x40, 0x20, 0x10, 0x8, 0x4, 0x2, 0x1 };

	public BitmapFont( String filename ) {

		InputStream fontstream = getClass().getResourceAsStream( filename );
		try {
			data = new byte[fontstream.available()];
			fontstream.read(data);
			fontstream.close();

		} catch( IOException t ) {
			t.printStackTrace();
		}

		loadFont( data );
	}

	/**
	 * Parses the glyph table from the font data.
	 */
	private void loadFont( byte[] font ) {

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream( font );
			DataInputStream dis = new DataInputStream( bais );

			// Five header bytes are skipped; after them come a big-endian glyph count, that many
			// chars, then 24 bitmap bytes per glyph in the same order.
			dis.readByte();
			dis.readByte();
			dis.readByte();
			dis.readByte();
			dis.readByte();

			int numGlyphs = dis.readInt();

			glyphChars = new char[numGlyphs];	
			glyphs = new byte[numGlyphs][24];

			for( int i=0; i < numGlyphs; ++i )
				glyphChars[i] = dis.readChar();

			for( int x=0; x < numGlyphs; ++x )
				for( int i=0; i < 24; ++i )
					glyphs[x][i] = dis.readByte();

		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	public final void drawText(Graphics g, String str, int color, int x, int y, boolean useGradient) {
		int startX = x;
		int startY = y;
		// A space moves the pen 7 pixels, '\r' returns to startX and moves down 14, and '\n' is
		// skipped without moving, so a line break needs '\r'.
		for (int i=0; i<str.length(); i++) {
			char c = str.charAt(i);
			if( str.charAt( i ) == ' ' ) {
				x = x + 7;
				continue;
			} else if( str.charAt( i ) == '\r' ) {
				x = startX;
				y = y + 14;
				continue;
			} else if( str.charAt( i ) == '\n' ) {
				continue;
			}

			drawChar( g, str.charAt( i ), color, x, y, useGradient );

			// The step after a glyph depends on the next char: 7 between two numeric chars, 9
			// between two wide chars, else 14. For "12B" the pen moves 7 after '1' and 14 after
			// '2'.
			if (isNumeric(c) && (i<str.length()-1) && isNumeric(str.charAt(i+1)))
				x = x + 7;
			else if (isWide(c) && (i<str.length()-1) && isWide(str.charAt(i+1)))
				x = x + 9;
			else
				x = x + 14;
		}
	}

	public final void drawTextWrapped(Graphics g, String str, int color, int x, int y,int width, int height, boolean useGradient, int flag) {
		int startX = x;
		int startY = y;
		// The clip stays at this box after return, so later drawing on g is clipped to it.
		g.setClip(x, y, width, height);
		for (int i=0; i<str.length(); i++) {
			char c = str.charAt(i);
			if( str.charAt( i ) == ' ' ) {
				x = x + 7;
				continue;
			} else if( str.charAt( i ) == '\r' ) {
				x = startX;
				y = y + 14;
				continue;
			} else if( str.charAt( i ) == '\n' ) {
				continue;
			}

			drawChar( g, str.charAt( i ), color, x, y, useGradient );

			if (isNumeric(c) && (i<str.length()-1) && isNumeric(str.charAt(i+1)))
				x = x + 7;
			else if (isWide(c) && (i<str.length()-1) && isWide(str.charAt(i+1)))
				x = x + 9;
			else
				x = x + 14;

			// With startX 0 and width 100, seven 14-pixel glyphs leave x at 98, and the eighth
			// takes it to 112, which wraps to the next line.
			if (x > width) {
				x = startX;
				y = y + 14;
			}
		}
	}

	private static boolean isNumeric(char c) {
		switch(c) {
			case '\uff1a':
			case '/':
			case '0': case '1': case '2': case '3': case '4': 
			case '5': case '6': case '7': case '8': case '9':
				return true; 
			default:
				return false;
		}
	}

	private static boolean isWide(char c) {
		switch(c) {
			case 'B':
			case 'O':
			case 'S':
			case '%':
				return true; 
			default:
				return false;
		}
	}

	private void drawChar( Graphics g, char c, int color, int x, int y, boolean useGradient ) {
		int glyphIndex = 0;

		// A char missing from glyphChars leaves glyphIndex at 0 and draws glyph 0.
		for( int i=0; i < glyphChars.length; ++i ) {
			if( glyphChars[i] == c ) {
				glyphIndex = i;
				break;
			}
		}

		byte[] gly = glyphs[glyphIndex];
		int[] buffer = new int[196];

		// Row i of the glyph starts at buffer index 14*(i+1)+1, because b starts at 14 and each
		// pass adds one before and one after its 12 pixels. This leaves a one-pixel empty border
		// on each side of the 14×14 cell.
		int b = 14;
		for( int i=0; i < 12; ++i ) {

			b++;

			// do first byte;
			for( int k=0; k < 8; ++k ) {
				if( ( gly[i<<1] & bitMasks[k] ) == bitMasks[k] )
					if( useGradient )
						buffer[b] = colors[i];
					else
						buffer[b] = color;
				else
					buffer[b] = 0x00000000;
				++b;
			}

			// do second byte;
			for( int k=0; k < 4; ++k ) {
				if( ( gly[(i<<1) + 1] & bitMasks[k] ) == bitMasks[k] )
					if( useGradient )
						buffer[b] = colors[i];
					else
						buffer[b] = color;
				else
					buffer[b] = 0x00000000;
				++b;
			}

			++b;

		}

		// Only the lit pixels are drawn, so zero pixels leave the background visible (the host's
		// drawRGB copies alpha-zero pixels as black).
		for( int p = 0; p < 196; ++p ) {
			if( buffer[p] != 0 ) {
				g.setColor( buffer[p] );
				g.fillRect( x + p % 14, y + p / 14, 1, 1 );
			}
		}
	}
}

/*
 * Static helpers for a fixed 240x320 screen: inclusive box and segment intersection tests, black
 * fills and fades, a progress bar, bounded random numbers, index stepping, nearest-neighbour pixel
 * scaling, and image drawing through clip rectangles. drawImageClipped narrows the clip and leaves
 * it narrowed, so fillScreen, drawFade and drawProgressBar reset the clip to the full screen
 * before they draw. drawDigits and drawTiledFrame are built on drawImageClipped.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameUtil {
	/**
	 * Shared generator behind randomInt.
	 */
	private static Random random = new Random();
	public static boolean active;

	public static boolean intersects(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
		// Edges are inclusive, so boxes that only touch count as intersecting: (0,0,10,10) and
		// (10,0,5,5) give x2 = 10 <= x1 + width1 = 10, which is true.
		if ((y2 + height2 >= y1) && (y2 <= y1 + height1) && (x2 + width2 >= x1) && (x2 <= x1 + width1)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each array holds x, y, width and height at indexes 0 to 3.
	 */
	public static boolean intersectsRects(int[] rect1, int[] rect2) {
		if (intersects(rect1[0], rect1[1], rect1[2], rect1[3], rect2[0], rect2[1], rect2[2], rect2[3])) {
			return true;
		} else {
			return false;
		}
	}

	public static void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
		// The text is first drawn four times, each one pixel off in a different direction, in the
		// outline color, and then once in place on top; reversing the order would bury the text
		// under its outline.
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	public static void drawFade(Graphics g, int unused1, int unused2, int unused3, int unused4, int unused5, int fadeProgress) {
		g.setClip(0, 0, 240, 320);
		int i;
		int[] pixels = new int[240 * 320];

		// 1..7 fades out of black, negative values fade into black
		if (fadeProgress > 0 && fadeProgress < 8) {
			for (i = pixels.length - 1; i >= 0; i--) {
				// The multiplication binds before the shift, so the alpha byte is (8 -
				// fadeProgress) * 36 over black: 1 gives 252 (nearly opaque) and 7 gives 36.
				// Values of 8 or more draw nothing.
				pixels[i] = (8 - fadeProgress) * 36 << 24;
			}
			g.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
		} else if (fadeProgress == 0) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
		} else if (fadeProgress < 0) {
			for (i = pixels.length - 1; i >= 0; i--) {
				// Alpha is -fadeProgress * 36, so -1 gives 36 and -7 gives 252; only -7..-1 keep
				// the value within one byte.
				pixels[i] = -fadeProgress * 36 << 24;
			}
			g.drawRGB(pixels, 0, 240, 0, 0, 240, 320, true);
		}
	}

	public static void drawProgressBar(Graphics g, int unused1, int unused2, int unused3, int unused4, int unused5, int borderColor, int fillColor, int currentTime, int totalTime) {
		g.setClip(0, 0, 240, 320);
		// Returning here also keeps the division below from dividing by zero.
		if (totalTime <= 0) {
			return;
		}
		g.setColor(0);
		g.fillRoundRect(34, 280, 172, 5, 2, 2);
		g.setColor(borderColor);
		g.drawRoundRect(34, 280, 171, 4, 2, 2);
		g.setColor(fillColor);
		// Fill width scales currentTime to 168 pixels, so 30 of 60 gives 84.
		g.fillRoundRect(36, 282, currentTime * 168 / totalTime, 1, 2, 2);
	}

	public static int randomInt(int lowBound, int highBound) {
		// The modulo yields 0..(highBound - lowBound), so the result is inclusive at both ends:
		// randomInt(3, 5) gives 3, 4 or 5.
		return Math.abs(random.nextInt()) % (highBound - lowBound + 1) + lowBound;
	}

	/**
	 * Mode 0 steps up, mode 1 steps down and any other mode returns -1; step and minIndex are
	 * ignored and the lower limit is always 0. With wrap, stepping up from maxIndex gives 0;
	 * without wrap, it stays at maxIndex.
	 */
	public static int stepIndex(int currentIndex, int maxIndex, int minIndex, int step, int mode, boolean allowWrap) {
		if (mode == 0) {
			if (++currentIndex > maxIndex) {
				if (!allowWrap) {
					return maxIndex;
				}
				return 0;
			}
			return currentIndex;
		} else if (mode == 1) {
			if (--currentIndex < 0) {
				if (!allowWrap) {
					return 0;
				}
				return maxIndex;
			}
			return currentIndex;
		} else {
			return -1;
		}
	}

	public static void fillScreen(Graphics g, int color, int unused2, int unused3, int unused4, int unused5) {
		g.setClip(0, 0, 240, 320);
		g.setColor(color);
		g.fillRect(0, 0, 240, 320);
	}

	public static int[] fillIntArray(int[] arr, int value) {
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				arr[i] = value;
			}
			return arr;
		}
		return arr;
	}

	public static byte[] fillByteArray(byte[] bytes, byte val) {
		if (bytes != null) {
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = val;
			}
			return bytes;
		}
		return bytes;
	}

	public static boolean segmentsIntersect(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		// The four bounding-box checks reject segments that are far apart; the cross-product
		// products then require each segment's endpoints not to lie strictly on the same side of
		// the other segment. Zero products let touching and collinear cases count.
		if ((Math.max(x1, x2) >= Math.min(x3, x4)) &&
			(Math.max(x3, x4) >= Math.min(x1, x2)) &&
			(Math.max(y1, y2) >= Math.min(y3, y4)) &&
			(Math.max(y3, y4) >= Math.min(y1, y2)) &&
			(crossProduct(x3, y3, x1, y1, x2, y2) * crossProduct(x1, y1, x4, y4, x2, y2) >= 0) &&
			(crossProduct(x1, y1, x3, y3, x4, y4) * crossProduct(x3, y3, x2, y2, x4, y4) >= 0)) {
			return true;
		} else {
			return false;
		}
	}

	private static int crossProduct(int x1, int y1, int x2, int y2, int x3, int y3) {
		// The sign tells which side of the line through (x3,y3) the point (x1,y1) lies relative to
		// (x2,y2); zero means the three points are collinear.
		return (x1 - x3) * (y2 - y3) - (x2 - x3) * (y1 - y3);
	}

	public static int[] lineIntersection(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		// Zero when the lines are parallel, and then no point is returned. Otherwise integer
		// division truncates: (0,0)-(4,4) against (0,4)-(4,0) gives denom 32, x = 64 / 32 = 2 and
		// y = -64 / -32 = 2.
		int denom = (y2 - y1) * (x4 - x3) - (y4 - y3) * (x2 - x1);
		if (denom == 0) {
			return null;
		} else {
			int x = ((x2 - x1) * (x4 - x3) * (y3 - y1) + (y2 - y1) * (x4 - x3) * x1 - (y4 - y3) * (x2 - x1) * x3) / denom;
			int y = ((y2 - y1) * (y4 - y3) * (x3 - x1) + (x2 - x1) * (y4 - y3) * y1 - (x4 - x3) * (y2 - y1) * y3) / -denom;
			int[] point = new int[2];
			point[0] = x;
			point[1] = y;
			return point;
		}
	}

	public static boolean isWithinDistance(int val1, int val2, int distance, int mode) {
		// Mode 0 tests closeness, with the bound included; any other mode tests for a gap of at
		// least distance.
		if (mode == 0) {
			if (Math.abs(val1 - val2) <= distance) {
				return true;
			} else {
				return false;
			}
		} else if (Math.abs(val1 - val2) >= distance) {
			return true;
		} else {
			return false;
		}
	}

	public static int[] scalePixels(int[] source, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
		int[] target = new int[targetWidth * targetHeight];
		for (int y = 0; y < targetHeight; y++) {
			for (int x = 0; x < targetWidth; x++) {
				// Each target pixel copies the source pixel at a proportionally scaled position,
				// truncated; with source width 4 and target width 2, target x = 1 reads source x =
				// 2.
				target[x + y * targetWidth] = source[x * sourceWidth / targetWidth + y * sourceHeight / targetHeight * sourceWidth];
			}
		}
		return target;
	}

	public static final void drawImageClipped(Graphics g, Image image, int x, int y, int sourceX, int sourceY, int width, int height) {
		g.setClip(x, y, width, height);
		// The image is shifted so that source pixel (sourceX, sourceY) lands on (x, y).
		g.drawImage(image, x - sourceX, y - sourceY, Graphics.TOP | Graphics.LEFT);
	}

	public static final void drawImageRegion(Graphics g, Image image, int x, int y, int unused1, int unused2, int unused3, int unused4, int unused5) {
		// A fixed 57x64 block from the image's top-left corner is drawn mirrored horizontally at
		// (x, y).
		g.setClip(x, y, 57, 64);
		g.drawRegion(image, 0, 0, 57, 64, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static final byte[] toDigitBytes(long val) {
		// Negative values become 0. Digits come out most significant first, so 305 gives {3, 0,
		// 5}.
		if (val < 0L) {
			val = 0L;
		}
		String str = String.valueOf(val);
		int len = str.length();
		byte[] digits = new byte[len];
		for (int i = 0; i < len; i++) {
			digits[i] = (byte) Integer.parseInt(str.substring(i, i + 1));
		}
		return digits;
	}

	public static void drawDigits(Graphics g, Image image, int val, int spacing, int startX, int startY, int digitSpriteWidth, int digitSpriteHeight) {
		byte[] digits = toDigitBytes(val);
		for (int i = 0; i < digits.length; i++) {
			// The image holds the glyphs side by side, with digit d at source x d *
			// digitSpriteWidth; each digit moves right by the glyph width plus spacing.
			drawImageClipped(g, image, startX + i * (digitSpriteWidth + spacing), startY, digitSpriteWidth * digits[i], 0, digitSpriteWidth, digitSpriteHeight);
		}
	}

	/**
	 * The image is read as a nine-part frame: corners cornerSize wide and paddingSize tall, with a
	 * middle tile between them. The interior is tiled first, then the partial column and row, the
	 * four corners, the top and bottom edges, and last the left and right edges.
	 */
	public static void drawTiledFrame(Graphics g, Image image, int cornerSize, int paddingSize, int x, int y, int width, int height) {
		int tileWidth = image.getWidth() - (cornerSize << 1);
		int tileHeight = image.getHeight() - (paddingSize << 1);
		// Example: a 30-wide image with cornerSize 10 gives tileWidth 10, and width 45 leaves 25
		// inside, so there are 2 full columns and restWidth 5. The image must be wider than 2 *
		// cornerSize and taller than 2 * paddingSize, or these divisions throw.
		int fullCols = ((width - (cornerSize << 1)) / tileWidth);
		int restWidth = (width - (cornerSize << 1)) % tileWidth;
		int fullRows = ((height - (paddingSize << 1)) / tileHeight);
		int restHeight = (height - (paddingSize << 1)) % tileHeight;
		int i;
		for (i = 0; i < fullCols; i++) {
			for (int j = 0; j < fullRows; j++) {
				drawImageClipped(g, image, x + cornerSize + i * tileWidth, y + paddingSize + j * tileHeight, cornerSize, paddingSize, tileWidth, tileHeight);
			}
		}
		if (restWidth != 0) {
			for (int j = 0; j < fullRows; j++) {
				drawImageClipped(g, image, x + cornerSize + fullCols * tileWidth, y + paddingSize + j * tileHeight, cornerSize, paddingSize, restWidth, tileHeight);
			}
		}
		if (restHeight != 0) {
			for (i = 0; i < fullCols; i++) {
				drawImageClipped(g, image, x + cornerSize + i * tileWidth, y + paddingSize + fullRows * tileHeight, cornerSize, paddingSize, tileWidth, restHeight);
			}
		}
		if ((restWidth != 0) && (restHeight != 0)) {
			drawImageClipped(g, image, x + cornerSize + fullCols * tileWidth, y + paddingSize + fullRows * tileHeight, cornerSize, paddingSize, restWidth, restHeight);
		}
		drawImageClipped(g, image, x, y, 0, 0, cornerSize, paddingSize);
		// The right-hand parts come from source x cornerSize + tileWidth and the bottom parts from
		// source y paddingSize + tileHeight, the far corner regions of the image.
		drawImageClipped(g, image, x + width - cornerSize, y, cornerSize + tileWidth, 0, cornerSize, paddingSize);
		drawImageClipped(g, image, x, y + height - paddingSize, 0, paddingSize + tileHeight, cornerSize, paddingSize);
		drawImageClipped(g, image, x + width - cornerSize, y + height - paddingSize, cornerSize + tileWidth, paddingSize + tileHeight, cornerSize, paddingSize);
		// Pass 0 draws the top edge from image row 0, and pass 1 draws the bottom edge at y +
		// height - paddingSize from the image's bottom band.
		for (i = 0; i < 2; i++) {
			int j;
			if (i == 0) {
				for (j = 0; j < fullCols; j++) {
					drawImageClipped(g, image, x + j * tileWidth + cornerSize, y + 0 * (height - paddingSize), cornerSize, 0, tileWidth, paddingSize);
				}
				if (restWidth != 0) {
					drawImageClipped(g, image, x + fullCols * tileWidth + cornerSize, y + 0 * (height - paddingSize), cornerSize, 0, restWidth, paddingSize);
				}
			} else {
				for (j = 0; j < fullCols; j++) {
					drawImageClipped(g, image, x + j * tileWidth + cornerSize, y + 1 * (height - paddingSize), cornerSize, paddingSize + tileHeight, tileWidth, paddingSize);
				}
				if (restWidth != 0) {
					drawImageClipped(g, image, x + fullCols * tileWidth + cornerSize, y + 1 * (height - paddingSize), cornerSize, paddingSize + tileHeight, restWidth, paddingSize);
				}
			}
		}
		// Pass 0 draws the left edge from image column 0, and pass 1 draws the right edge at x +
		// width - cornerSize from the image's right band.
		for (i = 0; i < 2; i++) {
			int j;
			if (i == 0) {
				for (j = 0; j < fullRows; j++) {
					drawImageClipped(g, image, x + 0 * (width - cornerSize), y + j * tileHeight + paddingSize, 0, paddingSize, cornerSize, tileHeight);
				}
				if (restHeight != 0) {
					drawImageClipped(g, image, x + 0 * (width - cornerSize), y + fullRows * tileHeight + paddingSize, 0, paddingSize, cornerSize, restHeight);
				}
			} else {
				for (j = 0; j < fullRows; j++) {
					drawImageClipped(g, image, x + 1 * (width - cornerSize), y + j * tileHeight + paddingSize, cornerSize + tileWidth, paddingSize, cornerSize, tileHeight);
				}
				if (restHeight != 0) {
					drawImageClipped(g, image, x + 1 * (width - cornerSize), y + fullRows * tileHeight + paddingSize, cornerSize + tileWidth, paddingSize, cornerSize, restHeight);
				}
			}
		}
	}

	public static String formatTime(long timeInSeconds) {
		// The cast applies before the division, so seconds are handled as an int. For 3725 this
		// gives 62 minutes and 5 seconds, which become 1 hour, 2 minutes and 5 seconds and format
		// as "01:02:05". Hours are not wrapped at 24 and grow past two digits.
		int minutes = (int) timeInSeconds / 60;
		int seconds = (int) timeInSeconds % 60;
		int hours = minutes / 60;
		minutes %= 60;
		String hoursStr = "" + hours;
		String minutesStr = "" + minutes;
		String secondsStr = "" + seconds;
		if (hours < 10) {
			hoursStr = "0" + hours;
		}
		if (minutes < 10) {
			minutesStr = "0" + minutes;
		}
		if (seconds < 10) {
			secondsStr = "0" + seconds;
		}
		return hoursStr + ":" + minutesStr + ":" + secondsStr;
	}
}

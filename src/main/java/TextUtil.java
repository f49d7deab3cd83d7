/*
 * Static helpers for text measured with a MIDP Font: they repeat '*' n times, cut a string to a
 * pixel width, split on '&' while dropping empty pieces, and break text into lines of a pixel
 * width. The two splitters grow their result arrays through resizeStrings and shrink them at the
 * end, so the returned array length equals the number of pieces.
 */
import javax.microedition.lcdui.Font;

// Text utilities: character repetition, truncation, delimiters, multi-line splitting
public final class TextUtil {

    /**
     * An n of zero or less yields an empty string.
     */
    public static String asterisks(int n) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < n; i++) {
            buffer.append('*');
        }
        return buffer.toString();
    }

    public static String truncateToWidth(String text, int maxWidth, Font font) {
        char[] chars = text.toCharArray();
        StringBuffer buffer = new StringBuffer();
        int totalWidth = 0;
        // The width is added in the loop condition, so the first character that pushes the total
        // past maxWidth is measured but not kept: widths of 5 with maxWidth 12 keep two characters
        // (5, 10, then 15).
        for (int i = 0; i < chars.length && (totalWidth += font.charWidth(chars[i])) <= maxWidth; i++) {
            buffer.append(chars[i]);
        }
        return buffer.toString();
    }

    // Always splits on '&'; ch is not used
    public static String[] splitByAmpersand(String text, char ch) {
        String[] segments = new String[6];
        char[] chars = text.toCharArray();
        int segmentCount = 0;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != '&') {
                buffer.append(chars[i]);
            } else if (buffer.length() > 0) {
                if (segmentCount == segments.length) {
                    segments = resizeStrings(segments, segmentCount + 3);
                }
                segments[segmentCount] = buffer.toString();
                segmentCount++;
                buffer.delete(0, buffer.length());
            }
        }
        if (buffer.length() > 0) {
            if (segmentCount == segments.length) {
                segments = resizeStrings(segments, segmentCount + 1);
            }
            segments[segmentCount] = buffer.toString();
            segmentCount++;
        }
        if (segmentCount < segments.length) {
            segments = resizeStrings(segments, segmentCount);
        }
        return segments;
    }

    public static String[] wrapText(String text, Font font, int maxWidth) {
        String[] lines = new String[3];
        char[] chars = text.toCharArray();
        int lineCount = 0;
        int lineWidth = 0;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            // Lines break per character, not per word, and a character stays on the line only
            // while the running width stays below maxWidth: widths of 6 with maxWidth 20 give 3
            // characters per line (6, 12, 18, then 24 starts a new line).
            if ((lineWidth += font.charWidth(chars[i])) < maxWidth) {
                buffer.append(chars[i]);
            } else {
                // A single character wider than maxWidth can never fit, so the whole result
                // becomes null; if the first character alone reaches maxWidth, an empty line is
                // stored before it.
                if ((lineWidth = font.charWidth(chars[i])) > maxWidth) {
                    return null;
                }
                if (lineCount == lines.length) {
                    lines = resizeStrings(lines, lineCount + 3);
                }
                lines[lineCount] = buffer.toString();
                lineCount++;
                buffer.delete(0, buffer.length());
                buffer.append(chars[i]);
            }
        }
        if (buffer.length() > 0) {
            if (lineCount == lines.length) {
                lines = resizeStrings(lines, lineCount + 1);
            }
            lines[lineCount] = buffer.toString();
            lineCount++;
        }
        if (lineCount < lines.length) {
            lines = resizeStrings(lines, lineCount);
        }
        return lines;
    }


    /**
     * Returns an array of exactly newLen entries, keeping the leading entries and padding with
     * null when growing; an equal length returns the same array.
     */
    private static String[] resizeStrings(String[] oldArray, int newLen) {
        String[] newArray;
        if (newLen < oldArray.length) {
            String[] tempArray = new String[newLen];
            for (int i = 0; i < newLen; i++) {
                tempArray[i] = oldArray[i];
            }
            newArray = new String[tempArray.length];
            for (int i = 0; i < newLen; i++) {
                newArray[i] = tempArray[i];
            }
            return newArray;
        }
        if (newLen > oldArray.length) {
            String[] tempArray = new String[oldArray.length];
            for (int i = 0; i < oldArray.length; i++) {
                tempArray[i] = oldArray[i];
            }
            newArray = new String[newLen];
            for (int i = 0; i < tempArray.length; i++) {
                newArray[i] = tempArray[i];
            }
            return newArray;
        }
        return oldArray;
    }
}

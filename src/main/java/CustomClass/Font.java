package CustomClass;

import android.content.Context;
import android.graphics.Paint;

import java.util.Hashtable;

/**
 * The text engine: reads the markup of a page and lays the page out in lines. Each line of
 * htTextInfo (key "1".."n") is a float[7]:
 * [0] last index of the line in the text (inclusive), [1] alignment (RIGHT or LEFT),
 * [2] drawn width without the trailing spaces, [3] first index, [4] and [5] unused,
 * [6] TEXT_LINE (-1) or MEDIA_LINE (0, from its opening media delimiter to its closing one).
 */
public class Font {
	static final float RIGHT = 0, LEFT = 1, TEXT_LINE = -1, MEDIA_LINE = 0;

	/** markup bits: one for each start/end pair \uE00A..\uE017, in that order */
	static final int BOLD = 1, UNDERLINE = 2, REVERSE = 4, SYMBOL = 8, ALAEM = 16, FOOTNOTE = 32, HIGHLIGHT = 64;
	/** a character that is not drawn: markup, a colour code, a media item, a character the engine lacks */
	static final int HIDDEN = 128;
	static final float FOOTNOTE_SCALE = 0.7f;

	public Hashtable<String, Object> htTextInfo = new Hashtable<String, Object>();
	public Hashtable<String, String> htCharsMap;

	public Font(Context context) {
		CommonVariable.common.readHash();
		htCharsMap = CommonVariable.common.htCharsMap;
	}

	/**
	 * Lays the text out in lines no wider than width and returns the 1-based line that holds
	 * offset (the first line for an offset before the text, the last one for an offset past it).
	 */
	public int analyzeText(String text, int width, int offset) {
		htTextInfo.clear();
		Markup markup = new Markup(text, 0, text.length());
		Paint paint = new Paint();
		float[] widths = new float[text.length()];
		for (int i = 0; i < widths.length; i++)
			widths[i] = width(paint, text.charAt(i), markup.style[i]);

		float align = RIGHT;
		int start = 0;
		while (start < text.length()) {
			char c = text.charAt(start);
			if (isMedia(c)) {
				int end = text.indexOf(c, start + 1);
				if (end < 0)
					end = text.length() - 1;
				addLine(end, align, 0, start, MEDIA_LINE);
				start = end + 1;
				continue;
			}
			// a text line: it ends with its paragraph, before a media item or a new paragraph, or
			// where the next drawn character would pass the width (spaces may hang past it)
			int end = text.length() - 1, breakOutside = -1, breakInside = -1;
			boolean shown = false;
			float lineWidth = 0;
			for (int i = start; i < text.length(); i++) {
				c = text.charAt(i);
				if (isMedia(c) || (isAlign(c) && i > start)) {
					end = i - 1;
					break;
				}
				if (isAlign(c))
					align = String.valueOf(c).equals(Common.paragraphAlign_LEFTDelimiter) ? LEFT : RIGHT;
				shown |= widths[i] > 0 || isAlign(c) || String.valueOf(c).equals(Common.paragraphDelimiter);
				if (c == ' ' && (markup.style[i] & HIDDEN) == 0) {
					// wrap at a space, at one inside a reverse run only when there is no other
					if ((markup.style[i] & REVERSE) != 0)
						breakInside = i;
					else
						breakOutside = i;
				}
				if (widths[i] > 0 && c != ' ' && lineWidth + widths[i] > width) {
					end = breakOutside >= 0 ? breakOutside : breakInside >= 0 ? breakInside : lineWidth > 0 ? i - 1 : i;
					break;
				}
				lineWidth += widths[i];
				if (String.valueOf(c).equals(Common.paragraphDelimiter)) {
					end = i;
					break;
				}
			}
			if (shown) {
				int last = end;
				while (last >= start && text.charAt(last) == ' ')
					last--;
				float drawnWidth = 0;
				for (int i = start; i <= last; i++)
					drawnWidth += widths[i];
				addLine(end, align, drawnWidth, start, TEXT_LINE);
			}
			start = end + 1;
		}

		for (int line = 1; line <= htTextInfo.size(); line++)
			if (((float[]) htTextInfo.get(String.valueOf(line)))[0] >= offset)
				return line;
		return Math.max(htTextInfo.size(), 1);
	}

	private void addLine(int end, float align, float width, int start, float kind) {
		htTextInfo.put(String.valueOf(htTextInfo.size() + 1), new float[] { end, align, width, start, 0, 0, kind });
	}

	private static boolean isMedia(char c) {
		return c == Common.imageDelimiter || c == Common.audioDelimiter || c == Common.videoDelimiter || c == Common.mapDelimiter
				|| c == Common.flashDelimiter;
	}

	private static boolean isAlign(char c) {
		String s = String.valueOf(c);
		return s.equals(Common.paragraphAlign_RIGHTDelimiter) || s.equals(Common.paragraphAlign_LEFTDelimiter);
	}

	/** Arabic marks that are drawn over their letter and take no width of their own */
	public static boolean ArabicCharTransparent(char c) {
		return (c >= '\u0610' && c <= '\u061A') || (c >= '\u064B' && c <= '\u065F') || c == '\u0670' || (c >= '\u06D6' && c <= '\u06DC')
				|| (c >= '\u06DF' && c <= '\u06E4') || c == '\u06E7' || c == '\u06E8' || (c >= '\u06EA' && c <= '\u06ED')
				|| (c >= '\uFE70' && c <= '\uFE7F');
	}

	/** sets the paint up for a character drawn with the given markup */
	static void setUp(Paint paint, int style) {
		float size = (float) (Common.fontSize * Common.density + 0.5);
		paint.setTypeface((style & SYMBOL) != 0 ? Common.fontSymbol : Common.font);
		paint.setTextSize((style & FOOTNOTE) != 0 ? size * FOOTNOTE_SCALE : size);
		paint.setFakeBoldText((style & BOLD) != 0);
		paint.setUnderlineText((style & UNDERLINE) != 0);
	}

	/** the width that a character takes in its line: none when it is hidden or a transparent mark */
	static float width(Paint paint, char c, int style) {
		if ((style & HIDDEN) != 0 || ArabicCharTransparent(c))
			return 0;
		setUp(paint, style);
		return paint.measureText(String.valueOf(c));
	}

	/**
	 * The markup in force at each character of text[from, to), read from the start of the text:
	 * the style bits (HIDDEN for a character that is not drawn) and the colour (0 for the default).
	 * A symbol run is drawn with the symbol font, so htCharsMap (the text font's characters) hides none of it.
	 */
	static class Markup {
		final int[] style, color;

		Markup(String text, int from, int to) {
			style = new int[to - from];
			color = new int[to - from];
			int state = 0, colour = 0;
			for (int i = 0; i < to; i++) {
				char c = text.charAt(i);
				int last = i;
				if (c == Common.fontColorDelimiter || isMedia(c)) {
					last = text.indexOf(c, i + 1);
					if (last < 0)
						last = i;
					else if (c == Common.fontColorDelimiter)
						colour = last == i + 7 ? 0xFF000000 | Integer.parseInt(text.substring(i + 1, last), 16) : 0;
				} else if (c >= Common.fontBOLDStyleStartDelimiter && c <= Common.textHighlightEndDelimiter) {
					int bit = 1 << ((c - Common.fontBOLDStyleStartDelimiter) / 2);
					state = (c - Common.fontBOLDStyleStartDelimiter) % 2 == 0 ? state | bit : state & ~bit;
				}
				boolean hidden = last > i || (c >= Common.pageDelimiter && c <= Common.textHighlightEndDelimiter)
						|| ((state & SYMBOL) == 0 && !CommonVariable.common.htCharsMap.containsKey(String.valueOf(c)));
				for (int j = Math.max(i, from); j <= last && j < to; j++) {
					style[j - from] = hidden ? state | HIDDEN : state;
					color[j - from] = colour;
				}
				i = last;
			}
		}
	}
}

package CustomClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * One line of a page laid out by Font: its text is pageText[lineInfo[3]..lineInfo[0]]. The
 * characters are drawn one after another from right to left, a reverse run in reading order,
 * with the markup in force at each of them (markup opened earlier in the page carries in). The
 * row also turns the x of a selection end touched on it into an offset in its text.
 */
public class CustomTextView_ContextViewer extends TextView {
	private static final int HIGHLIGHT_COLOR = 0x80FFD54F;

	public float[] lineInfo;
	public int screenWidth;
	public int position;
	public String pageText;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Font.Markup markup;
	/** left edge (for a mark, the middle of its letter) and width of each character of the line */
	private float[] x, w;

	public CustomTextView_ContextViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** places the characters of a text line; false for a media row */
	private boolean layOut() {
		if (lineInfo == null || lineInfo[6] != Font.TEXT_LINE)
			return false;
		String text = getText().toString();
		int n = text.length();
		markup = new Font.Markup(pageText, (int) lineInfo[3], (int) lineInfo[3] + n);
		x = new float[n];
		w = new float[n];
		for (int k = 0; k < n; k++)
			w[k] = Font.width(paint, text.charAt(k), markup.style[k]);
		// the lines were laid out at screenWidth less an edge on each side: that width is centred in the row
		float lineWidth = screenWidth - 2 * Common.itemEdgeDistance;
		float right = (getWidth() + lineWidth) / 2;
		float pen = lineInfo[1] == Font.LEFT ? right - lineWidth + lineInfo[2] : right;
		for (int k = 0; k < n;) {
			if ((markup.style[k] & Font.REVERSE) == 0) {
				pen -= w[k];
				x[k++] = pen;
				continue;
			}
			int end = k;
			float runWidth = 0;
			while (end < n && (markup.style[end] & Font.REVERSE) != 0)
				runWidth += w[end++];
			pen -= runWidth;
			for (float left = pen; k < end; left += w[k++])
				x[k] = left;
		}
		for (int k = 0, letter = -1; k < n; k++)
			if (w[k] > 0)
				letter = k;
			else if (letter >= 0)
				x[k] = x[letter] + w[letter] / 2;
		return true;
	}

	/** the offset of the character drawn under x, or of the nearest one */
	private int charAt(float touchX) {
		int nearest = 0;
		float best = Float.MAX_VALUE;
		for (int k = 0; k < w.length; k++) {
			float distance = Math.max(Math.max(x[k] - touchX, touchX - x[k] - w[k]), 0);
			if (w[k] > 0 && distance < best) {
				best = distance;
				nearest = k;
			}
		}
		return nearest;
	}

	private void updateSelection() {
		if (position == Common.textHighlightStartRowPosition && Common.textHighlightStartX >= 0)
			Common.selectionStartIndex = charAt(Common.textHighlightStartX);
		if (position == Common.textHighlightEndRowPosition && Common.textHighlightEndX >= 0)
			Common.selectionEndIndex = charAt(Common.textHighlightEndX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (layOut())
			updateSelection();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!layOut())
			return;
		updateSelection();
		String text = getText().toString();
		int first = -1, last = -1;
		if (Common.selectionStartIndex >= 0 && Common.selectionEndIndex >= 0 && position >= Common.textHighlightStartRowPosition
				&& position <= Common.textHighlightEndRowPosition) {
			first = position == Common.textHighlightStartRowPosition ? Common.selectionStartIndex : 0;
			last = position == Common.textHighlightEndRowPosition ? Common.selectionEndIndex : text.length() - 1;
		}
		Paint background = new Paint();
		RectF box = new RectF();
		for (int k = 0; k < text.length(); k++) {
			box.set(x[k], 0, x[k] + w[k], getHeight());
			if ((markup.style[k] & Font.HIGHLIGHT) != 0) {
				background.setColor(HIGHLIGHT_COLOR);
				canvas.drawRect(box, background);
			}
			if (k >= first && k <= last) {
				if (Common.imgSelRec != null)
					canvas.drawBitmap(Common.imgSelRec, null, box, null);
				else {
					background.setColor(Common.borderColor & 0x66FFFFFF);
					canvas.drawRect(box, background);
				}
			}
		}
		Font.setUp(paint, 0);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float y = (getHeight() - metrics.bottom - metrics.top) / 2;
		for (int k = 0; k < text.length(); k++) {
			int style = markup.style[k];
			if ((style & Font.HIDDEN) != 0)
				continue;
			String character = text.substring(k, k + 1);
			Font.setUp(paint, style);
			if (markup.color[k] != 0)
				paint.setColor(markup.color[k]);
			else
				paint.setColor((style & (Font.FOOTNOTE | Font.ALAEM)) != 0 ? Common.borderColor : Common.textColor);
			float left = w[k] > 0 ? x[k] : x[k] - paint.measureText(character) / 2;
			canvas.drawText(character, left, y, paint);
		}
	}
}

package CustomClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label that draws its text one character after another from right to left, so that text held
 * in Arabic presentation forms shows in reading order. Its tag, a paragraph-align delimiter, makes
 * it a right-to-left line at the right (the default) or a left-to-right one at the left;
 * isGravityCenter centres a right-to-left line.
 */
public class CustomTextView extends TextView {

	public boolean isGravityCenter = false;

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean leftToRight = Common.paragraphAlign_LEFTDelimiter.equals(getTag());
		drawCharacters(this, canvas, isGravityCenter, leftToRight);
	}

	static void drawCharacters(TextView view, Canvas canvas, boolean center, boolean leftToRight) {
		String text = view.getText().toString();
		Paint paint = view.getPaint();
		paint.setColor(view.getCurrentTextColor());
		float textWidth = paint.measureText(text);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float y = (view.getHeight() - metrics.bottom - metrics.top) / 2;
		if (leftToRight) {
			canvas.drawText(text, view.getPaddingLeft(), y, paint);
			return;
		}
		float x = center ? (view.getWidth() + textWidth) / 2 : view.getWidth() - view.getPaddingRight();
		for (int i = 0; i < text.length(); i++) {
			String character = text.substring(i, i + 1);
			x -= paint.measureText(character);
			canvas.drawText(character, x, y, paint);
		}
	}
}

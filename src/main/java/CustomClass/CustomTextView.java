package CustomClass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label that draws its text one character after another from right to left, so that text held
 * in Arabic presentation forms shows in reading order. Its tag, a paragraph-align delimiter, puts
 * the text at the right (the default) or at the left; isGravityCenter centres it.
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
		boolean atLeft = Common.paragraphAlign_LEFTDelimiter.equals(getTag());
		drawRightToLeft(this, canvas, isGravityCenter, atLeft);
	}

	static void drawRightToLeft(TextView view, Canvas canvas, boolean center, boolean atLeft) {
		String text = view.getText().toString();
		Paint paint = view.getPaint();
		paint.setColor(view.getCurrentTextColor());
		float textWidth = paint.measureText(text);
		float x;
		if (center)
			x = (view.getWidth() + textWidth) / 2;
		else if (atLeft)
			x = view.getPaddingLeft() + textWidth;
		else
			x = view.getWidth() - view.getPaddingRight();
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float y = (view.getHeight() - metrics.bottom - metrics.top) / 2;
		for (int i = 0; i < text.length(); i++) {
			String character = text.substring(i, i + 1);
			x -= paint.measureText(character);
			canvas.drawText(character, x, y, paint);
		}
	}
}

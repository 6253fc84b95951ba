package CustomClass;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose caption is drawn from right to left in its middle, as CustomTextView draws.
 */
public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CustomTextView.drawCharacters(this, canvas, true, false);
	}
}

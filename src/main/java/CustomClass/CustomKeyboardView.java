package CustomClass;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keypad of the screens that take a number or a word.
 */
public class CustomKeyboardView extends KeyboardView {

	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** the view fits its keyboard to itself when it is sized; one given after that is fitted here */
	@Override
	public void setKeyboard(Keyboard keyboard) {
		super.setKeyboard(keyboard);
		if (getWidth() > 0)
			onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}

package CustomClass;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keypad of the screens that take a number or a word.
 */
public class CustomKeyboardView extends KeyboardView {

	public CustomKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

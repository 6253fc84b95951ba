package CustomClass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// TODO(helper): draws one laid-out line with its markup
public class CustomTextView_ContextViewer extends TextView {
	public float[] lineInfo;
	public int screenWidth;
	public int position;
	public String pageText;

	public CustomTextView_ContextViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

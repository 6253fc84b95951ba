package CustomClass;

import android.content.Context;

import java.util.Hashtable;

// TODO(helper): the text layout engine
public class Font {
	public Hashtable<String, Object> htTextInfo = new Hashtable<String, Object>();
	public Hashtable<String, String> htCharsMap;

	public Font(Context context) {
		CommonVariable.common.readHash();
		htCharsMap = CommonVariable.common.htCharsMap;
	}

	public int analyzeText(String text, int width, int offset) {
		return 1;
	}

	public boolean ArabicCharTransparent(char c) {
		return false;
	}
}

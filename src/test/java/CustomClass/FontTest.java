/*
 * Checks how Font.analyzeText splits a marked-up page into lines in htTextInfo, and how
 * CustomTextView_ContextViewer turns touched X positions into selection indices in Common. setUp
 * sets the Common statics these classes read to known values before every test, so each test
 * starts from the same state.
 */
package CustomClass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text engine; legacy graphics measure one unit per character. */
@RunWith(RobolectricTestRunner.class)
public class FontTest {
	/**
	 * Private-use markers: a paragraph opened with RIGHT is laid out right-aligned, one opened
	 * with LEFT left-aligned, and END closes it.
	 */
	private static final String RIGHT = "\uE002", LEFT = "\uE003", END = "\uE001";
	private Font font;

	@Before
	public void setUp() {
		Common.fontSize = 16;
		Common.density = 1;
		Common.itemEdgeDistance = 0;
		// Both start at -1, so no test sees a touch position left over from another.
		Common.textHighlightStartX = Common.textHighlightEndX = -1;
		font = new Font(RuntimeEnvironment.getApplication());
	}

	/** {first, last, kind, alignment, width} of a line */
	private float[] line(int number) {
		// htTextInfo is keyed by the line number as a string, counting from 1; the indices 3, 0,
		// 6, 1, 2 are reordered into the documented tuple.
		float[] info = (float[]) font.htTextInfo.get(String.valueOf(number));
		return new float[] { info[3], info[0], info[6], info[1], info[2] };
	}

	@Test
	public void pageIsLaidOutInLines() {
		// 0 R, 1-3 aaa, 4, 5-12 colour code, 13-15 bbb, 16, 17-19 ccc, 20 end, 21-24 image,
		// 25 L, 26 d, 27 fatha, 28 d, 29 end, 30 .
		String page = RIGHT + "aaa \uE009FF0000\uE009bbb ccc" + END + "\uE00472\uE004" + LEFT + "d\u064Ed" + END + ".";
		assertEquals(2, font.analyzeText(page, 8, 18));
		assertEquals(5, font.htTextInfo.size());
		assertArrayEquals(new float[] { 0, 16, -1, Font.RIGHT, 7 }, line(1), 0);
		assertArrayEquals(new float[] { 17, 20, -1, Font.RIGHT, 3 }, line(2), 0);
		assertArrayEquals(new float[] { 21, 24, 0 }, Arrays.copyOf(line(3), 3), 0);
		assertArrayEquals(new float[] { 25, 29, -1, Font.LEFT, 2 }, line(4), 0);
		assertArrayEquals(new float[] { 30, 30, -1, Font.LEFT, 1 }, line(5), 0);

		assertEquals(3, font.analyzeText(page, 8, 22));
		assertEquals(1, font.analyzeText(page, 8, -5));
		assertEquals(5, font.analyzeText(page, 8, 99));
	}

	@Test
	public void reverseRunMovesWholeAndLongWordIsCut() {
		font.analyzeText(RIGHT + "ab \uE00E12 34\uE00F" + END, 5, 1);
		assertEquals(2, font.htTextInfo.size());
		assertEquals(4, line(2)[0], 0);

		font.analyzeText(RIGHT + "abcdefg" + END, 3, 1);
		assertEquals(3, font.htTextInfo.size());
		assertEquals(3, line(1)[1], 0);
		assertEquals(4, line(2)[0], 0);
		assertEquals(8, line(3)[1], 0);
	}

	private CustomTextView_ContextViewer row(String page) {
		font.analyzeText(page, 20, 0);
		CustomTextView_ContextViewer view = new CustomTextView_ContextViewer(RuntimeEnvironment.getApplication(), null);
		view.lineInfo = (float[]) font.htTextInfo.get("1");
		view.pageText = page;
		view.screenWidth = 20;
		view.position = 3;
		view.setText(page.substring(0, (int) view.lineInfo[0] + 1));
		view.layout(0, 0, 20, 10);
		Common.textHighlightStartRowPosition = Common.textHighlightEndRowPosition = 3;
		return view;
	}

	private void touch(CustomTextView_ContextViewer view, float startX, float endX) {
		Common.textHighlightStartX = startX;
		Common.textHighlightEndX = endX;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void touchedXBecomesOffsetInLine() {
		// a b c at 19, 18, 17, space at 16, the reverse run "12" in reading order: 1 at 14, 2 at 15
		CustomTextView_ContextViewer view = row(RIGHT + "abc \uE00E12\uE00F" + END);
		// X 17.5 lands on c at 17, index 3; X 15.5 lands on 2 at 15, index 7. X 30, past the right
		// edge, gives a at index 1, and X 2, left of the text, gives 1 at index 6.
		touch(view, 17.5f, 15.5f);
		assertEquals(3, Common.selectionStartIndex);
		assertEquals(7, Common.selectionEndIndex);
		touch(view, 30, 2);
		assertEquals(1, Common.selectionStartIndex);
		assertEquals(6, Common.selectionEndIndex);

		// a left-aligned line starts at the left: b at 0, a at 1; drawing converts too
		view = row(LEFT + "ab" + END);
		Common.textHighlightStartX = 0.5f;
		view.draw(new Canvas(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
		assertEquals(2, Common.selectionStartIndex);
	}
}

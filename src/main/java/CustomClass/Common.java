/*
 * Holds, in static fields, the state the screens share: the markup characters the text engine
 * reads, the fonts, the theme colours, the frame sizes and images, the book's sections and the
 * reader's selection. Instance methods read assets and external files as UTF-8 text or as bitmaps,
 * and return null or "" on an I/O error instead of throwing. Static methods paint the frame of a
 * screen from the shared images and colours; when an image is null they fall back to a plain
 * colour, skip the view or show no image. The drawing helpers read the theme fields at each call,
 * so loadThemeInfo and the image loads affect only views drawn after them.
 */
package CustomClass;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The state that the screens share, the markup of the book's text, and the helpers that draw the
 * frame of every screen and read the book's assets.
 */
public class Common {

	// ///////////////////////////// markup of the book's text ///////////////////////////////
	public static final char pageDelimiter = '\uE000';
	/**
	 * Unlike its neighbours, this and the two align markers are Strings, so Font compares a
	 * character with them through String.valueOf. A paragraph delimiter ends a line of layout, and
	 * an align marker starts a new line and sets its alignment.
	 */
	public static final String paragraphDelimiter = "\uE001";
	public static final String paragraphAlign_RIGHTDelimiter = "\uE002";
	public static final String paragraphAlign_LEFTDelimiter = "\uE003";
	/**
	 * Each media item is enclosed by two copies of its own delimiter. Font lays everything between
	 * them out as one MEDIA_LINE and Markup hides all of it; for layout, an unclosed item runs to
	 * the end of the text.
	 */
	public static final char imageDelimiter = '\uE004';
	public static final char audioDelimiter = '\uE005';
	public static final char videoDelimiter = '\uE006';
	public static final char mapDelimiter = '\uE007';
	public static final char flashDelimiter = '\uE008';
	public static final char fontColorDelimiter = '\uE009';
	public static final char fontBOLDStyleStartDelimiter = '\uE00A';
	public static final char fontBOLDStyleEndDelimiter = '\uE00B';
	public static final char fontUNDERLINEStyleStartDelimiter = '\uE00C';
	public static final char fontUNDERLINEStyleEndDelimiter = '\uE00D';
	public static final char reverseStartDelimiter = '\uE00E';
	public static final char reverseEndDelimiter = '\uE00F';
	public static final char symbolStartDelimiter = '\uE010';
	public static final char symbolEndDelimiter = '\uE011';
	public static final char alaemStartDelimiter = '\uE012';
	public static final char alaemEndDelimiter = '\uE013';
	public static final char footnoteStartDelimiter = '\uE014';
	public static final char footnoteEndDelimiter = '\uE015';
	public static final char textHighlightStartDelimiter = '\uE016';
	public static final char textHighlightEndDelimiter = '\uE017';

	// ///////////////////////////// fonts ///////////////////////////////
	public static final String fontName = "font.ttf";
	public static final String fontsymbolName = "fontsymbol.ttf";
	public static final String fontsystemName = "fontsystem.ttf";
	public static Typeface font;
	public static Typeface fontSymbol;
	public static Typeface fontSystem;
	/**
	 * The size of the book text before scaling. Font.setUp multiplies it by density and adds 0.5,
	 * so 16 at density 1.5 gives 24.5 pixels, and footnotes take 0.7 of that.
	 */
	public static int fontSize = 16;

	// ///////////////////////////// theme ///////////////////////////////
	public static final String screenOrientation_PORTRAIT = "portrait";
	public static final String screenOrientation_LANDSCAPE = "landscape";
	/**
	 * Empty until loadThemeInfo sets it to the portrait value.
	 */
	public static String screenOrientation = "";
	public static int backGroundColor = Color.WHITE;
	public static int borderColor = Color.BLACK;
	public static int textBoxColor = Color.WHITE;
	public static int textColor = Color.BLACK;
	/**
	 * Read by createImage1, getMimeTypeOfImageFromAsset and changeFont, so it must be assigned
	 * before any of them is called.
	 */
	public static AssetManager assetManager;

	// ///////////////////////////// screen and frame ///////////////////////////////
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 1;
	public static int densityDPI = DisplayMetrics.DENSITY_DEFAULT;
	/** dp until the start scales them to pixels */
	public static int topBottomBorder = 40;
	public static int leftRightBorder = 8;
	public static int itemEdgeDistance = 10;
	public static int topEdgeWidth = 80;
	public static int bottomEdgeWidth = 40;
	public static int fehrestIconSize = 48;

	/**
	 * Frame images, each null until loaded. drawBorders and the background helpers skip a null
	 * image or replace it with a colour, while drawTopEdge and drawBottomEdge just show no image.
	 * imgSelRec marks selected characters in a reader row; without it they get a translucent
	 * border colour.
	 */
	public static Bitmap imgBgLogo, imgBgTexture, imgBorderTop1, imgBorderTop2, imgBorderBottom1, imgBorderBottom2, imgBorderLeft, imgBorderRight,
			imgTopBgTexture, imgBottomBgTexture, imgTopEdgeLeft, imgTopEdgeRight, imgBottomEdgeLeft, imgBottomEdgeRight, imgSelRec;

	// ///////////////////////////// book ///////////////////////////////
	public static boolean isShowMap = true;
	public static boolean isShowLastPage = true;
	public static boolean isShowSearch = true;
	public static boolean isShowHelp = true;
	public static boolean isShowForceSplash = true;
	public static boolean isShowForceEndSplash = true;
	public static String firstSmsNumber = "";
	public static String firstSmsText = "";
	public static String strPhoneNumber = "";
	/** map, last page, search and help */
	public static int extraSectionCount = 4;
	public static int sectionCount = 0;
	public static String[][] sectionInfo;
	public static Bitmap[] sectionIcons;
	public static int currentSectionNumber = 0;
	public static String[][] pageInfo;
	public static String startPage = "1";
	public static String totalPages = "1";
	public static boolean mustApplicationExit = false;

	// ///////////////////////////// table of contents ///////////////////////////////
	public static Hashtable<String, Bitmap> htFehrestIcons = new Hashtable<String, Bitmap>();
	public static int mainList_currentlevelIndex = 0;
	public static String[][] mainList_fehrestInfoPaintable;
	public static String[] mainList_fehrestInfoPaintable_ForList;
	public static boolean mainList_isComeFromMainActivity_Grid = false;

	// ///////////////////////////// reader ///////////////////////////////
	public static Hashtable<String, Bitmap> htCurrentPageImages = new Hashtable<String, Bitmap>();
	/** 0 reading, 3 selecting text */
	public static int ContextViewer_State = 0;
	public static int contextViewer_FileName = 0;
	public static String contextViewer_strPageNumber = "";
	public static boolean contextViewer_isComeFromMainListORSearchORStudy = false;
	public static boolean isFirstOnCreat = true;
	public static boolean helpContextViewer_isComeFromHelpList = false;
	public static String helpContextViewer_strPageNumber = "";
	/**
	 * Offsets within their rows of the selected characters, -1 while unset. A reader row fills one
	 * from textHighlightStartX or textHighlightEndX when its position equals the matching row
	 * position, and the selection is drawn only once both are 0 or more.
	 */
	public static int selectionStartIndex = -1;
	public static int selectionEndIndex = -1;
	public static float textHighlightStartX = -1;
	public static float textHighlightEndX = -1;
	public static int textHighlightStartRowPosition = -1;
	public static int textHighlightEndRowPosition = -1;

	// ///////////////////////////// search ///////////////////////////////
	public ArrayList<HashMap<String, String>> arSearchResult = new ArrayList<HashMap<String, String>>();

	/** the characters that the text engine draws, each keyed by itself */
	public Hashtable<String, String> htCharsMap = new Hashtable<String, String>();

	// ////////////////////////////////////////////////////////////////////////////////////////
	// assets
	// ////////////////////////////////////////////////////////////////////////////////////////

	public String readUnicodeFile(int fileName, Context context) {
		// Data assets are named by number, so 12 opens the asset "12".
		return readUnicodeFile(String.valueOf(fileName), context);
	}

	/** the text of a data asset, or null when the book has no such file */
	public String readUnicodeFile(String fileName, Context context) {
		try {
			// A missing asset also ends in the catch, because AssetManager.open throws an
			// IOException subclass for it. The whole file is held in memory as one String.
			return readStream(context.getAssets().open(fileName));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads a file outside the assets the same way, as UTF-8, and gives null when it cannot be
	 * opened or read.
	 */
	public static String readExternalUnicodeFile(File file) {
		try {
			return readStream(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	private static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// copy closes out as well. That does no harm for a ByteArrayOutputStream, whose bytes stay
		// readable after close, so toString still returns the whole content.
		copy(in, out);
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at the end of the stream. With a non-empty buffer it returns at
			// least one byte before that, so the loop stops only at the end.
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
		} finally {
			// Both streams are closed here, so callers hand ownership of both to copy and must not
			// reuse them.
			in.close();
			out.close();
		}
	}

	public Bitmap createImage(String imageName, Context context) {
		try {
			// BitmapFactory returns null for data it cannot decode, so null means either that
			// there is no such asset or that the image cannot be read.
			return decode(context.getAssets().open(imageName));
		} catch (IOException e) {
			return null;
		}
	}

	public Bitmap createImage1(String imageName) {
		try {
			// Same as createImage, but it goes through the shared assetManager and needs no
			// Context.
			return decode(assetManager.open(imageName));
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(InputStream in) throws IOException {
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static String getMimeTypeOfImageFromAsset(String imageName) {
		try {
			// The buffering gives the stream mark support, which guessContentTypeFromStream needs
			// so it can peek at the first bytes and reset. The method returns null for content it
			// does not recognise.
			InputStream in = new BufferedInputStream(assetManager.open(imageName));
			try {
				return URLConnection.guessContentTypeFromStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** the book's own background texture, when it ships one */
	public void loadBackGroundImage(Context context) {
		// Null when the asset is missing; drawBackground then falls back to the logo or to the
		// plain colour.
		imgBgTexture = createImage("24", context);
	}

	public void loadThemeInfo(Context context) {
		// Overwrites the theme fields with fixed values on every call, which also resets fontSize
		// to 16 and the orientation to portrait.
		backGroundColor = Color.rgb(0xFB, 0xF6, 0xE9);
		borderColor = Color.rgb(0x6D, 0x4C, 0x41);
		textBoxColor = Color.WHITE;
		textColor = Color.rgb(0x21, 0x21, 0x21);
		fontSize = 16;
		screenOrientation = screenOrientation_PORTRAIT;
	}

	/** fills the table of the characters that the text engine draws */
	public void readHash() {
		// Font calls this from every constructor, so the table is filled only once. Characters
		// outside these inclusive ranges, such as the markup delimiters, are missing, and Markup
		// hides them unless they sit in a symbol run.
		if (!htCharsMap.isEmpty())
			return;
		int[][] ranges = { { 0x20, 0x7E }, { 0xA0, 0xFF }, { 0x600, 0x6FF }, { 0x200C, 0x200F }, { 0x2010, 0x2027 }, { 0xFB50, 0xFDFF },
				{ 0xFE70, 0xFEFC } };
		for (int[] range : ranges)
			for (int c = range[0]; c <= range[1]; c++)
				htCharsMap.put(String.valueOf((char) c), String.valueOf((char) c));
	}

	public static void changeFont() {
		Typeface bookFont = Typeface.createFromAsset(assetManager, fontName);
		// Toggles the font. When the current font equals a newly loaded book font it switches to
		// fontSystem; otherwise, including while font is still null, it switches to the book font.
		font = (font != null && font.equals(bookFont)) ? fontSystem : bookFont;
	}

	public boolean InitialFlashFox(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when no package of that name is
			// installed, so the result tells whether it is installed.
			context.getPackageManager().getPackageInfo("mobi.browser.flfoxpro", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** copies an asset to external storage; the path returned is relative to it, "" on failure */
	public String copyFileFromAssetsToSDCard(Context context, String fileName, String suffix) {
		// For example, fileName "7" and suffix "swf" give "7.swf" in the external storage root. An
		// existing file of that name is overwritten.
		String path = fileName + "." + suffix;
		try {
			copy(context.getAssets().open(fileName), new FileOutputStream(new File(Environment.getExternalStorageDirectory(), path)));
			return path;
		} catch (IOException e) {
			return "";
		}
	}

	public String createFileOnSDCard(Context context, String content, String fileName, String suffix) {
		String path = fileName + "." + suffix;
		try {
			OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), path));
			// The content is written as UTF-8 and replaces any existing file. The method returns
			// "" on any I/O error, as copyFileFromAssetsToSDCard does.
			out.write(content.getBytes("UTF-8"));
			out.close();
			return path;
		} catch (IOException e) {
			return "";
		}
	}

	/** a page that shows the flash file, which lies beside it, at the given size */
	public static String generateHtmlForFlash(String flashFilePath, int width, int height) {
		// Only the name is embedded, so "dir/7.swf" gives src "7.swf", which resolves against
		// wherever the page is loaded from.
		String name = new File(flashFilePath).getName();
		return "<html><body style=\"margin:0\"><embed src=\"" + name + "\" width=\"" + width + "\" height=\"" + height
				+ "\" type=\"application/x-shockwave-flash\"></embed></body></html>";
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// drawing the frame
	// ////////////////////////////////////////////////////////////////////////////////////////

	private static BitmapDrawable tile(Bitmap image, boolean repeatX, boolean repeatY) {
		BitmapDrawable drawable = new BitmapDrawable(image);
		// A null mode leaves that axis unrepeated. tile(image, true, false) therefore repeats a
		// strip across, and tile(image, false, true) repeats it down.
		drawable.setTileModeXY(repeatX ? Shader.TileMode.REPEAT : null, repeatY ? Shader.TileMode.REPEAT : null);
		return drawable;
	}

	private static void setSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view that has no layout params yet is left unsized. A width or height of 0 keeps the
		// current value, so 0 cannot be set through this method.
		if (params == null)
			return;
		if (width != 0)
			params.width = width;
		if (height != 0)
			params.height = height;
		view.setLayoutParams(params);
	}

	public static void drawBorders(RelativeLayout top1, RelativeLayout top2, RelativeLayout bottom1, RelativeLayout bottom2, RelativeLayout left,
			RelativeLayout right) {
		// images[i] paints lines[i], so both arrays must list the strips in the same order. Each
		// horizontal strip repeats across and keeps its height.
		Bitmap[] images = { imgBorderTop1, imgBorderTop2, imgBorderBottom1, imgBorderBottom2 };
		RelativeLayout[] lines = { top1, top2, bottom1, bottom2 };
		for (int i = 0; i < lines.length; i++)
			if (lines[i] != null && images[i] != null)
				lines[i].setBackgroundDrawable(tile(images[i], true, false));
		if (left != null) {
			// The side strips are forced to leftRightBorder wide even when there is no image for
			// them.
			setSize(left, leftRightBorder, 0);
			if (imgBorderLeft != null)
				left.setBackgroundDrawable(tile(imgBorderLeft, false, true));
		}
		if (right != null) {
			setSize(right, leftRightBorder, 0);
			if (imgBorderRight != null)
				right.setBackgroundDrawable(tile(imgBorderRight, false, true));
		}
	}

	public static void drawTopEdge(ImageView left, ImageView right) {
		left.setImageBitmap(imgTopEdgeLeft);
		right.setImageBitmap(imgTopEdgeRight);
	}

	/** the bottom edges are left out when the screen is too narrow for both */
	public static void drawBottomEdge(ImageView left, ImageView right, int width) {
		// The test is strict: with bottomEdgeWidth 40, a width of 80 hides both edges and 81 shows
		// them.
		boolean fits = bottomEdgeWidth * 2 < width;
		left.setImageBitmap(fits ? imgBottomEdgeLeft : null);
		right.setImageBitmap(fits ? imgBottomEdgeRight : null);
	}

	public static void drawTopBackground(RelativeLayout layout, int width) {
		// The strip is topBottomBorder high. When there is no texture it is painted in
		// borderColor.
		setSize(layout, width, topBottomBorder);
		layout.setBackgroundDrawable(imgTopBgTexture != null ? tile(imgTopBgTexture, true, false) : new ColorDrawable(borderColor));
	}

	public static void drawBottomBackground(RelativeLayout layout, int width) {
		setSize(layout, width, topBottomBorder);
		layout.setBackgroundDrawable(imgBottomBgTexture != null ? tile(imgBottomBgTexture, true, false) : new ColorDrawable(borderColor));
	}

	/** the page colour with the book's texture, or else its logo in the middle */
	public static void drawBackground(RelativeLayout layout, int width, int height) {
		if (layout == null)
			return;
		Drawable picture = null;
		if (imgBgTexture != null)
			picture = tile(imgBgTexture, true, true);
		else if (imgBgLogo != null && imgBgLogo.getWidth() <= width && imgBgLogo.getHeight() <= height) {
			BitmapDrawable logo = new BitmapDrawable(imgBgLogo);
			logo.setGravity(Gravity.CENTER);
			picture = logo;
		}
		ColorDrawable colour = new ColorDrawable(backGroundColor);
		// LayerDrawable draws its layers in order, so the colour lies under the picture and shows
		// through its transparent parts.
		layout.setBackgroundDrawable(picture == null ? colour : new LayerDrawable(new Drawable[] { colour, picture }));
	}

	private static void drawString(TextView label, CharSequence text, int sizeStep) {
		if (label == null)
			return;
		label.setText(text);
		label.setTypeface(fontSystem);
		label.setTextColor(Color.WHITE);
		// Every frame caption uses the system font in white at 22 sp plus sizeStep; a sizeStep of
		// -4 gives 18 sp.
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22 + sizeStep);
	}

	public static void drawTopString(TextView label, int stringId, int sizeStep) {
		// Resolves the string resource id through the label's context, then draws it like the
		// String overload.
		drawString(label, label.getContext().getText(stringId), sizeStep);
	}

	public static void drawTopString(TextView label, String text, int sizeStep) {
		drawString(label, text, sizeStep);
	}

	public static void drawBottomLeftString(TextView label, int stringId, int sizeStep) {
		drawString(label, label.getContext().getText(stringId), sizeStep);
	}

	public static void drawBottomRightString(TextView label, int stringId, int sizeStep) {
		drawString(label, label.getContext().getText(stringId), sizeStep);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// colours and fonts
	// ////////////////////////////////////////////////////////////////////////////////////////

	private static Drawable pressable(int normal, int pressed) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable picks the first entry whose states match, so the empty state set must
		// come last as the fallback. Pressed and selected both show the pressed colour.
		states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressed));
		states.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(pressed));
		states.addState(new int[] {}, new ColorDrawable(normal));
		return states;
	}

	/** a panel; with a frame it is drawn with a border around it */
	public static void setColor(RelativeLayout layout, boolean isFramed) {
		setColor(layout, isFramed, backGroundColor);
	}

	public static void setColor(RelativeLayout layout, boolean isFramed, int color) {
		if (layout == null)
			return;
		if (isFramed) {
			GradientDrawable panel = new GradientDrawable();
			panel.setColor(color);
			// The border is 2 dp rounded to whole pixels, so density 1.5 gives (int) 3.5 = 3; the
			// corners are 6 dp.
			panel.setStroke((int) (2 * density + 0.5), borderColor);
			panel.setCornerRadius(6 * density);
			layout.setBackgroundDrawable(panel);
		} else
			layout.setBackgroundColor(color);
	}

	/** a list row: clear, marked in the border colour while pressed */
	public static void setColor(View row) {
		// Masking with 0x55FFFFFF keeps the colour's RGB and sets an opaque colour's alpha to
		// 0x55, so the theme border 0xFF6D4C41 becomes 0x556D4C41.
		row.setBackgroundDrawable(pressable(Color.TRANSPARENT, borderColor & 0x55FFFFFF));
	}

	public static void setColor(ListView list) {
		list.setBackgroundColor(Color.TRANSPARENT);
		// A transparent cache colour hint stops the list from filling its background with a solid
		// colour while it scrolls, which would hide the frame behind it.
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setSelector(new ColorDrawable(borderColor & 0x55FFFFFF));
	}

	public static void setColor(Button button) {
		// While pressed or selected, the button turns to the text colour; its caption stays white.
		button.setBackgroundDrawable(pressable(borderColor, textColor));
		button.setTextColor(Color.WHITE);
	}

	public static void setColor(SeekBar seekBar, boolean isEnabled) {
		seekBar.setEnabled(isEnabled);
		// A disabled bar gets a light grey background so that it looks inactive.
		seekBar.setBackgroundColor(isEnabled ? textBoxColor : Color.LTGRAY);
	}

	public static void setColorForMenu(View item) {
		item.setBackgroundDrawable(pressable(backGroundColor, borderColor));
	}

	public static void setFont(TextView label) {
		label.setTypeface(font);
		// Buttons keep their own text colour, such as the white that setColor(Button) gives them.
		if (!(label instanceof Button))
			label.setTextColor(textColor);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

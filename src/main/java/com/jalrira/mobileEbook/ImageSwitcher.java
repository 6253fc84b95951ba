package com.jalrira.mobileEbook;

import android.app.Activity;

// TODO(helper)
public class ImageSwitcher extends Activity {
}

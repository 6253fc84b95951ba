package com.jalrira.mobileEbook;

import android.app.Activity;

// TODO(helper)
public class MainActivity_Grid extends Activity {
}

package com.jalrira.mobileEbook;

import android.app.Activity;

// TODO(helper)
public class Finish extends Activity {
}

package com.jalrira.mobileEbook;

import android.app.Activity;

// TODO(helper)
public class Send_OkCancel extends Activity {
}

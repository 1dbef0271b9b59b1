// Plain stand-in for the Baidu face capture SDK (com.baidu.idl.face.platform), which no registry
// serves: the SDK's base screen, which CollectionSuccessActivity extends. Here simply an Activity.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}

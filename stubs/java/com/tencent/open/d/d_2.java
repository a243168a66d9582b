// Stand-in for the QQ open SDK's system helpers (scrambled name kept as com/tencent/open/a/f.java,
// the SDK's own logger, calls them): the device line it logs first and the folder used without an SD card.
package com.tencent.open.d;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class d_2 {
    /** The device and system, logged once when f starts. */
    public static String b() {
        return "MODEL:" + Build.MODEL + " SDK_INT:" + Build.VERSION.SDK_INT;
    }

    /** Where logs go without an SD card. */
    public static File c() {
        return Environment.getDataDirectory();
    }
}

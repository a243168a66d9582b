// Stand-in for the QQ open SDK's logcat tracer (scrambled name kept as com/tencent/open/a/f.java, the
// SDK's own logger, calls it): hands each line to android.util.Log at its level.
package com.tencent.open.a;

import android.util.Log;

public class e_2 {
    public static final e_2 a = new e_2();

    public void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        int priority = level >= 16 ? Log.ERROR : level >= 8 ? Log.WARN : level >= 4 ? Log.INFO
                : level >= 2 ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }
}

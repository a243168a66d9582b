/*
 * Provides a process-wide logger singleton whose static helpers map five levels to the bit values
 * 1, 2, 4, 8 and 16. Each call goes through a() to the single instance, whose a method always
 * writes the entry to e_2.a, and also to b when d_2.a_2.a accepts the level against c_2.b. The
 * first entry after the instance is created is preceded by a level-32 line tagged openSDK_LOG,
 * built from com.tencent.open.d.d_2.b() plus an SDK version suffix. The location given to c comes
 * from b(), chosen once at class load.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class f {
    public static f a;
    /**
     * True from singleton creation until the version line has been written once.
     */
    private static boolean d = false;
    /**
     * Static initialisation calls b(), so the log location is fixed when the class loads.
     */
    protected static final b_2 c = new b_2(b(), c_2.m, c_2.g, c_2.h, c_2.c, c_2.i, 10, c_2.e, c_2.n);

    protected a_2 b = new a_2(c);


    /**
     * Double-checked creation keeps the lock off the common path once the instance exists; d is
     * set only on that first creation.
     */
    public static f a() {
        if (a == null) {
            synchronized (f.class) {
                if (a == null) {
                    a = new f();
                    d = true;
                }
            }
        }

        return a;
    }

    private f() {
    }

    protected void a(int level, String tag, String msg, Throwable tr) {
        // 第一次启动打印当前设备信息和版本号

        if (d) {
            // If the info string is empty, d stays true and the version line is tried again on the
            // next entry.
            String infoStr = com.tencent.open.d.d_2.b();
            if (!TextUtils.isEmpty(infoStr)) {
                String version_tag = "openSDK_LOG";
                infoStr += " SDK_VERSION:3.3.3.lite";
                // d is cleared only after both sinks got the version line; with b null the method
                // returns without logging the entry itself.
                if (b != null) {
                    e_2.a.b(32, Thread.currentThread(), System.currentTimeMillis(), version_tag, infoStr, null);
                    b.b(32, Thread.currentThread(), System.currentTimeMillis(), version_tag, infoStr, null);
                    d = false;
                } else {
                    return;
                }
            }
        }
        e_2.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        if (d_2.a_2.a(c_2.b, level) && b != null) {
            b.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        } else {
            return;
        }
    }

    public final static void a(String tag, String message) {
        a().a(1, tag, message, null);
    }

    public final static void b(String tag, String message) {
        a().a(2, tag, message, null);
    }

    public final static void c(String tag, String message) {
        a().a(4, tag, message, null);
    }

    public final static void d(String tag, String message) {
        a().a(8, tag, message, null);
    }

    public final static void e(String tag, String message) {
        a().a(16, tag, message, null);
    }

    /**
     * This Throwable overload always logs at level 16, the same level as e.
     */
    public final static void a(String tag, String message, Throwable tr) {
        a().a(16, tag, message, tr);
    }

    protected static File b() {
        String str = c_2.d;
        boolean hasSdCard = false;
        try {
            d_2.c_2 sdCardHelper = d_2.b_2.b();
            // External storage is used only when the helper reports a value above c_2.f; a null
            // helper or any exception leaves hasSdCard false, so the directory from
            // com.tencent.open.d.d_2.c() is used.
            if (sdCardHelper != null && sdCardHelper.c() > c_2.f) {
                hasSdCard = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        File dir = hasSdCard ? Environment.getExternalStorageDirectory()
                : com.tencent.open.d.d_2.c();

        return new File(dir, str);
    }
}

// Stand-in for the QQ open SDK's log helpers (scrambled names kept as com/tencent/open/a/f.java, the
// SDK's own logger, calls them): the level mask test and the SD card's free space.
package com.tencent.open.a;

import android.os.Environment;
import android.os.StatFs;

public class d_2 {
    public static class a_2 {
        /** Whether level is one of the levels in mask. */
        public static boolean a(int mask, int level) {
            return (mask & level) == level;
        }
    }

    public static class b_2 {
        /** The mounted SD card, or null. */
        public static c_2 b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return new c_2(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
        }
    }

    public static class c_2 {
        private final long free;

        c_2(long free) {
            this.free = free;
        }

        /** Free bytes. */
        public long c() {
            return free;
        }
    }
}

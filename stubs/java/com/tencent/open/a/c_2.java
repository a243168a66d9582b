// Stand-in for the QQ open SDK's log settings (scrambled name kept as com/tencent/open/a/f.java, the
// SDK's own logger, reads them): the level mask written to file, the log folder and the log files' limits.
package com.tencent.open.a;

public class c_2 {
    /** Levels written to the log file: every level f logs (1, 2, 4, 8, 16) and 32 (device info). */
    public static int b = 63;
    /** The writer thread's name. */
    public static String c = "Tracer.File";
    /** The log folder, under the SD card or d.d_2.c(). */
    public static String d = "tencent/msflogs/com/tencent/mobileqq/openSDK/";
    /** The log files' extension. */
    public static String e = ".log";
    /** The least free space (bytes) on the SD card to log there. */
    public static long f = 8 * 1024 * 1024;
    /** Bytes of one log file. */
    public static int g = 256 * 1024;
    /** Bytes kept in memory before they are written. */
    public static int h = 8 * 1024;
    /** Milliseconds between writes. */
    public static long i = 10 * 1000;
    /** Log files kept per day. */
    public static int m = 24;
    /** How long log files are kept (milliseconds). */
    public static long n = 7L * 24 * 60 * 60 * 1000;
}

// Stand-in for the QQ open SDK's file tracer (scrambled name kept as com/tencent/open/a/f.java, the
// SDK's own logger, calls it): appends each line to the log file of b_2's folder, if it can.
package com.tencent.open.a;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class a_2 {
    private final b_2 config;

    public a_2(b_2 config) {
        this.config = config;
    }

    public synchronized void b(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        File file = new File(config.dir, "openSDK" + config.extension);
        if (file.length() > (long) config.blockSize * config.blockCount) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(time + " " + level + " " + thread.getName() + " " + tag + " " + msg);
            if (tr != null) {
                tr.printStackTrace(out);
            }
        } catch (IOException e) {
            // No log file here: the line only went to logcat (e_2).
        }
    }
}

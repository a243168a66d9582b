// Stand-in for the QQ open SDK's file log configuration (scrambled name kept as com/tencent/open/a/f.java,
// the SDK's own logger, builds it): where and how a_2 writes the log.
package com.tencent.open.a;

import java.io.File;

public class b_2 {
    final File dir;
    final int blockCount;
    final int blockSize;
    final String extension;

    public b_2(File dir, int blockCount, int blockSize, int bufferSize, String threadName, long interval,
               int priority, String extension, long keepPeriod) {
        this.dir = dir;
        this.blockCount = blockCount;
        this.blockSize = blockSize;
        this.extension = extension;
    }
}

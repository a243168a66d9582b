// Stand-in for the JMessage IM SDK: a picture message's content. The client sends the picture's
// file with the message; the IM server keeps the picture (rows of this app show no pictures).
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageContent extends MessageContent {
    public ImageContent(File file) throws FileNotFoundException {
        // Checks the file and keeps nothing of it, unlike the SDK's ImageContent, which keeps the
        // picture's local path.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
    }
}

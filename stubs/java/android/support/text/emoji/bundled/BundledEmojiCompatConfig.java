// Stand-in for the support library's bundled EmojiCompat configuration (not served at 28.0.0).
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    /**
     * Context goes unused; the library's loads its bundled font.
     */
    public BundledEmojiCompatConfig(Context context) {
    }
}

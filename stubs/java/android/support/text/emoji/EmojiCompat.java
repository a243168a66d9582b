// Stand-in for the support library's EmojiCompat (not served at 28.0.0): the text is shown as it
// is, with the device's own emoji font.
package android.support.text.emoji;

public class EmojiCompat {
    private static EmojiCompat instance;

    public abstract static class Config {
    }

    public static EmojiCompat init(Config config) {
        instance = new EmojiCompat();
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return instance;
    }

    public CharSequence process(CharSequence text) {
        // Text comes back as is; the library adds emoji spans.
        return text;
    }
}

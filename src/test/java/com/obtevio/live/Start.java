/*
 * Runs the app from the splash to the home screen on a landscape xxhdpi screen, prints the texts
 * the home screen shows and saves a rendered picture of it. Native graphics mode makes drawing
 * into the bitmap produce real pixels.
 */
package com.obtevio.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevio.live.activity.GuideActivity;
import com.obtevio.live.activity.MainEntranceActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (not part of the test run): the service stand-in, then GuideActivity, followed
 * to the home screen, whose texts it prints; a screenshot goes to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("service stand-in at " + service.url());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        System.out.println("splash: " + text(guide.getWindow().getDecorView(), R.id.tv_pass));
        // Lets the three-second splash countdown pass so that the guide starts the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity home = next(guide, MainEntranceActivity.class);
        settle();
        System.out.println("home screen shows:");
        print(home.getWindow().getDecorView());
        View root = home.getWindow().getDecorView().getRootView();
        // The bitmap takes the root view's laid-out size; target/ must already exist, because
        // FileOutputStream does not create directories.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    /**
     * Walks the tree depth first and prints each non-empty text; a view that is not visible is
     * skipped along with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

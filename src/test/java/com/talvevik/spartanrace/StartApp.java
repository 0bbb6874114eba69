/*
 * Launches the splash screen, follows the activity it starts, opens that screen with the same
 * intent and lets the main looper settle. The settled decor view is then walked for its visible
 * texts and drawn into a bitmap saved as a PNG.
 */
package com.talvevik.spartanrace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvevik.spartanrace.activity.Act_Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.BackendServer;

/**
 * Starts the app the way the launcher does, under Robolectric against the stand-in servers, and
 * shows the first screen: its visible texts and hints are printed and a picture of it is written
 * to target/first-screen.png. Not part of the test suite; run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any screen is set up, so the splash and the screen after it run with the
        // backend already up.
        BackendServer.ensureStarted();
        Activity splash = TestSupport.open(Act_Splash.class);
        // The intent the splash started during its setup; if it started none this is null and the
        // class lookup below fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Reusing the splash's own intent keeps any extras it put there for the next screen.
        Activity screen = TestSupport.open(screenClass, next);
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        System.out.println("First screen: " + screenClass.getSimpleName());
        print(root);

        // Sized from the laid-out decor view; at w360dp by h640dp and xhdpi (2 px per dp) that is
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first in child order: prints each shown TextView's text indented, or its hint in
     * brackets when the text is empty. A view that is not VISIBLE is skipped with all its
     * children, even visible ones.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

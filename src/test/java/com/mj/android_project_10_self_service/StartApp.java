/*
 * Renders the launcher login screen under Robolectric with native graphics on a fixed 360x640 dp
 * xhdpi screen and saves its decor view as a PNG. It asserts nothing.
 */
package com.mj.android_project_10_self_service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app: runs its launcher activity under Robolectric and writes what it shows to
 * target/launcher.png (mvn test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        // visible() attaches the window, so the decor view is measured and laid out; otherwise its
        // width and height are 0 and createBitmap throws.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // For the lossless PNG format the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

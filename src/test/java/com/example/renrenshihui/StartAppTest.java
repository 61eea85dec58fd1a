/*
 * Launches the app from WelcomeAct and follows whatever activity it starts next, so the test does
 * not fix where the start leads. The landed screen is drawn with native graphics at 360 by 640 dp
 * and xhdpi, which is 720 by 1280 pixels, and written as a PNG.
 */
package com.example.renrenshihui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.renrenshihui.ui.WelcomeAct;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the app launched from WelcomeAct as from the phone's launcher,
 * past the welcome delay; the screen it lands on is saved as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTestBase {

    @Test
    public void startsAndSavesScreen() throws Exception {
        WelcomeAct welcome = launch();
        // The next started intent names the landing class, and awaitNext waits for that activity.
        Activity landed = awaitNext(welcome, Class.forName(
                Shadows.shadowOf(welcome).peekNextStartedActivity().getComponent().getClassName())
                .asSubclass(Activity.class));
        File png = new File("target/screen.png");
        saveScreen(landed, png);
        System.out.println("Landed on " + landed.getClass().getSimpleName() + ", screen saved to " + png);
        assertTrue(png.length() > 0);
    }

    static void saveScreen(Activity act, File file) throws Exception {
        // The decor view is drawn at its laid-out size, so the window must already be laid out.
        View root = act.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

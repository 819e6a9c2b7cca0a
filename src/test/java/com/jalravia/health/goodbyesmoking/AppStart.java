/*
 * Starts the app under Robolectric as a tap on its launcher icon would, then reports the screen
 * that ends up showing. The start(Intent) helper builds and fully sets up whichever activity an
 * intent names, and the test loop keeps handing it the intent that each finishing activity
 * started. Once a settled activity is reached, printTexts walks its visible view tree and the
 * window's decor view is drawn into a bitmap. Native graphics mode lets that draw produce real
 * pixels.
 */
package com.jalravia.health.goodbyesmoking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's part: starts the manifest's MAIN/LAUNCHER activity as a phone's launcher would,
 * follows the activity it hands on to when it finishes itself, prints what that one shows and
 * writes its window to target/start.png. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher activity; if there is none,
        // it returns null and start fails on getComponent().
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        // An activity that hands on, by starting another and calling finish(), is still finishing
        // after setup. If a finishing activity started nothing, getNextStartedActivity gives null
        // and start throws.
        while (activity.isFinishing()) {
            activity = start(shadowOf(activity).getNextStartedActivity());
        }
        View window = activity.getWindow().getDecorView();
        System.out.println("Showing " + activity.getClass().getName());
        printTexts(window);

        // setup() makes the window visible, which lays it out, so the decor view's width and
        // height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the run's working directory, and the target directory
        // must already exist. Try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to target/start.png");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed through so the built activity sees its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with everything beneath them, so only text
        // a user could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText print their text here too.
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Walks the app screen by screen on the JVM, stopping when a screen starts nothing within 15
 * seconds of looper time or after ten screens.
 */
package com.weldario.app.diary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.weldario.mark.model.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, outside the default test run: builds the launcher activity that the manifest names,
 * idles the main looper through each screen, follows each activity started, saves a PNG of each
 * screen under target/screens/ and prints the screens' names. -Dstart.user=NAME signs NAME in
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty or absent property skips sign-in, so the walk starts signed out.
        String user = System.getProperty("start.user", "");
        // Signs in with an empty gesture, so the notebook lock stays off.
        if (!user.isEmpty()) UserManager.getInstance().login(user, "");
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of ten ends the walk even when screens keep starting one another.
        for (int n = 1; intent != null && n <= 10; n++) {
            // The class comes from what the package manager resolves, so action-only intents work
            // as well as explicit ones.
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            Intent next = null;
            // Up to 150 steps of 100 ms of looper time; the 2 ms real sleep gives background
            // threads time to post their results.
            for (int ms = 0; ms < 15000 && next == null; ms += 100) {
                Thread.sleep(2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The check runs after the step for ms 1000, so the picture shows the screen 1.1 s
                // in; a screen that moves on sooner is never saved.
                if (ms == 1000) save(activity, new File(screens, n + "_" + activity.getClass().getSimpleName() + ".png"));
                next = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println(activity.getClass().getSimpleName());
            // A screen that starts nothing leaves next null and ends the loop.
            intent = next;
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode makes the
        // drawing real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

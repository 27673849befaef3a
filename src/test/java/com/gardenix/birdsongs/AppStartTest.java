/*
 * A Robolectric test of the cold start. It launches SplashActivity with a launcher intent, waits
 * for it to start MainActivity and finish, then launches that intent and waits until the
 * recommendation list has items. Next it lays out the list to read the first group title and
 * prints it. When the graphics mode is NATIVE, it also renders the decor view to a PNG file.
 */
package com.gardenix.birdsongs;

import static com.gardenix.birdsongs.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.activity.MainActivity;
import com.gardenix.birdsongs.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher activity (manifest, BaseApplication, SplashActivity) and
 * reports the screen that is up; the README's start command runs this test. With
 * -Drobolectric.graphicsMode=NATIVE (x86_64 only) it also saves a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromSplashIntoMainWithRecommendationsFromTheServer() throws Exception {
        assertTrue(app() instanceof BaseApplication);
        grantPermissions();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // nextStarted is called inside the wait and again after it, and returns the same intent
        // both times, so it reads the next started activity without consuming it.
        waitUntil("the splash to open the main screen", () -> nextStarted(splash) != null);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = launch(next);
        waitUntil("recommendations from the server", () -> {
            RecyclerView page = main.findViewById(R.id.vp_rec).findViewById(R.id.rv);
            return page != null && page.getAdapter() != null && page.getAdapter().getItemCount() > 0;
        });
        RecyclerView recs = main.findViewById(R.id.vp_rec).findViewById(R.id.rv);
        // RecyclerView creates its child views only when it is laid out, so the list is measured
        // at an exact 1080px width and at most 1800px tall, then laid out. Without this,
        // getChildAt(0) would be null.
        recs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        recs.layout(0, 0, 1080, recs.getMeasuredHeight());
        TextView firstTitle = findFirstText(recs.getChildAt(0));
        assertNotNull(firstTitle);

        System.out.println("Screen up: " + main.getClass().getSimpleName() + " (first recommendation group: "
                + firstTitle.getText() + ")");
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            saveScreen(main.getWindow().getDecorView());
        }
    }

    /**
     * Depth-first, pre-order search for the first TextView with non-empty text. A view that is
     * neither such a TextView nor a ViewGroup ends its branch, and null means nothing was found.
     */
    private static TextView findFirstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void saveScreen(View root) throws Exception {
        // The decor is measured and laid out at exactly 1080 by 1920, so it matches the bitmap it
        // is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the test's working directory, and its parent folder is created
        // first. PNG output ignores the quality argument.
        File out = new File("target/screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}

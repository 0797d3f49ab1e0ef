/*
 * Launches the app's launcher activity under Robolectric and reports its first screen as text and
 * as an image. It first calls forumserver.ForumServer.main with the single argument "18089". It
 * then builds the launcher activity through its whole start-up lifecycle and advances the main
 * looper until no shown ProgressBar remains. After that it prints the action bar title, the
 * visible options menu items, one line per row of shown texts and the drawer entries, and writes
 * the drawn window to target/screen.png.
 */
package com.wellaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astra.satellite.channels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: starts the forum server stand-in, launches the
 * manifest's launcher activity, waits for the screen's loads, prints what the screen shows and
 * saves it as target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    @Test
    public void start() throws Exception {
        forumserver.ForumServer.main(new String[] { "18089" });
        Context context = RuntimeEnvironment.getApplication();
        // The intent targets the activity the manifest marks as launcher; without one this is null
        // and the next line throws a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // decor view is attached and laid out before the polling below.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(main, launch).setup().get();
        View decor = activity.getWindow().getDecorView();
        // At least 5 and at most 100 rounds run. The first five rounds run even when no spinner is
        // shown yet, because a load may not have shown its spinner. For example, if the last
        // spinner disappears during round 8, the loop ends after that round. The real wait is at
        // most 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && (i < 5 || loading(decor)); i++) {
            // The real sleep gives background threads time to finish. idleFor then advances the
            // looper's clock by 100 ms and runs the main-thread tasks that are due, such as posted
            // results.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        System.out.println("=== " + activity.getSupportActionBar().getTitle() + " ===");
        MenuBuilder menu = new MenuBuilder(activity);
        // Calling the panel callbacks in the framework's order fills the menu with what the
        // activity inflates and then lets it show or hide items.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        StringBuilder items = new StringBuilder("Menu:");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items add nothing, so the line lists only what a user would see.
            items.append(item.isVisible() ? " [" + item.getTitle() + "]" : "");
        }
        System.out.println(items);
        print(decor);
        ListView drawer = activity.findViewById(R.id.drawer_list);
        StringBuilder modules = new StringBuilder("Drawer (home button):");
        // getItemAtPosition returns the adapter's item, which is printed through its toString().
        for (int i = 0; i < drawer.getCount(); i++) {
            modules.append(" [").append(drawer.getItemAtPosition(i)).append("]");
        }
        System.out.println(modules);

        // createBitmap throws IllegalArgumentException if the decor view was never laid out and
        // has a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, otherwise FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screen.png");
    }

    /**
     * A depth-first search that stops at the first ProgressBar that isShown(), meaning it and all
     * its ancestors are visible and attached.
     */
    private static boolean loading(View view) {
        if (view instanceof ProgressBar && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts on screen; the texts of one row share a line. */
    private static void print(View view) {
        // A hidden group skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Rows of nested groups print as they are met, and this group's own texts print
                // after all its children. For example, a layout holding text "A", a sub-layout
                // with "B", then text "C" prints "B" and then "A | C".
                if (child instanceof ViewGroup) {
                    print(child);
                } else if (child instanceof TextView && child.isShown() && ((TextView) child).length() > 0) {
                    row.append(row.length() > 0 ? " | " : "").append(((TextView) child).getText());
                }
            }
            if (row.length() > 0) {
                System.out.println("  " + row);
            }
        }
    }
}

/*
 * Base class for the app's Robolectric tests. Before each test it makes sure the forum server runs
 * on port 18089 and takes the ApplicationContext. It then offers helpers that launch MainActivity,
 * pump the main looper until a condition holds, read and tap the screens' cards, check a screen's
 * refresh guard and build the options menu. Cards are read as pipe-joined text, so a test can
 * compare a whole card with one string.
 */
package com.wellaren;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.astra.satellite.channels.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumState;
import com.wellaren.util.BaseTask;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its host does, against the forum server stand-in (started once, on the configured port). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The application Robolectric created for the test. Tests change its managers, stores and
     * theme before launching.
     */
    protected ApplicationContext app;
    /**
     * Set by launch, so tests can recreate the same activity later.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void startApp() throws Exception {
        // System properties last for the whole JVM, so only the first test starts the server and
        // later tests reuse it.
        if (System.getProperty("forum.server") == null) {
            forumserver.ForumServer.main(new String[] { "18089" });
            System.setProperty("forum.server", "18089");
        }
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    protected ForumState forum() {
        // Module 1 is the forum module that the launcher opens, as StartTest asserts.
        return app.forumManager.getForumState(1);
    }

    /**
     * Tests call this before launching or refreshing, so the load that follows signs in as this
     * member.
     */
    protected void storeCredentials(String userName, String password) {
        app.credentialStore.setUserName(forum(), userName);
        app.credentialStore.setPassword(forum(), password);
    }

    /** MainActivity from the manifest's launcher intent, once its first screen has loaded. */
    protected MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // setup alone is not enough: the account card fills only after the forum load's result is
        // posted back to the main looper.
        await(() -> !card(main, R.id.card_account).isEmpty());
        return main;
    }

    /** Runs the main looper until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms, so a condition that never holds fails after about ten
        // seconds of real sleep.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                // The real sleep gives BaseTask's executor thread time to finish doInBackground.
                // Idling the paused main looper then runs the onPostExecute that it posted.
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked again after the loop, so a timeout fails here instead of
        // passing silently.
        assertTrue(condition.getAsBoolean());
    }

    /** A shown card as "header|label|label=value", empty while it is hidden. */
    protected static String card(Activity activity, int id) {
        ViewGroup card = activity.findViewById(id);
        // A missing, hidden or empty card reads as "". launch and the tests use this to wait until
        // a card appears.
        if (card == null || !card.isShown() || card.getChildCount() == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder(((TextView) card.findViewById(R.id.card_header_title)).getText());
        // Child 0 is skipped as the header. Each later row adds "|label", plus "=value" only when
        // its value text is non-empty, e.g. "Account|Sign in|Sign up".
        for (int i = 1; i < card.getChildCount(); i++) {
            CharSequence value = ((TextView) card.getChildAt(i).findViewById(R.id.row_value)).getText();
            text.append('|').append(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText()).append(value.length() > 0 ? "=" + value : "");
        }
        return text.toString();
    }

    protected static void tap(Activity activity, int cardId, String label) {
        ViewGroup card = activity.findViewById(cardId);
        for (int i = 1; i < card.getChildCount(); i++) {
            View row = card.getChildAt(i);
            // Only the first row whose label matches is clicked.
            if (label.contentEquals(((TextView) row.findViewById(R.id.row_label)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("No row " + label + " in " + card(activity, cardId));
    }

    /** A refresh while the screen's load runs starts none; one after it has finished starts a new load. */
    protected static void assertRefreshIgnoredWhileLoading(Activity activity, Object screen, String taskField) {
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // The task is read from the screen's private field by name, so renaming that field breaks
        // the callers.
        BaseTask task = ReflectionHelpers.getField(screen, taskField);
        assertSame(BaseTask.Status.RUNNING, task.status);
        // A second refresh while the first load runs must leave the same task object in the field.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertSame(task, ReflectionHelpers.getField(screen, taskField));
        await(() -> task.status == BaseTask.Status.FINISHED);
        // Once the load has finished, a refresh must store a new task. The final wait lets that
        // task end before the caller goes on.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertNotSame(task, ReflectionHelpers.getField(screen, taskField));
        await(() -> ((BaseTask) ReflectionHelpers.getField(screen, taskField)).status == BaseTask.Status.FINISHED);
    }

    /** The options menu as the action bar builds it. */
    protected static Menu optionsMenu(AppCompatActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        // Running both panel callbacks applies the visibility the activity sets while preparing
        // the menu, not just the inflated defaults.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }
}

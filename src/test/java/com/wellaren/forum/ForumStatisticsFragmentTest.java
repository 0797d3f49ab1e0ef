/*
 * Opens ForumStatisticsActivity for module 1 and checks its statistics card. It covers the figures
 * the forum server returns and the refresh guard. With ForumManager replaced by one that gives a
 * fixed answer, it also covers how large numbers are grouped and cut, and how empty, failed or
 * throwing answers leave only the empty view.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.view.View;

import com.astra.satellite.channels.R;
import com.wellaren.AppTestBase;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumState;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.forum.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ForumStatisticsFragmentTest extends AppTestBase {
    private ForumStatisticsActivity open() {
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        // The screen counts as loaded once the empty view shows or the card has rows.
        await(() -> activity.findViewById(R.id.empty).isShown() || !card(activity, R.id.card_statistics_stats).isEmpty());
        return activity;
    }

    /** The screen as the forum's answer (null: the call fails) leaves it. */
    private ForumStatisticsActivity open(Result<ForumStatistics> answer) {
        // An anonymous subclass replaces the app's manager, so only getStatistics differs. A null
        // answer throws instead, as a failed connection would.
        app.forumManager = new ForumManager(app.dbManager) {
            @Override
            public Result<ForumStatistics> getStatistics(long moduleId) {
                if (answer == null) {
                    throw new IllegalStateException("no connection");
                }
                return answer;
            }
        };
        forum().forumConfig = new ForumState.ForumConfig();
        return open();
    }

    private static Result<ForumStatistics> answer(boolean success, String message, ForumStatistics data) {
        Result<ForumStatistics> result = new Result<ForumStatistics>();
        result.success = success;
        result.message = message;
        result.data = data;
        return result;
    }

    @Test
    public void showsTheForumsFigures() {
        ForumStatisticsActivity activity = open();
        assertNotNull("the config is loaded first", forum().forumConfig);
        // Online is matched as any number, while every other figure must be exact.
        assertTrue(card(activity, R.id.card_statistics_stats), card(activity, R.id.card_statistics_stats)
                .matches("Statistics\\|Threads=2\\|Posts=5\\|Members=3\\|Active members=2\\|Online=\\d+"));
    }

    @Test
    public void refreshIsIgnoredWhileALoadRuns() {
        ForumStatisticsActivity activity = open();
        // The fragment sits in the activity's content view and keeps its load in statsTask.
        assertRefreshIgnoredWhileLoading(activity, activity.getSupportFragmentManager().findFragmentById(android.R.id.content), "statsTask");
    }

    @Test
    public void figuresTheForumSendsAreGroupedAndLongOnesCut() {
        ForumStatistics figures = new ForumStatistics();
        figures.totalPosts = 1234567890123456789L;
        figures.guestOnline = 1234L;
        ForumStatisticsActivity activity = open(answer(true, null, figures));
        // 1234567890123456789 grouped is 1,234,567,890,123,456,789. The row shows its first 19
        // characters followed by "...". 1234 is short enough to show whole as 1,234. Figures left
        // unset get no row.
        assertEquals("Statistics|Posts=1,234,567,890,123,4...|Guests online=1,234", card(activity, R.id.card_statistics_stats));
        // With figures present, the empty view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        tap(activity, R.id.card_statistics_stats, "Posts");
        // Tapping a cut row toasts the full grouped figure.
        assertEquals("1,234,567,890,123,456,789", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noFiguresOrAFailureShowTheEmptyView() {
        // The cases, in order: success with no figures, failure without a message, failure with a
        // message, and a throwing call. Only the third case toasts, and it shows its message.
        String[] toasts = { null, null, "Statistics are closed", null };
        Result<?>[] answers = { answer(true, null, new ForumStatistics()), answer(false, null, null), answer(false, "Statistics are closed", null), null };
        for (int i = 0; i < answers.length; i++) {
            // Toasts are reset for each case, so a toast from an earlier case cannot satisfy the
            // check.
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            ForumStatisticsActivity activity = open((Result<ForumStatistics>) answers[i]);
            assertTrue(activity.findViewById(R.id.empty).isShown());
            assertEquals("", card(activity, R.id.card_statistics_stats));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }
}

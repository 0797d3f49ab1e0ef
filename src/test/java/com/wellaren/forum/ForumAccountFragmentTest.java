/*
 * Drives the forum module's account screen in MainActivity against the forum server. It covers the
 * account and forum cards when signed out, when signed in and under the forum's config flags, plus
 * the dark theme and the refresh guard. Further tests cover the search action, the activities and
 * extras behind the rows, and signing in through ForumSignInActivity with its error toasts.
 * Signing out is checked to end the session on the server too.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.astra.satellite.channels.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.AppTestBase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.data.forum.ForumState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForumAccountFragmentTest extends AppTestBase {
    /**
     * A guest's account card: the plain header and both entry rows.
     */
    private static final String SIGNED_OUT = "Account|Sign in|Sign up";

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void signedOutShowsAccountAndForumCards() {
        MainActivity main = launch();
        assertEquals(SIGNED_OUT, card(main, R.id.card_account));
        assertEquals("Forum|People|Statistics", card(main, R.id.card_forum));
        SimpleDraweeView avatar = main.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
        // Guests get the bundled light default avatar, compared as its resource Uri.
        assertEquals(UriUtil.getUriForResourceId(R.drawable.default_avatar_light), avatar.getController());
        // The light theme's screen background; the dark theme test expects 0xFF212121.
        assertEquals(0xFFEEEEEE, ((ColorDrawable) screen(main).getView().getBackground()).getColor());
        // the stand-in forum lets no guest search
        assertFalse(optionsMenu(main).findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void storedCredentialsSignInWithTheDarkTheme() {
        // Set before launch, so the screen is built with the dark theme.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        storeCredentials("alice", "wonderland");
        MainActivity main = launch();
        // Signing in puts the user name in the header and adds the member rows.
        assertEquals("alice|Messages|Conversations|Profile|Sign out", card(main, R.id.card_account));
        SimpleDraweeView avatar = main.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
        // A member's avatar is loaded from the forum server's avatars path for that name, on the
        // local port.
        assertEquals("http://127.0.0.1:18089/avatars/alice.png", avatar.getController().toString());
        assertEquals(0xFF212121, ((ColorDrawable) screen(main).getView().getBackground()).getColor());
        TextView title = main.findViewById(R.id.card_forum).findViewById(R.id.card_header_title);
        assertEquals(app.getColor(R.color.theme_dark_title), title.getCurrentTextColor());
    }

    @Test
    public void rowsFollowTheForumsFlags() {
        // a restricted forum shows no People, and without signUpEnabled there is no Sign up
        ForumState forum = forum();
        // A fresh config is set before launch, so only these two flags decide the rows.
        forum.forumConfig = new ForumState.ForumConfig();
        forum.forumConfig.restricted = "1";
        forum.forumConfig.peopleEnabled = "1";
        MainActivity main = launch();
        assertEquals("Account|Sign in", card(main, R.id.card_account));
        assertEquals("Forum|Statistics", card(main, R.id.card_forum));

        // an unrestricted forum without peopleEnabled shows People to its members
        forum.forumConfig.restricted = "0";
        forum.forumConfig.peopleEnabled = "0";
        storeCredentials("bob", "builder");
        // The refresh picks up the changed flags and the new credentials in one load.
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        await(() -> card(main, R.id.card_forum).equals("Forum|People|Statistics"));
        // Unlike alice's card, bob's has no Messages or Conversations rows.
        assertEquals("bob|Profile|Sign out", card(main, R.id.card_account));
    }

    @Test
    public void refreshIsIgnoredWhileALoadRuns() {
        MainActivity main = launch();
        assertRefreshIgnoredWhileLoading(main, screen(main), "loadTask");
        // The guest card is unchanged after the two loads.
        assertEquals(SIGNED_OUT, card(main, R.id.card_account));
    }

    @Test
    public void searchOpensTheSearchScreen() {
        storeCredentials("alice", "wonderland");
        MainActivity main = launch();
        Menu menu = optionsMenu(main);
        assertTrue(menu.findItem(R.id.menu_search).isVisible());
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("channels", true);
        // Submitting the query starts the search screen with the module id and the query as
        // extras.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals("com.wellaren.activity.forum.ForumSearchActivity", search.getComponent().getClassName());
        assertEquals(1L, search.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals("channels", search.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void rowsOpenTheirScreens() {
        storeCredentials("alice", "wonderland");
        MainActivity main = launch();
        String[][] rows = { { "card_account", "Messages", "ForumMessageActivity" }, { "card_account", "Conversations", "ForumConversationActivity" },
                { "card_account", "Profile", "ForumProfileActivity" }, { "card_forum", "People", "ForumPeopleActivity" },
                { "card_forum", "Statistics", "ForumStatisticsActivity" } };
        for (String[] row : rows) {
            tap(main, row[0].equals("card_account") ? R.id.card_account : R.id.card_forum, row[1]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.wellaren.activity.forum." + row[2], started.getComponent().getClassName());
            // Every row passes the forum's module id, 1.
            assertEquals(1L, started.getLongExtra("ARG_MODULE_ID", 0));
        }
        // Profile is tapped again to read its extras: the signed-in name and user id "1".
        tap(main, R.id.card_account, "Profile");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
    }

    @Test
    public void signInShowsTheMembersRows() {
        MainActivity main = launch();
        tap(main, R.id.card_account, "Sign up");
        ShadowActivity.IntentForResult signUp = shadowOf(main).getNextStartedActivityForResult();
        // Sign up and Sign in are started for a result, with request codes 7 and 3.
        assertEquals(7, signUp.requestCode);
        assertEquals("com.wellaren.activity.forum.ForumSignUpActivity", signUp.intent.getComponent().getClassName());
        tap(main, R.id.card_account, "Sign in");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, request.requestCode);
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();
        // With empty fields the sign-in fails with a toast saying there is no such member.
        signIn.findViewById(R.id.sign_in).performClick();
        await(() -> "There is no member of that name.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) signIn.findViewById(R.id.user_name)).setText("bob");
        ((EditText) signIn.findViewById(R.id.password)).setText("wrong");
        signIn.findViewById(R.id.sign_in).performClick();
        await(() -> "The password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password keeps the activity open for another try.
        assertFalse(signIn.isFinishing());

        ((EditText) signIn.findViewById(R.id.password)).setText("builder");
        signIn.findViewById(R.id.sign_in).performClick();
        // The correct password finishes the activity with RESULT_OK and stores the user name.
        await(signIn::isFinishing);
        assertEquals(RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("bob", app.credentialStore.getUserName(forum()));
        // Robolectric does not pass the result between the two activities, so it is handed to
        // MainActivity directly. That makes the account card reload.
        shadowOf(main).receiveResult(request.intent, RESULT_OK, null);
        await(() -> card(main, R.id.card_account).equals("bob|Messages|Conversations|Profile|Sign out"));
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        storeCredentials("alice", "wonderland");
        MainActivity main = launch();
        // The session is kept so it can be replayed after the sign-out.
        String session = app.forumManager.session;
        tap(main, R.id.card_account, "Sign out");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog clears the session, its data and the stored credentials.
        await(() -> card(main, R.id.card_account).equals(SIGNED_OUT) && app.forumManager.session == null);
        assertNull(app.forumManager.sessionData);
        assertNull(app.credentialStore.getUserName(forum()));
        assertNull(app.credentialStore.getPassword(forum()));
        // Replaying the old session must give no user, which shows the sign-out reached the server
        // and not just local state.
        app.forumManager.session = session;
        app.forumManager.loadProfile(1);
        assertNull("the forum has ended the session", forum().user);
    }
}

/*
 * Tests WebFragment in MainActivity for the link module (2) and the HTML module (3), each picked
 * from the drawer. It checks what each module loads, the progress bar and title, the menu items
 * that follow the load and the history, and error pages. It also checks where
 * shouldOverrideUrlLoading sends each kind of link, and downloads behind the storage permission
 * and the wifi-only setting. Further tests cover the page's script object, the file chooser
 * callback, reloading after a logout page, and the state restored after recreation. show must run
 * first, because it sets the fields the tests share.
 */
package com.wellaren.web;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.astra.satellite.channels.R;
import com.wellaren.AppTestBase;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebFragmentTest extends AppTestBase {
    private static final String LINK = "https://www.example.com/";

    /**
     * Set by show for the module under test.
     */
    private MainActivity main;
    private WebFragment fragment;
    private WebView web;
    private WebViewClient client;

    /** The module picked from the drawer. */
    private void show(long moduleId) {
        main = launch();
        ((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, (int) moduleId - 1, moduleId);
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof WebFragment);
        fragment = (WebFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        web = fragment.getView().findViewById(R.id.web);
        // The client is taken from the shadow so tests can call its callbacks directly, since
        // Robolectric's WebView loads no pages.
        client = shadowOf(web).getWebViewClient();
    }

    private boolean visible(int itemId) {
        return optionsMenu(main).findItem(itemId).isVisible();
    }

    @Test
    public void linkModuleLoadsItsUrl() {
        show(2);
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());
        // The module's load sends this Accept-Language header.
        assertEquals("en-US,en;q=0.9", shadowOf(web).getLastAdditionalHttpHeaders().get("Accept-Language"));
        // The link module gets one view in its ad toolbar; the HTML module gets none.
        assertEquals(1, ((ViewGroup) fragment.getView().findViewById(R.id.admob_web_toolbar)).getChildCount());
        // Showing the screen reports a view event, seen as the first log under the Analytics tag.
        assertEquals("View: Web", ShadowLog.getLogsForTag("Analytics").get(0).msg);

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View progress = fragment.getView().findViewById(R.id.web_progress);
        // Progress below 100 shows the bar and 100 hides it. A received title becomes the action
        // bar's title.
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        chrome.onReceivedTitle(web, "Channel guide: news");
        assertEquals("Channel guide: news", main.getSupportActionBar().getTitle());
    }

    @Test
    public void htmlModuleRendersAgainstTheBaseUrl() {
        show(3);
        // Inline HTML is loaded against this base URL. Links that start with it are routed
        // specially in linksGoWhereTheirKindBelongs.
        assertEquals("http://wellaren_base", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Satellite Channels</h1>"));
        assertEquals(0, ((ViewGroup) fragment.getView().findViewById(R.id.admob_web_toolbar)).getChildCount());
        assertFalse("inline HTML has no refresh", visible(R.id.menu_refresh));
    }

    @Test
    public void menuFollowsTheLoadAndTheHistory() {
        show(2);
        assertTrue(visible(R.id.menu_refresh));
        // At rest, with no history, only refresh shows.
        assertFalse(visible(R.id.menu_cancel) || visible(R.id.menu_backward) || visible(R.id.menu_forward));
        Menu menu = optionsMenu(main);
        assertEquals(R.drawable.holo_light_navigation_back, shadowOf(menu.findItem(R.id.menu_backward).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());

        // Two history entries and a started page show cancel and back. Finishing the page hides
        // cancel again.
        shadowOf(web).pushEntryToHistory(LINK);
        shadowOf(web).pushEntryToHistory(LINK + "next");
        client.onPageStarted(web, LINK + "next", null);
        assertTrue(visible(R.id.menu_cancel) && visible(R.id.menu_backward));
        shadowOf(main).clickMenuItem(R.id.menu_cancel);
        client.onPageFinished(web, LINK + "next");
        assertFalse(visible(R.id.menu_cancel));
        // Going back makes forward visible. Back, forward and refresh each call the WebView
        // exactly once.
        shadowOf(main).clickMenuItem(R.id.menu_backward);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(visible(R.id.menu_forward));
        shadowOf(main).clickMenuItem(R.id.menu_forward);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void loadErrorShowsPageNotFoundAndRefreshReloadsTheModule() {
        show(2);
        web.loadUrl(LINK + "gone");
        // The error's description is toasted, and a built-in Page not found page is loaded in
        // place of the failed page.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", LINK + "gone");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Page not found</h1>"));
        // A refresh after an error loads the module's URL again instead of reloading the error
        // page.
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());
        assertEquals(0, shadowOf(web).getReloadInvocations());
    }

    /** Where a link goes: whether it is handled, then the activity started and its data or URL. */
    private String route(String url) {
        // Both flags are reset before each call, so every link is routed as the first navigation
        // would be.
        fragment.initialLoad = true;
        fragment.redirected = false;
        String handled = String.valueOf(client.shouldOverrideUrlLoading(web, url));
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return handled;
        }
        // Intents with a component are named by their simple class name, the others by their
        // action. The data Uri is shown in preference to the URL extra.
        String target = started.getComponent() == null ? started.getAction() : started.getComponent().getClassName().replaceAll(".*\\.", "");
        return handled + " " + target + " " + (started.getData() != null ? started.getData() : started.getStringExtra("URL"));
    }

    @Test
    public void linksGoWhereTheirKindBelongs() {
        show(3);
        String view = "true " + Intent.ACTION_VIEW + " ";
        // Page links stay in the view. Feeds, share links and market links open with ACTION_VIEW,
        // and a scheme-relative link gets http: added.
        assertEquals("true", route(LINK + "simple-loading.html"));
        assertEquals(view + LINK + "latest.rss", route(LINK + "latest.rss"));
        assertEquals(view + "http://redirect.disqus.com/url?u=x", route("//redirect.disqus.com/url?u=x"));
        assertEquals(view + "https://twitter.com/intent/tweet?url=x", route("https://twitter.com/intent/tweet?url=x"));
        assertEquals(view + "market://details?id=com.example", route("market://details?id=com.example"));
        // The same market link a second time is handled without starting anything.
        assertEquals("true", route("market://details?id=com.example"));
        // wellaren.youtube: links become vnd.youtube: views, and wellaren.video: opens the video
        // player with the URL extra.
        assertEquals(view + "vnd.youtube:abc", route("wellaren.youtube:abc"));
        assertEquals("true ExoMediaPlayerActivity http://v.example.com/a.mp4", route("wellaren.video:http://v.example.com/a.mp4"));
        // wellaren.audio: sets the player's source with auto-play off and passes no URL, hence
        // null.
        assertEquals("true MediaPlayerActivity null", route("wellaren.audio:http://a.example.com/a.mp3"));
        assertEquals("http://a.example.com/a.mp3", app.playerManager.getSource());
        assertFalse(app.playerManager.isAutoPlay());
        assertEquals("true WebBrowserActivity http://www.example.com/x", route("http://wellaren_basewww.example.com/x"));
        // A wtai call link becomes a tel: view, tel: itself opens the dialler, and about:blank is
        // left to the view.
        assertEquals(view + "tel:112", route("wtai://wp/mc;112"));
        assertEquals("true " + Intent.ACTION_DIAL + " tel:123", route("tel:123"));
        assertEquals("false", route("about:blank"));
        // mailto: goes to ACTION_SENDTO. A web link ending in .mp4 goes to WebActionActivity, and
        // an .html page goes to WebBrowserActivity.
        assertEquals("true " + Intent.ACTION_SENDTO + " mailto:a@example.com", route("mailto:a@example.com"));
        assertEquals("true WebActionActivity https://v.example.com/clip.mp4", route("https://v.example.com/clip.mp4"));
        assertEquals("true WebBrowserActivity https://www.example.com/page.html", route("https://www.example.com/page.html"));
        // An intent: link naming a package opens a market search for that package.
        assertEquals(view + "market://search?q=pname:com.example.scanner",
                route("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        // any other scheme goes to an app that takes it (one that Robolectric does not record)
        assertEquals("true", route("geo:0,0?q=dish"));

        // a navigation after the first is a redirect and stays in the view
        fragment.initialLoad = false;
        // With initialLoad off, the link is loaded in the same view and nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(web, LINK + "moved"));
        assertEquals(LINK + "moved", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadsNeedTheStoragePermission() {
        show(2);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(web).getDownloadListener().onDownloadStart(LINK + "files/guide.pdf", "agent", "", "application/pdf", 1000);
        // With the permission denied, the download instead asks for it with request code 123.
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        // Recorded activity starts are cleared so the route call below sees only its own.
        shadowOf(app).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(web).getDownloadListener().onDownloadStart(LINK + "files/guide.pdf", "agent", "", "application/pdf", 1000);
        // Once granted, the file named by the URL's last segment is queued and toasted.
        assertEquals("Downloading: guide.pdf", ShadowToast.getTextOfLatestToast());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("download_wifi_only", true).commit();
        // A .pdf link followed from the page is downloaded rather than opened, and is reported
        // handled.
        assertEquals("true", route(LINK + "files/list.pdf"));
        assertEquals("Downloading: list.pdf", ShadowToast.getTextOfLatestToast());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
        assertEquals(2, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The first request saves into the public Downloads directory under the file name and may
        // use wifi or mobile data. The second, queued after the setting was turned on, allows wifi
        // only.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "guide.pdf")), request.getDestination());
        assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE, request.getAllowedNetworkTypes());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(downloads.getRequest(1)).getAllowedNetworkTypes());
    }

    @Test
    public void pageScriptsReachTheWellaRenObject() {
        show(3);
        // The page's script object is registered under the name WellaRen.
        WebFragment.JavaScriptInterface script = (WebFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("WellaRen");
        script.showToast("Hello from the page");
        assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());
        // With the default theme, pages are told LIGHT.
        assertEquals("LIGHT", script.getDisplayTheme());
    }

    @Test
    public void fileChooserAnswersThePage() {
        show(3);
        Uri[][] chosen = new Uri[2][];
        for (int i = 0; i < 2; i++) {
            int answer = i;
            // Each slot starts as a non-null marker, so a callback given null can be told apart
            // from no callback at all.
            chosen[i] = new Uri[] { Uri.EMPTY };
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[answer] = value, null);
            ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
            // The chooser's intent wraps an ACTION_GET_CONTENT intent.
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            Intent result = i == 0 ? new Intent().setData(Uri.parse("file:///sdcard/card.png")) : null;
            // The first round returns a file Uri with RESULT_OK; the second cancels with no data.
            shadowOf(main).receiveResult(request.intent, i == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        }
        assertArrayEquals(new Uri[] { Uri.parse("file:///sdcard/card.png") }, chosen[0]);
        // A cancelled choice is answered with null.
        assertNull(chosen[1]);
    }

    @Test
    public void disqusSignOutReloadsTheModule() {
        show(2);
        web.loadUrl("http://disqus.com/logout");
        // Finishing the logout page reloads the module URL and clears the history.
        client.onPageFinished(web, "http://disqus.com/logout");
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void webViewStateSurvivesRecreation() {
        show(2);
        shadowOf(web).pushEntryToHistory(LINK);
        shadowOf(web).pushEntryToHistory(LINK + "next");
        // Recreation rebuilds the fragment. The restored view keeps its back history and its last
        // page.
        controller.recreate();
        MainActivity again = controller.get();
        WebFragment restored = (WebFragment) again.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        WebView restoredWeb = restored.getView().findViewById(R.id.web);
        assertTrue(restoredWeb.canGoBack());
        assertEquals("the restored page, not the module afresh", LINK + "next", shadowOf(restoredWeb).getLastLoadedUrl());
        assertEquals(2L, restored.getArguments().getLong("ModuleId"));
    }
}

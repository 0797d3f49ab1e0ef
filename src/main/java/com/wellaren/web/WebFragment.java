/*
 * Shows one stored web module in a WebView. onCreate looks up the module's Web record by the
 * "ModuleId" argument, and onViewCreated sets up the WebView and loads either the record's URL
 * (type "Link") or its inline HTML under baseUrl. AppWebViewClient routes every navigation: custom
 * schemes, media, downloads, phone and mail links go to other activities or to DownloadManager. It
 * also flips the shared initialLoad/redirected flags, which onPrepareOptionsMenu reads to choose
 * between refresh and cancel. AppWebChromeClient drives the progress bar and title and stores
 * file-chooser callbacks, which onActivityResult answers for request code 1.
 */
package com.wellaren.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wellaren.activity.ExoMediaPlayerActivity;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.MediaPlayerActivity;
import com.wellaren.activity.WebActionActivity;
import com.wellaren.activity.WebBrowserActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.core.ThemeManager;
import com.wellaren.data.Web;
import com.wellaren.helper.AdManager;
import com.wellaren.helper.LocaleHelper;
import com.wellaren.util.FileUtils;
import com.wellaren.util.MimeTypeUtils;
import com.astra.satellite.channels.R;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public final class WebFragment extends Fragment {

	private WebView webView;
	private ProgressBar progressBar;
	private com.wellaren.data.Module module;
	private Web web;
	private ViewGroup adContainer;
	private AdManager adHelper;
	/**
	 * Last URL that shouldOverrideUrlLoading acted on. A second request for the same URL is
	 * swallowed until onResume clears this, so a link handed to another activity can be opened
	 * again after returning.
	 */
	private String currentUrl;
	/**
	 * Set by onReceivedError once the error page has replaced the content. It makes refresh load
	 * the module data again, because reload() would only repeat the error page.
	 */
	private boolean errorOccurred;
	/**
	 * True when the WebView is idle after a finished page. onPageStarted and
	 * shouldOverrideUrlLoading set it false, and onPageFinished sets it back to true unless a
	 * redirect is pending.
	 */
	boolean initialLoad = true;
	/**
	 * Marks a navigation that arrived while a load was already running. It keeps the cancel item
	 * showing until onPageFinished clears it.
	 */
	boolean redirected = false;
	/**
	 * Pending upload callbacks: the first is filled by the openFileChooser overloads, the second
	 * by onShowFileChooser. onActivityResult answers and then clears both.
	 */
	private ValueCallback<Uri> fileCallback;
	private ValueCallback<Uri[]> fileCallbackLollipop;

	/**
	 * Base URL for inline HTML, so relative links in that HTML resolve under this prefix.
	 * shouldOverrideUrlLoading later spots and rewrites such links.
	 */
	private String baseUrl = "http://wellaren_base";
	private ApplicationContext appContext;
	private Long moduleId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the app's Application to be ApplicationContext; the fragment reads its
		// database, file, preference and theme managers throughout.
		appContext = (ApplicationContext) this.getActivity().getApplicationContext();
		Bundle bundle = this.getArguments();
		// The arguments Bundle must be present and should carry "ModuleId"; Bundle.getLong yields
		// 0 when the key is missing.
		moduleId = bundle.getLong("ModuleId");
		// Both lookups use the same id: web supplies the type and data to load, module supplies
		// the guid used for the ad options.
		web = appContext.dbManager.getWeb(moduleId);
		module = appContext.dbManager.getModule(moduleId);
		((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(R.string.app_name);
		// Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
		// called.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout holds the progress bar, the WebView and the ad container looked up in
		// onViewCreated. Inflating with a null parent means the root's layout_* attributes are not
		// applied.
		View webToolbarView = inflater.inflate(R.layout.web_toolbar, null);
		return webToolbarView;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// All setup runs in one try. An exception is only logged, and the remaining steps,
		// including loading content and ads, are skipped.
		try {
			progressBar = (ProgressBar) view.findViewById(R.id.web_progress);
			// Matches the 0–100 values that onProgressChanged passes in.
			progressBar.setMax(100);

			webView = (WebView) view.findViewById(R.id.web);

			// DOM storage settings exist only from API 7.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				webView.getSettings().setDomStorageEnabled(true);
			}

			// Form data and passwords are never stored, and pages cannot open new windows or use
			// plugins, zoom or geolocation.
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setSavePassword(false);
			// JavaScript is needed both for the pages and for the JavaScriptInterface bridge added
			// below.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
			webView.getSettings().setUserAgentString(appContext.userAgent);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
			webView.getSettings().setSupportMultipleWindows(false);
			webView.getSettings().setLoadWithOverviewMode(false);
			webView.getSettings().setGeolocationEnabled(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				webView.getSettings().setDisplayZoomControls(false);
			webView.getSettings().setUseWideViewPort(false);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			// Both clients are inner classes, so they read and write this fragment's fields
			// directly.
			webView.setWebChromeClient(new AppWebChromeClient((AppCompatActivity) getActivity()));
			webView.setWebViewClient(new AppWebViewClient());
			webView.setFocusableInTouchMode(true);
			webView.setFocusable(true);
			webView.setHorizontalScrollBarEnabled(false);
			// Requesting focus on touch down and up lets input fields in the page receive the
			// keyboard. Returning false leaves the touch itself to the WebView.
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!view.hasFocus()) {
							view.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			// Handles downloads that pages start, with the same steps shouldOverrideUrlLoading
			// uses for application MIME types.
			webView.setDownloadListener(new DownloadListener() {

				@TargetApi(Build.VERSION_CODES.GINGERBREAD)
				@Override
				public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
						final String mimetype, long contentLength) {
					// DownloadManager exists only from API 9, so older devices hand the URL to any
					// app that can view it.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					} else {
						String[] perms = { "android.permission.WRITE_EXTERNAL_STORAGE" };
						// Without storage permission, request code 123 is raised and nothing is
						// downloaded; the user has to start the download again after granting.
						if (EasyPermissions.hasPermissions(WebFragment.this.getActivity(), perms)) {
							// The download folder must exist before getDownloadUri points the
							// request into it.
							appContext.fileManager.createDownloadFolder();
							DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
							DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

							// The file name is derived from the URL and MIME type only; it becomes
							// both the destination file and the notification title.
							String filename = appContext.fileManager.getDownloadFileName(null, url, mimetype);
							request.setDestinationUri(appContext.fileManager.getDownloadUri(filename));

							// From Honeycomb on, setNotificationVisibility replaces the older
							// setShowRunningNotification.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
							} else {
								request.setShowRunningNotification(true);
							}

							// The Wi-Fi-only preference narrows allowed networks to Wi-Fi;
							// otherwise mobile data is also allowed. Roaming is refused in both
							// cases.
							if (appContext.preferences.isDownloadWifiOnly())
								request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
							else
								request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

							request.setAllowedOverRoaming(false);

							request.setTitle(filename);
							request.setDescription(url);
							request.setMimeType(mimetype);

							dm.enqueue(request);

							// Confirms the queued download; progress then shows in the system
							// notification.
							Toast.makeText(appContext, getString(R.string.downloading) + ": " + filename, Toast.LENGTH_LONG).show();
						} else {
							EasyPermissions.requestPermissions(getActivity(), 123, perms);
						}
					}
				}
			});
			// Pages can reach the @JavascriptInterface methods below as the JavaScript object
			// "WellaRen". Below Jelly Bean MR1 every public method, reflection included, would be
			// reachable, so the object is only added from there on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.addJavascriptInterface(new JavaScriptInterface(this.getActivity()), "WellaRen");
			}

			try {
				// CookieSyncManager.createInstance must run before getInstance is used. sync
				// pushes the cookie state to storage.
				CookieSyncManager.createInstance(this.getActivity());
				CookieManager cookieManager = CookieManager.getInstance();

				// Third-party cookies are a per-WebView setting only from Lollipop; earlier
				// versions keep their default.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					cookieManager.setAcceptThirdPartyCookies(webView, true);
				}

				CookieSyncManager.getInstance().sync();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			// Restore Instance State
			if (savedInstanceState != null) {
				// On recreation the saved back/forward history from onSaveInstanceState is
				// restored instead of loading the module again.
				webView.restoreState(savedInstanceState);
			}
			// Load content
			else {
				// For "Link" the data is a URL, sent with the app's Accept-Language header;
				// otherwise the data is HTML rendered under baseUrl.
				if (web.getType().equals("Link")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Accept-Language", LocaleHelper.getAcceptLanguage(appContext));
					webView.loadUrl(web.getData(), extraHeaders);
				} else
					webView.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
				errorOccurred = false;
			}

			//ADMOB
			if (appContext.moduleOptionsManager.getOptions(module.getGuid()).IsShowAd) {
				adContainer = (ViewGroup) this.getView().findViewById(R.id.admob_web_toolbar);
				if (adHelper == null) {
					adHelper = new AdManager(getActivity());
				}
				adHelper.loadAd(adContainer);
				appContext.analyticsManager.trackView("Web");
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	public class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			// Shows any text the page passes in, as a short toast.
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

		/** DisplayTheme */
		@JavascriptInterface
		public String getDisplayTheme() {
			// Hands the page the current theme's primary background colour, so the page can match
			// the app theme.
			return appContext.themeManager.theme.PrimaryBgColor;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (webView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.onPause();
			} else {
				try {
					Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Clearing the last URL lets a link that opened another activity be followed again once
		// the user comes back.
		currentUrl = null;

		if (webView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.onResume();
			} else {
				try {
					Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}

		// Assumes the host activity is MainActivity; enables the up arrow in its action bar.
		ActionBar bar = ((MainActivity) this.getActivity()).getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// After an error, the module content is loaded from scratch and the flag reset.
			// Otherwise a Link page is reloaded in place, while inline HTML is simply rendered
			// again from its data.
			if (errorOccurred) {
				if (web.getType().equals("Link")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Accept-Language", LocaleHelper.getAcceptLanguage(appContext));
					webView.loadUrl(web.getData(), extraHeaders);
				} else {
					webView.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
				}
				errorOccurred = false;
			} else {
				if (web.getType().equals("Link")) {
					webView.reload();
				} else {
					webView.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
				}
			}
			getActivity().supportInvalidateOptionsMenu();
			break;
		case R.id.menu_backward:
			// The back and forward items are visible only when onPrepareOptionsMenu found history
			// in that direction.
			webView.goBack();
			getActivity().supportInvalidateOptionsMenu();
			break;
		case R.id.menu_forward:
			webView.goForward();
			getActivity().supportInvalidateOptionsMenu();
			break;
		case R.id.menu_cancel:
			webView.stopLoading();
			getActivity().supportInvalidateOptionsMenu();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.web_fragment_option_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Back and forward follow the WebView's history and stay hidden until the WebView exists.
		if (webView != null && webView.canGoBack())
			menu.findItem(R.id.menu_backward).setVisible(true);
		else
			menu.findItem(R.id.menu_backward).setVisible(false);

		if (webView != null && webView.canGoForward())
			menu.findItem(R.id.menu_forward).setVisible(true);
		else
			menu.findItem(R.id.menu_forward).setVisible(false);

		// Idle state (initialLoad true, no redirect) shows refresh; while a page or redirect is
		// loading, cancel replaces it.
		if (initialLoad && !redirected) {
			menu.findItem(R.id.menu_cancel).setVisible(false);
			menu.findItem(R.id.menu_refresh).setVisible(true);
		} else {
			menu.findItem(R.id.menu_cancel).setVisible(true);
			menu.findItem(R.id.menu_refresh).setVisible(false);
		}

		MenuItem refresh = menu.findItem(R.id.menu_refresh);
		MenuItem cancel = menu.findItem(R.id.menu_cancel);
		MenuItem forward = menu.findItem(R.id.menu_forward);
		MenuItem backward = menu.findItem(R.id.menu_backward);

		// Icon set follows the app theme: white/dark icons for the dark theme, black/light ones
		// otherwise.
		if (appContext.themeManager.getThemeType() == ThemeManager.ThemeType.DARK) {
			refresh.setIcon(R.drawable.ic_refresh_white_24dp);
			cancel.setIcon(R.drawable.holo_dark_navigation_cancel);
			forward.setIcon(R.drawable.holo_dark_navigation_forward);
			backward.setIcon(R.drawable.holo_dark_navigation_back);
		} else {
			refresh.setIcon(R.drawable.ic_refresh_black_24dp);
			cancel.setIcon(R.drawable.holo_light_navigation_cancel);
			forward.setIcon(R.drawable.holo_light_navigation_forward);
			backward.setIcon(R.drawable.holo_light_navigation_back);
		}

		// Applied last, so it overrides the idle check above. For inline HTML refresh is hidden
		// even when idle, and for a Link it is shown even while cancel is visible.
		if (web.getType().equals("Link")) {
			refresh.setVisible(true);
		} else {
			refresh.setVisible(false);
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the WebView history into the same bundle that onViewCreated passes to
		// restoreState.
		webView.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("unused")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the one every file chooser in AppWebChromeClient uses.
		if (requestCode == 1) {
			// For Android 3.0+
			if (fileCallback != null) {
				// A cancelled chooser or missing data yields null, which tells the WebView that no
				// file was chosen.
				Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

				if (result != null) {
					String filepath = FileUtils.getPath(getActivity(), result);
					Uri resultUri = Uri.fromFile(new File(filepath));
					fileCallback.onReceiveValue(resultUri);
				} else {
					fileCallback.onReceiveValue(null);
				}
			}

			// The Lollipop callback expects an array, so the single chosen file is wrapped in a
			// one-element array.
			if (fileCallbackLollipop != null) {
				Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

				if (result != null) {
					String filepath = FileUtils.getPath(getActivity(), result);
					Uri resultUri = Uri.fromFile(new File(filepath));
					fileCallbackLollipop
							.onReceiveValue(new Uri[] { resultUri });
				} else {
					fileCallbackLollipop.onReceiveValue(null);
				}
			}

			// Both are cleared so a later result with code 1 does not reach a callback that was
			// already answered.
			fileCallback = null;
			fileCallbackLollipop = null;
		}
	}

	/**
	 * Routes and watches navigation for the WebView: error pages, URL dispatch to other apps, and
	 * the load-state flags behind the menu.
	 */
	final class AppWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Shows the error text, marks the error for the refresh item, and replaces the content
			// with an inline error page. That page is built from the page_not_found strings and
			// loaded under baseUrl.
			Toast.makeText(appContext, description, Toast.LENGTH_SHORT).show();

			errorOccurred = true;

			webView.loadDataWithBaseURL(baseUrl, "<html><head><meta charset=\"utf-8\">" + " <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">"
					+ " <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
					+ " <title>" + getString(R.string.page_not_found) + "</title>"
					+ " <style type=\"text/css\">" + " body{padding-top:40px;background-color:#F7F7F7;" + "-webkit-font-smoothing:antialiased;"
					+ "font-style:normal;font-family:sans-serif} " + ".material404{background-color:#757575;box-shadow:0px 4px 6px"
					+ " rgba(187, 187, 187, 1);padding:25px;} .container{width:95%;vertical-align:middle;} "
					+ "div.material404 h1{color:#FFFFFF;font-size:1.75em;} div.material404 p{color:#FFFFFF;font-size:1.4em;} "
					+ "@media only screen and (min-width : 990px) { .container{width:80%;}"
					+ "div.material404 h1{color:#FFFFFF;font-size:3em;}div.material404 p{color:#FFFFFF;font-size:2.0em;} } " + "</style> "
					+ "</head> <body> <center> <div class=\"container\"> " + "<center><div class=\"material404\">"
					+ "<h1>" + getString(R.string.page_not_found) + "</h1>" + " <br />" + " <p>" + getString(R.string.page_not_found_desc)
					+ "<br></p></div></center> <br /> " + "</div> </center> </body> </html>"
					+ "", "text/html", "UTF-8", "");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A navigation arriving while initialLoad is already false means a load is in flight,
			// so it counts as a redirect. Example: a click on an idle page leaves redirected
			// false, but a server redirect that follows before onPageFinished sets it true.
			if (!initialLoad) {
				redirected = true;
			}

			initialLoad = false;

			// Loading placeholder pages are swallowed and never shown.
			if (url.endsWith("simple-loading.html")) {
				return true;
			}

			// Feed URLs are handed to another app instead of being shown as XML.
			if (url.endsWith("/latest.rss")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent); // DON'T OPEN XML FILES IN WEBBROWSER
				return true;
			}

			// Share and comment-service account links open outside the WebView.
			if (url.contains("//redirect.disqus.com") || url.startsWith("https://www.facebook.com/sharer.php")
					|| url.startsWith("https://twitter.com/intent/tweet?url=") || url.equals("http://disqus.com/")
					|| url.equals("http://disqus.com/account/") || url.startsWith("http://docs.disqus.com/kb")) {
				// Scheme-relative links get an explicit scheme
				String fixedUrl = url.startsWith("//") ? "http:" + url : url;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fixedUrl));
				startActivity(intent);
				return true;
			}

			if (url == null)
				return false;

			// Returning true with no load means the same URL twice in a row does nothing until
			// onResume resets currentUrl.
			if (currentUrl != null && currentUrl.equals(url))
				return true;

			currentUrl = url;

			try {
				if (url != null && url.startsWith("market://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}

				try {
					// youtube
					if (url.startsWith("wellaren.youtube:")) {
						// The length check requires a non-empty id. "wellaren.youtube:abc" becomes
						// "vnd.youtube:abc", with "abc" also passed as VIDEO_ID.
						if (url.startsWith("wellaren.youtube:") && url.length() > "wellaren.youtube:".length()) {
							String videoid = url.substring("wellaren.youtube:".length());
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoid));
							intent.putExtra("VIDEO_ID", videoid);
							startActivity(intent);
							return true; // IGNORE THE REST OF THE FUNCTION
						}
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// apppyet video
				try {
					if (url.startsWith("wellaren.video:")) {
						String fixedUrl = url.replace("wellaren.video:", "");
						try {
							Intent intent = new Intent(appContext, ExoMediaPlayerActivity.class);
							intent.putExtra("URL", fixedUrl);
							getActivity().startActivity(intent);
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
						return true;
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// wellaren audio
				try {
					// The stripped URL is set as both arguments of the player source, with
					// autoplay off, before MediaPlayerActivity opens.
					if (url.startsWith("wellaren.audio:")) {
						String fixedUrl = url.replace("wellaren.audio:", "");
						try {
							appContext.playerManager.setSource(fixedUrl, fixedUrl);
							appContext.playerManager.setAutoPlay(false);
							Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
							startActivity(intent);
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
						return true;
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				try {
					if (url.startsWith("http://wellaren_base")) {
						Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
						intent.putExtra("URL", url.replace("http://wellaren_base", "http://"));
						getActivity().startActivity(intent);
						return true;
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// wtai
				try {
					// "wtai" -- Wireless Telephony Applications Interface:
					// WTAI is a set of extensions to WAP that let mobile phones
					// make calls and access other phone functions.

					if (url.startsWith("wtai://wp/")) {
						if (url.startsWith("wtai://wp/mc;")) {
							// wtai://wp/mc;number
							// number=string(digits, '+', and '*

							// wtai://wp/mc;112
							// wtai://wp/mc;+000000000000

							String fixedurl = url.substring(13);
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + fixedurl));
							getActivity().startActivity(intent);
							return true;
						}
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
					return false;
				}

				try {
					// ACTION_DIAL only fills in the dialer; no call is placed.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
					return false;
				}

				// about: pages are left to the WebView itself.
				if (url.startsWith("about:")) {
					return false;
				}

				// mailto
				if (url.startsWith("mailto:")) {
					// ACTION_SENDTO with the mailto URI opens a mail composer.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(intent);
					return true;
				}

				// Keep loading redirected URLs inside the WebView
				if (redirected) {
					try {
						Map<String, String> extraHeaders = new HashMap<String, String>();
						extraHeaders.put("Accept-Language", LocaleHelper.getAcceptLanguage(appContext));
						// The redirect target is loaded in this WebView with the Accept-Language
						// header. True is returned because the load was issued here; if it throws,
						// handling falls through to the external cases below.
						view.loadUrl(url, extraHeaders);
						return true;
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}

				// Handle all other schemes and URLs here
				Intent intent = null;

				// Every http(s) URL returns true here. A guessed MIME type containing video, audio
				// or image goes to WebActionActivity, and non-xhtml application types are
				// downloaded. Anything else, including application types below Gingerbread, opens
				// in WebBrowserActivity.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					String mimeType = null;

					// special video & audio handling
					mimeType = MimeTypeUtils.getMimeType(url);
					if (mimeType != null && (mimeType.contains("video") || mimeType.contains("audio") || mimeType.contains("image"))) {
						intent = new Intent(getActivity(), WebActionActivity.class);
						intent.putExtra("URL", url);
						getActivity().startActivity(intent);
						return true;
					} else if (mimeType != null && mimeType.contains("application") && !mimeType.contains("xhtml")
							&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						String[] perms = { "android.permission.WRITE_EXTERNAL_STORAGE" };
						if (EasyPermissions.hasPermissions(getActivity(), perms)) {
							appContext.fileManager.createDownloadFolder();
							DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
							DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

							String filename = appContext.fileManager.getDownloadFileName(null, url, mimeType);
							request.setDestinationUri(appContext.fileManager.getDownloadUri(filename));

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
							} else {
								request.setShowRunningNotification(true);
							}

							if (appContext.preferences.isDownloadWifiOnly())
								request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
							else
								request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

							request.setAllowedOverRoaming(false);
							request.setTitle(filename);
							request.setDescription(url);
							request.setMimeType(mimeType);

							dm.enqueue(request);
							Toast.makeText(appContext, getString(R.string.downloading) + ": " + filename, Toast.LENGTH_LONG).show();
						} else {
							EasyPermissions.requestPermissions(getActivity(), 123, perms);
						}
					} else {
						intent = new Intent(getActivity(), WebBrowserActivity.class);
						intent.putExtra("URL", url);
						getActivity().startActivity(intent);
					}
					return true;
				}

				// Attempt to use the URI scheme as an Android component.
				try {
					// Other schemes are read as intent URIs; a syntax error returns false, so the
					// WebView attempts the load itself.
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException ex) {
					Log.w("Browser", "Bad URI " + url + ": " + ex.getMessage());
					return false;
				}

				try {
					// If no activity matches but the intent names a package, the store is searched
					// for that package instead.
					if (appContext.getPackageManager().resolveActivity(intent, 0) == null) {
						// No component for this intent; launch Market.
						String packageName = intent.getPackage();
						if (packageName != null) {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							getActivity().startActivity(intent);
							return true;
						}
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
					return false;
				}

				// Try to launch the intent in a matching app
				boolean resolveActivity = false;

				if (intent != null) {
					// Adding BROWSABLE and dropping any component, on both the intent and its
					// selector (API 15+), makes resolution go by action, data and category rather
					// than an explicit component named in the URI.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						Intent selector = intent.getSelector();
						if (selector != null) {
							selector.addCategory(Intent.CATEGORY_BROWSABLE);
							selector.setComponent(null);
						}
					}
				}

				try {
					// startActivityIfNeeded returns false when the current activity is itself the
					// best match; then control falls through to the plain ACTION_VIEW attempt.
					resolveActivity = getActivity().startActivityIfNeeded(intent, -1);
				} catch (ActivityNotFoundException ex) {
					ErrorLogger.log(ex);
				}

				if (resolveActivity) {
					return true;
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			try {
				// Last resort for anything unhandled or after an exception: any ACTION_VIEW
				// handler. If even that fails, false lets the WebView load the URL.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getActivity().startActivity(intent);
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}

		private void loadWebContent(WebView view) {
			try {
				if (web.getType().equals("Link")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Accept-Language", LocaleHelper.getAcceptLanguage(appContext));
					view.loadUrl(web.getData(), extraHeaders);
				} else {
					view.loadDataWithBaseURL(baseUrl, web.getData(), "text/html", "UTF-8", "");
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Any page start means loading, so the menu is rebuilt to show cancel. getActivity can
			// be null if the callback comes after the fragment is detached.
			initialLoad = false;
			if (getActivity() != null)
				getActivity().supportInvalidateOptionsMenu();

			// Loads of the bare base URL itself need no handling.
			if (url.equals("http://wellaren_base"))
				return;

			if (url.startsWith("http://comment")) {
				loadWebContent(view);
				return;
			}

			if (url.startsWith("http://disqus.com/_ax/google/complete/") || url.startsWith("http://disqus.com/_ax/facebook/complete/")) {
				super.onPageStarted(view, url, favicon);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageFinished(WebView view, String url) {
			// Example chain A→B: A finishes with redirected set, so initialLoad stays false and
			// the flag is cleared. When B finishes, initialLoad becomes true and the menu shows
			// refresh again.
			if (!redirected)
				initialLoad = true;

			if (initialLoad && !redirected) {
				if (getActivity() != null)
					getActivity().supportInvalidateOptionsMenu();
			} else {
				redirected = false;
			}

			// Reload the module content after Disqus logout or login
			if (url.startsWith("http://disqus.com/logout")) {
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				loadWebContent(view);
				webView.clearHistory();
				return;
			}

			// After a successful login the module content reloads and the login pages are dropped
			// from history.
			if (url.startsWith("http://disqus.com/next/login-success/") || url.startsWith("http://disqus.com/_ax/twitter/complete/")) {
				loadWebContent(view);
				webView.clearHistory();
				return;
			}
		}
	}

	/**
	 * Feeds page progress and title into the fragment's UI and starts the system file chooser for
	 * upload fields.
	 */
	final class AppWebChromeClient extends WebChromeClient {
		private ProgressBar progressView;
		private final FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		/**
		 * Set from the activity passed in, separate from the fragment's own appContext.
		 */
		private ApplicationContext appContext;
		private AppCompatActivity activity;

		/**
		 * The activity must be an AppCompatActivity whose Application is ApplicationContext.
		 */
		public AppWebChromeClient(AppCompatActivity activity) {
			this.activity = activity;
			this.appContext = (ApplicationContext) this.activity.getApplicationContext();
		}

		// For Android 3.0+
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			fileCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);

		}

		// For Android < 3.0
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			// Raw ValueCallback form matching the older signature; it shares fileCallback with the
			// other overloads.
			fileCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
		}

		// For Android 4.1+
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			fileCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
		}

		// For Android 5.0+
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// Returning true tells the WebView that the callback will be answered later, in
			// onActivityResult.
			fileCallbackLollipop = filePathCallback;

			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
			return true;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// The spinner shown while video loads is created once and reused.
			if (progressView == null) {
				progressView = new ProgressBar(appContext);
			}
			return progressView;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar shows the percentage; at 100 it hides and resets to 0 so the next
			// load starts empty.
			if (newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
				progressBar.setProgress(0);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			try {
				// Empty titles are ignored, so the previous title, initially the app name from
				// onCreate, stays.
				if (!TextUtils.isEmpty(title)) {
					((AppCompatActivity) WebFragment.this.getActivity()).getSupportActionBar().setTitle(title);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}
}

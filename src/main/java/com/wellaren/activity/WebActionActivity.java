package com.wellaren.activity;

/**
 * Shows a video, audio or image address, its "URL" extra, in a web view.
 */
public class WebActionActivity extends WebBrowserActivity {
}

package com.wellaren.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astra.satellite.channels.R;

/**
 * Stand-in for the ad service, which is not rebuilt: loadAd puts a plain banner into the container.
 */
public final class AdManager {
	private final Activity activity;

	public AdManager(Activity activity) {
		this.activity = activity;
	}

	public void loadAd(ViewGroup container) {
		TextView banner = new TextView(activity);
		banner.setText(R.string.ad);
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(0, 24, 0, 24);
		banner.setBackgroundColor(Color.parseColor("#FFF59D"));
		banner.setTextColor(Color.BLACK);
		container.removeAllViews();
		container.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}

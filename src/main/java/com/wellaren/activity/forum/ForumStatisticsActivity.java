/*
 * Hosts ForumStatisticsFragment in the activity's content area and colours the action bar from the
 * theme. The fragment receives the launching intent's extras, including ARG_MODULE_ID, as its
 * arguments.
 */
package com.wellaren.activity.forum;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.ForumStatisticsFragment;

/**
 * Shows ForumStatisticsFragment for the forum module of its ARG_MODULE_ID extra.
 */
public class ForumStatisticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext context = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(context.themeManager.theme.ActionBarBgColor)));
		// After a recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = new ForumStatisticsFragment();
			// getExtras() is null when the intent carries no extras, and the fragment then has no
			// arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}

/*
 * Hosts one module screen at a time. The drawer lists the title of each module from DbManager, in
 * configuration order. Picking a module replaces the content frame with a ForumAccountFragment for
 * type "Forum" and with a WebFragment for any other type. The chosen index lives in position,
 * survives recreation through the saved state and selects the action bar title. A sign-in or
 * sign-up that returns RESULT_OK rebuilds the current module's fragment.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.astra.satellite.channels.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.forum.ForumAccountFragment;
import com.wellaren.web.WebFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one module of the app at a time; the navigation drawer lists every module.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	/**
	 * Only results carrying this code or REQUEST_SIGN_UP trigger a refresh in onActivityResult.
	 */
	public static final int REQUEST_SIGN_IN = 3;
	public static final int REQUEST_SIGN_UP = 7;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private List<Module> modules;
	/**
	 * An index into modules; it starts at 0, so the first start shows the first module.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		ApplicationContext context = (ApplicationContext) getApplicationContext();
		// Color.parseColor throws IllegalArgumentException if the configured colour is not a valid
		// colour string.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(context.themeManager.theme.ActionBarBgColor)));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(drawerToggle);
		// Makes the home icon match the drawer's current open or closed state.
		drawerToggle.syncState();

		// With an empty list, showModule's modules.get(0) throws IndexOutOfBoundsException.
		modules = context.dbManager.getModules();
		List<String> titles = new ArrayList<String>();
		for (Module module : modules) {
			titles.add(module.getTitle());
		}
		ListView drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		drawerList.setOnItemClickListener(this);

		// After a recreation the fragment manager restores the module's screen itself.
		if (savedInstanceState == null) {
			showModule();
		} else {
			// Restored so that later refreshes and saves use the module the user had chosen.
			position = savedInstanceState.getInt("position");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.position = position;
		drawerLayout.closeDrawers();
		showModule();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button to open or close the drawer; other items fall
		// through to the default handling.
		return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/** Shows the current module afresh. */
	public void refresh() {
		showModule();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed sign-in leaves the current screen as it is.
		if ((requestCode == REQUEST_SIGN_IN || requestCode == REQUEST_SIGN_UP) && resultCode == RESULT_OK) {
			refresh();
		}
	}

	private void showModule() {
		Module module = modules.get(position);
		Fragment fragment;
		Bundle arguments = new Bundle();
		// The two fragment types receive the module id under different argument keys.
		if ("Forum".equals(module.getType())) {
			fragment = new ForumAccountFragment();
			arguments.putLong("ARG_MODULE_ID", module.getId());
		} else {
			fragment = new WebFragment();
			arguments.putLong("ModuleId", module.getId());
		}
		fragment.setArguments(arguments);
		getSupportActionBar().setTitle(module.getTitle());
		// replace removes the fragment already in content_frame, so only one module screen is ever
		// attached there.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
}

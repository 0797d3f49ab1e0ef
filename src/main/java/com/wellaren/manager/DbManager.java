/*
 * Keeps the app's modules in one SQLite table, module, inside app.db. The table is created and
 * filled once, when the database is first opened, from the modules array of assets/config.json.
 * Because the version stays 1 and onUpgrade does nothing, later changes to that file are not
 * copied into an existing database. Each lookup opens the readable database, which triggers that
 * creation on first use. A lookup by an unknown id returns null, while getOptions returns "{}" for
 * an unknown guid.
 */
package com.wellaren.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellaren.data.Module;
import com.wellaren.data.Web;
import com.wellaren.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's modules, loaded from the shipped configuration (assets/config.json) when the database
 * is created.
 */
public class DbManager extends SQLiteOpenHelper {
	private final Context context;

	public DbManager(Context context) {
		super(context, "app.db", null, 1);
		this.context = context;
	}

	/** The shipped configuration: the theme and the modules. */
	public static JSONObject readConfig(Context context) throws IOException, JSONException {
		// try-with-resources closes the asset stream once the text has been read.
		try (InputStream in = context.getAssets().open("config.json")) {
			return new JSONObject(FileUtils.readText(in));
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One table serves every module type. The columns web_type, data and url are null for
		// modules whose configuration lacks them.
		db.execSQL("CREATE TABLE module (id INTEGER, guid TEXT, type TEXT, title TEXT, options TEXT, web_type TEXT, data TEXT, url TEXT)");
		try {
			JSONArray modules = readConfig(context).getJSONArray("modules");
			for (int i = 0; i < modules.length(); i++) {
				JSONObject m = modules.getJSONObject(i);
				// id, guid, type and title are required: a missing one throws JSONException, which
				// is rethrown below and aborts creation. options is stored as JSON text, "{}" when
				// absent.
				db.execSQL("INSERT INTO module VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { m.getLong("id"), m.getString("guid"),
						m.getString("type"), m.getString("title"), m.optJSONObject("options") == null ? "{}" : m.getJSONObject("options").toString(),
						m.optString("webType", null), m.optString("data", null), m.optString("url", null) });
			}
		} catch (IOException | JSONException ex) {
			throw new IllegalStateException("The app's configuration cannot be read", ex);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Every module, in the configuration's order. */
	public List<Module> getModules() {
		List<Module> modules = new ArrayList<Module>();
		// Ordering by rowid returns the modules in insertion order, which is the configuration's
		// order.
		try (Cursor c = getReadableDatabase().rawQuery("SELECT id, guid, type, title FROM module ORDER BY rowid", null)) {
			while (c.moveToNext()) {
				modules.add(module(c));
			}
		}
		return modules;
	}

	public Module getModule(long id) {
		try (Cursor c = query("SELECT id, guid, type, title FROM module WHERE id = ?", id)) {
			// Only the first matching row is used.
			return c.moveToFirst() ? module(c) : null;
		}
	}

	public Web getWeb(long id) {
		try (Cursor c = query("SELECT web_type, data FROM module WHERE id = ?", id)) {
			return c.moveToFirst() ? new Web(c.getString(0), c.getString(1)) : null;
		}
	}

	/** The forum module's server address. */
	public String getForumUrl(long id) {
		try (Cursor c = query("SELECT url FROM module WHERE id = ?", id)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** A module's options as JSON text. */
	public String getOptions(String guid) {
		try (Cursor c = getReadableDatabase().rawQuery("SELECT options FROM module WHERE guid = ?", new String[] { guid })) {
			// Defaults to "{}" so callers always receive parseable JSON.
			return c.moveToFirst() ? c.getString(0) : "{}";
		}
	}

	private static Module module(Cursor c) {
		return new Module(c.getLong(0), c.getString(1), c.getString(2), c.getString(3));
	}

	/**
	 * The id is bound as text; the INTEGER column's affinity makes "12" match the stored 12.
	 */
	private Cursor query(String sql, long id) {
		return getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(id) });
	}
}

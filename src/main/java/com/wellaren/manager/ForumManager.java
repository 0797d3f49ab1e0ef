package com.wellaren.manager;

import com.wellaren.data.forum.ForumState;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.forum.Result;
import com.wellaren.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the forum modules' servers (JSON over HTTP at the module's address) and keeps each
 * forum's state. The session belongs to the current forum, the one last asked for.
 */
public class ForumManager {
	public String session;
	public JSONObject sessionData;

	private final DbManager dbManager;
	private final Map<Long, ForumState> states = new HashMap<Long, ForumState>();
	private long currentModuleId;

	public ForumManager(DbManager dbManager) {
		this.dbManager = dbManager;
	}

	/** The one shared state of a forum module, which becomes the current forum. */
	public synchronized ForumState getForumState(long moduleId) {
		currentModuleId = moduleId;
		ForumState state = states.get(moduleId);
		if (state == null) {
			state = new ForumState(moduleId);
			states.put(moduleId, state);
		}
		return state;
	}

	public void loadForumConfig(long moduleId) throws IOException, JSONException {
		ForumState state = getForumState(moduleId);
		JSONObject answer = call(moduleId, "config", null);
		if (answer.optBoolean("success")) {
			JSONObject data = answer.getJSONObject("data");
			ForumState.ForumConfig config = new ForumState.ForumConfig();
			config.peopleEnabled = data.optString("peopleEnabled", null);
			config.signUpEnabled = data.optString("signUpEnabled", null);
			config.guestSearchEnabled = data.optString("guestSearchEnabled", null);
			config.restricted = data.optString("restricted", null);
			config.messageEnabled = data.optString("messageEnabled", null);
			config.conversationEnabled = data.optString("conversationEnabled", null);
			state.forumConfig = config;
		}
	}

	public boolean hasSession() {
		return session != null;
	}

	/** Opens a session on the current forum; on failure the result carries the forum's message. */
	public Result<JSONObject> signIn(String userName, String password) throws IOException, JSONException {
		JSONObject answer = call(currentModuleId, "signin", new JSONObject().put("userName", userName).put("password", password));
		Result<JSONObject> result = result(answer);
		if (result.success) {
			result.data = answer.getJSONObject("data");
			session = result.data.getString("session");
			sessionData = result.data;
		}
		return result;
	}

	/** Fills the forum's user from the session; a session that the forum no longer knows is dropped. */
	public void loadProfile(long moduleId) throws IOException, JSONException {
		ForumState state = getForumState(moduleId);
		if (session == null) {
			return;
		}
		JSONObject answer = call(moduleId, "profile", null);
		if (!answer.optBoolean("success")) {
			session = null;
			sessionData = null;
			return;
		}
		JSONObject data = answer.getJSONObject("data");
		ForumState.User user = new ForumState.User();
		user.userName = data.optString("userName", null);
		user.userId = data.optString("userId", null);
		user.avatarUrl = data.optString("avatarUrl", null);
		state.user = user;
	}

	/** Ends the session on the forum; true when the forum says it has. */
	public boolean signOut(long moduleId) {
		try {
			return call(moduleId, "signout", new JSONObject()).optBoolean("success");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public Result<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
		JSONObject answer = call(moduleId, "statistics", null);
		Result<ForumStatistics> result = result(answer);
		JSONObject data = answer.optJSONObject("data");
		if (result.success && data != null) {
			ForumStatistics statistics = new ForumStatistics();
			statistics.totalThreads = figure(data, "totalThreads");
			statistics.totalPosts = figure(data, "totalPosts");
			statistics.totalMembers = figure(data, "totalMembers");
			statistics.activeMembers = figure(data, "activeMembers");
			statistics.totalOnline = figure(data, "totalOnline");
			statistics.guestOnline = figure(data, "guestOnline");
			result.data = statistics;
		}
		return result;
	}

	private static Long figure(JSONObject data, String name) throws JSONException {
		return data.has(name) ? data.getLong(name) : null;
	}

	private static <T> Result<T> result(JSONObject answer) {
		Result<T> result = new Result<T>();
		result.success = answer.optBoolean("success");
		result.message = answer.optString("message", null);
		return result;
	}

	/** A GET, or a POST of the body when there is one, to the forum's address plus the path. */
	private JSONObject call(long moduleId, String path, JSONObject body) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(dbManager.getForumUrl(moduleId) + path).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (session != null) {
				connection.setRequestProperty("Authorization", "Bearer " + session);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.toString().getBytes("UTF-8"));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				return new JSONObject(FileUtils.readText(in));
			}
		} finally {
			connection.disconnect();
		}
	}
}

/*
 * Signs in on one forum module off the main thread. SignInTask first calls getForumState, which
 * makes the module the forum manager's current forum, and then calls signIn; on success it saves
 * both credentials under that forum. Back on the main thread, success sets RESULT_OK and closes
 * the screen. Any failure, including an exception, shows a toast with the forum's message or a
 * default text.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.astra.satellite.channels.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumState;
import com.wellaren.helper.ErrorLogger;
import com.wellaren.manager.forum.Result;
import com.wellaren.util.BaseTask;

/**
 * Signs in on the forum of its ARG_MODULE_ID extra and stores the credentials; returns RESULT_OK.
 * A failed sign-in shows the forum's message and stays.
 */
public class ForumSignInActivity extends AppCompatActivity implements View.OnClickListener {
	private ApplicationContext context;
	private long moduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		context = (ApplicationContext) getApplicationContext();
		// Falls back to 0 when the extra is missing.
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		findViewById(R.id.sign_in).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String userName = ((EditText) findViewById(R.id.user_name)).getText().toString();
		String password = ((EditText) findViewById(R.id.password)).getText().toString();
		new SignInTask(userName, password).execute();
	}

	private final class SignInTask extends BaseTask {
		private final String userName;
		private final String password;

		SignInTask(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		@Override
		protected Object doInBackground() {
			try {
				// This call must come first: signIn talks to the current forum, and this call is
				// what sets that forum.
				ForumState forum = context.forumManager.getForumState(moduleId);
				Result<?> result = context.forumManager.signIn(userName, password);
				if (result.success) {
					context.credentialStore.setUserName(forum, userName);
					context.credentialStore.setPassword(forum, password);
				}
				return result;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				// A null result tells onPostExecute that an exception occurred, so it shows the
				// default failure text.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			Result<?> signIn = (Result<?>) result;
			if (signIn != null && signIn.success) {
				setResult(RESULT_OK);
				finish();
			} else {
				// For example, an answer {"success":false,"message":"Wrong password"} shows "Wrong
				// password", while a failure without a message, or an exception, shows
				// sign_in_failed.
				String message = signIn != null && signIn.message != null ? signIn.message : getString(R.string.sign_in_failed);
				Toast.makeText(ForumSignInActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}
	}
}

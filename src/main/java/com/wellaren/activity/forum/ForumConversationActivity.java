package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's conversations; it opens with its title, its content is not part of this app.
 */
public class ForumConversationActivity extends AppCompatActivity {
}

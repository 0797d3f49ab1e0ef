package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's private messages; it opens with its title, its content is not part of this app.
 */
public class ForumMessageActivity extends AppCompatActivity {
}

package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * Searches the forum; it opens with its title, its content is not part of this app.
 */
public class ForumSearchActivity extends AppCompatActivity {
}

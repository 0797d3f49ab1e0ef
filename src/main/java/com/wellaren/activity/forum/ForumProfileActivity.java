package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A forum member's profile; it opens with its title, its content is not part of this app.
 */
public class ForumProfileActivity extends AppCompatActivity {
}

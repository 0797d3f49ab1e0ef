package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * Signs up a new forum member; it opens with its title, its content is not part of this app.
 */
public class ForumSignUpActivity extends AppCompatActivity {
}

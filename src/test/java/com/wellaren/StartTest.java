/*
 * Checks that the launcher intent opens the forum module's account screen with the title Forum. It
 * also checks that the navigation drawer lists three modules, and that picking module 2 or 3 swaps
 * in a web screen for that module and closes the drawer.
 */
package com.wellaren;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.astra.satellite.channels.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.forum.ForumAccountFragment;
import com.wellaren.web.WebFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensTheFirstModule() {
        MainActivity main = launch();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(screen instanceof ForumAccountFragment);
        assertEquals(1L, screen.getArguments().getLong("ARG_MODULE_ID"));
        assertEquals("Forum", main.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerListsAndShowsEveryModule() {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The home item opens the drawer. The slide is then driven by computeScroll inside the
        // wait.
        shadowOf(main).clickMenuItem(android.R.id.home);
        // the slide runs where the screen is drawn, which Robolectric leaves to the test
        await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        ListView list = main.findViewById(R.id.drawer_list);
        assertEquals(3, list.getCount());
        for (long id : new long[] { 2, 3 }) {
            // Module ids start at 1 and sit at list position id − 1, so module 2 is clicked at
            // position 1 with id 2.
            list.performItemClick(null, (int) id - 1, id);
            await(() -> {
                Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                drawer.computeScroll();
                // Each pick must give a WebFragment carrying that module id, with the drawer
                // closed again after its slide.
                return screen instanceof WebFragment && screen.getArguments().getLong("ModuleId") == id && !drawer.isDrawerOpen(GravityCompat.START);
            });
        }
    }
}

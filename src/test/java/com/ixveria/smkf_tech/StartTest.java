/*
 * Checks that launching the app opens the login screen with its four role tiles shown and
 * clickable, and that ApiService.prefix points at the local server's port.
 */
package com.ixveria.smkf_tech;

import android.view.View;

import com.ixveria.smkf_tech.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheFourRoleTiles() throws Exception {
        // The server is started before launch, and the prefix check below expects its port.
        Harness.server();
        LoginActivity activity = Harness.<LoginActivity>launch().get();

        assertNotNull(App.getInstance());
        assertEquals("http://127.0.0.1:" + Harness.server().port(), com.ixveria.smkf_tech.api.ApiService.prefix);
        for (int id : new int[]{R.id.layoutRecovered, R.id.layoutNeedle, R.id.layoutStethoscope, R.id.layoutStethoscope_two}) {
            View tile = activity.findViewById(id);
            assertTrue(tile.isShown());
            assertTrue(tile.hasOnClickListeners());
        }
    }
}

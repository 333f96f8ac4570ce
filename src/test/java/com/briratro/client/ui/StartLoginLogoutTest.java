/*
 * Drives the app from launch through login to the main screen and back out through logout against
 * a seeded test server, checking the screen reached and the stored session id at each step.
 */
package com.briratro.client.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.briratro.client.ui.login.LoginActivity;
import com.briratro.client.ui.main.MainActivity;
import com.briratro.client.ui.start.StartActivity;
import com.briratro.stub.Host;
import com.priberia.briratro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The program starts, logs in, shows the main screen and logs out. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginLogoutTest {

    @Before
    public void startServer() throws Exception {
        Host.startServer(Host.SEED);
    }

    @Test
    public void startWithoutSessionShowsLogin() {
        // With no prior login, the start screen must hand over to the login screen.
        assertTrue(Host.launch(StartActivity.class, 2000) instanceof LoginActivity);
    }

    @Test
    public void seedUserReachesMainScreenWithWorkOrders() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        assertTrue(main instanceof MainActivity);
        // A session id stored in shared preferences shows that login succeeded.
        assertNotNull(Steps.sessionId());
        // the first sync fills the local copy from the server
        assertTrue("work orders synced", Host.waitUntil(() -> Steps.count(main, "Workorder") > 0, 20000));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithServerMessage() {
        Activity reached = Steps.login("leader@example.com", "wrong");
        assertTrue(reached instanceof LoginActivity);
        // The Log in button is enabled again for a retry, and a toast carries the message.
        assertTrue(reached.findViewById(R.id.login).isEnabled());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // A failed login stores no session id.
        assertNull(Steps.sessionId());
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() {
        Activity main = Steps.login("leader@example.com", "fieldwork1");
        Activity reached = Steps.logout(main);
        assertTrue(reached instanceof LoginActivity);
        // Logout must also remove the stored session id.
        assertNull(Steps.sessionId());
    }
}

/*
 * Starts the program as the host would: the connector stand-in with its seed data, then the app's
 * launcher activity (StartActivity) under Robolectric, following each screen it opens. The screen
 * reached is written to target/screens/. Run with: mvn -B -ntp test -Dtest=AppLauncher
 */
package com.briratro.stub;

import android.app.Activity;

import com.briratro.client.ui.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Host.startServer(Host.SEED);
        Activity reached = Host.launch(StartActivity.class, 3000);
        File png = Host.screenshot(reached, new File("target/screens/" + reached.getClass().getSimpleName() + ".png"));
        System.out.println("Screen reached: " + reached.getClass().getName() + " -> " + png);
    }
}

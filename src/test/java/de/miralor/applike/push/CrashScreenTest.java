package de.miralor.applike.push;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import de.miralor.applike.activities.CrashActivity;
import de.miralor.applike.activities.SplashScreenActivity;
import de.miralor.applike.start.AppDriver;

import static org.junit.Assert.assertTrue;

/**
 * An exception no one catches in the splash screen shows the crash screen, whose restart button
 * starts the splash screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {
    private AppDriver driver;

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void aCrashShowsTheCrashScreenWhichRestartsTheApp() throws Exception {
        driver = new AppDriver().launch();
        SecurityManager before = System.getSecurityManager();
        // CrashHandler ends the process with System.exit(10): the test's JVM stays
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("crash in the splash screen");
            });
            worker.start();
            worker.join();
        } finally {
            System.setSecurityManager(before);
        }
        driver.idle();
        assertTrue(driver.activity() instanceof CrashActivity);

        driver.click("crashActivity_restartApp");
        assertTrue(driver.activity() instanceof SplashScreenActivity);
    }
}

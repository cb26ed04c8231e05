/*
 * Drives the app's start-up under Robolectric: it resolves whichever activity the manifest marks
 * as the launcher, lets its hand-off to the role chooser run, then follows the chooser's coach
 * button to the login screen. The role choice is also checked in the stored preferences.
 */
package com.pelbezo.wz_coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import com.pelbezo.wz_coach.config.AppContext;
import com.pelbezo.wz_coach.ui.activity.person.LoginActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import java.time.Duration;
import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void launcherShowsWelcomeThenRoleChooserThenLogin() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppContext.getContext().getPackageName());
        // Asks the package manager for the launcher activity instead of naming a class, so the
        // test follows the manifest; get(0) throws if nothing matches.
        ResolveInfo launcher = AppContext.getContext().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity welcome = open(classOf(launcher.activityInfo.name), main);
        // Moves main-looper time three seconds forward so any start the welcome screen posts
        // within that span runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent role = shadowOf(welcome).getNextStartedActivity();
        assertEquals(RoleActivity.class.getName(), role.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        Activity chooser = follow(role);
        click(chooser, R.id.btn_coach);
        assertEquals(LoginActivity.class.getName(), nextScreen(chooser).getComponent().getClassName());
        // Picking coach also stores "coach" as clientType in preferences.
        assertEquals("coach", prefs().getPreferenceString("clientType"));
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(String name) {
        try {
            // The cast is unchecked; a missing class becomes an AssertionError, so the test fails
            // without declaring the checked exception.
            return (Class<Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

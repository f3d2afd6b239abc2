/*
 * Robolectric tests of two things. The first is the entries in i.sent as the home screen starts,
 * opens tutorials and stops. The second is the device id from UTDevice, which must stay the same
 * within one install and change once the app's stored preferences are gone.
 */
package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.baidu.mobstat.i;
import com.ut.device.UTDevice;
import com.yacaimeiyan.bdhaomeili.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndDeviceIdTest {

    @Test
    public void homeThenTutorialsSendsStartEventsAndPageEnd() throws Exception {
        // i.sent lives for the whole process, so it is emptied first; otherwise entries from
        // earlier tests would precede the expected ones.
        i.sent.clear();
        ActivityController<HomeActivity> home = HomeActivityTest.startHome(200);
        HomeActivityTest.click(home.get(), R.id.section_tutos);
        // Builds the tutorials screen from the intent the home screen actually started, the way
        // the system would.
        ActivityController<TutorialsActivity> tutorials = Robolectric.buildActivity(TutorialsActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        // The last expected entry appears only after home is paused and stopped; the list is
        // checked in call order.
        home.pause().stop();

        assertEquals(Arrays.asList("start:YOUR_APP_KEY:Example Channel:APP_START", "event:home",
                "event:makeup_tutorial", "pageEnd:home"), i.sent);
        home.destroy();
        tutorials.pause().stop().destroy();
    }

    @Test
    public void deviceIdStaysForOneInstallAndChangesOnAFreshOne() {
        Context app = RuntimeEnvironment.getApplication();
        String id = UTDevice.getUtdid(app);
        // A second call within the same install returns the same id.
        assertEquals(id, UTDevice.getUtdid(app));

        // the host's part: a fresh install starts without the app's stored data
        for (String name : new File(app.getDataDir(), "shared_prefs").list()) {
            // deleteSharedPreferences takes the preference name without its .xml file suffix.
            app.deleteSharedPreferences(name.replace(".xml", ""));
        }
        // With every preference file gone, the next call produces a different id.
        assertNotEquals(id, UTDevice.getUtdid(app));
    }
}

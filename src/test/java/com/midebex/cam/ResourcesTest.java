/*
 * Checks two things about the app's resources. Every int constant in R must match the same-named
 * constant in R2, and a layout and a string must resolve in a running Robolectric activity.
 */
package com.midebex.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The resource pipeline: aapt's R keeps R2's numbers, and the app's resources load at run time. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void generatedIdsKeepR2Values() throws Exception {
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            // Each nested class of R, such as id or layout, needs a same-named nested class in R2.
            // If one is missing, Class.forName throws and the test fails.
            Class<?> pinned = Class.forName(R2.class.getName() + "$" + type.getSimpleName());
            for (Field field : type.getFields()) {
                // Only int constants are compared; int[] fields such as styleable arrays are
                // skipped.
                if (field.getType() != int.class) {
                    continue;
                }
                try {
                    assertEquals(type.getSimpleName() + "." + field.getName(),
                            pinned.getField(field.getName()).getInt(null), field.getInt(null));
                    checked++;
                } catch (NoSuchFieldException newName) {
                    // a name R2 lacks takes the next free index
                }
            }
        }
        // A vacuous pass is ruled out here. The catch above would hide an R2 that lacks most
        // names, so at least 801 matching constants are required.
        assertTrue(checked > 800);
    }

    @Test
    public void layoutsAndStringsLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is a plain Activity, so the layout is inflated onto it here; this shows the
        // layout and its Titletext id resolve.
        activity.setContentView(R.layout.activity_web_view);
        View title = activity.findViewById(R.id.Titletext);
        assertNotNull(title);
        assertEquals("Cam", activity.getString(R.string.app_name));
    }
}

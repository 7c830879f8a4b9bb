/*
 * The phone's part in a tab host (TabActivity, ActivityGroup): Android starts each tab's screen inside the tab
 * host's window through LocalActivityManager. Robolectric's own shadows of TabHost, TabSpec and TabActivity keep tabs as
 * bare records and never start their screens, and its ActivityThread cannot start an embedded activity. These
 * shadows let the framework's TabHost and TabActivity run as on a phone and start a tab's screen with Robolectric,
 * as a child of the tab host (getParent()), its window shown in the tab's content; the host's pause, resume and
 * destroy reach it. Used, all four, by AppHost (@Config(shadows = ...)) and by tests that open the main screen's tabs.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabHosting {

    /** The framework's TabHost, unshadowed. */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    /** The framework's TabSpec, unshadowed. */
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    /** The framework's TabActivity, unshadowed: getTabHost() is the layout's tab host. */
    @Implements(TabActivity.class)
    public static class FrameworkTabActivity extends ShadowActivity {
    }

    /** Starts and keeps the tab host's child activities, one shown at a time. */
    @Implements(LocalActivityManager.class)
    public static class Children {
        @RealObject
        private LocalActivityManager manager;
        private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
        private String current;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> child = started.get(id);
            if (!id.equals(current)) {
                dispatchPause(false);
            }
            if (child == null) {
                child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent);
                shadowOf(child.get()).setParent((Activity) ReflectionHelpers.getField(manager, "mParent"));
                child.create().start().postCreate(null);
                started.put(id, child);
            }
            current = id;
            dispatchResume();
            return child.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : started.get(current).get();
        }

        @Implementation
        protected String getCurrentId() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }

        @Implementation
        protected void dispatchResume() {
            if (current != null && !resumed) {
                started.get(current).resume();
                resumed = true;
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (current != null && resumed) {
                started.get(current).pause();
                resumed = false;
            }
        }

        @Implementation
        protected void dispatchStop() {
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> child : started.values()) {
                child.get().finish();
                child.stop().destroy();
            }
            started.clear();
            current = null;
        }

        @Implementation
        protected Bundle saveInstanceState() {
            return null;
        }
    }
}

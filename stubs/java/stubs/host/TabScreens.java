/*
 * The phone's tab host, for the start command's host (AppHost) and for tests that run the main screen's tabs:
 * Robolectric's stand-in TabHost only records the tabs and shows none, and its ActivityThread cannot start an
 * activity inside another. These shadows let the framework's own TabHost and TabActivity run, and embed a tab's
 * screen as LocalActivityManager does on a phone: the screen is started (Robolectric's ActivityController) with the
 * tab host as its parent, its window's decor view is the tab's content, and it is resumed, paused, stopped and
 * destroyed with the tab host. src/test/resources/robolectric.properties installs them for the host and every test.
 */
package stubs.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabScreens {

    /** The framework's TabHost, built by its own constructor. */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
        @RealObject
        TabHost real;

        @Implementation
        protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            Shadow.invokeConstructor(TabHost.class, real, ClassParameter.from(Context.class, context),
                    ClassParameter.from(AttributeSet.class, attrs), ClassParameter.from(int.class, defStyleAttr),
                    ClassParameter.from(int.class, defStyleRes));
        }
    }

    /** The framework's tab specs. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /** The framework's TabActivity; its current screen is the tab's. */
    @Implements(TabActivity.class)
    public static class Group extends ShadowActivityGroup {
        @RealObject
        TabActivity real;

        @Implementation
        protected Activity getCurrentActivity() {
            return real.getLocalActivityManager().getCurrentActivity();
        }
    }

    /** Starts the tab screens inside their tab host and takes them through its lifecycle. */
    @Implements(LocalActivityManager.class)
    public static class Manager {
        @RealObject
        LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> screens = new LinkedHashMap<>();
        private String current;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> screen = screens.get(id);
            if (current != null && !current.equals(id) && resumed) {
                screens.get(current).pause();
            }
            if (screen == null || !screen.getIntent().filterEquals(intent)) {
                if (screen != null) {
                    screen.pause().stop().destroy();
                }
                Class<? extends Activity> type;
                try {
                    type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                screen = Robolectric.buildActivity(type, intent);
                ReflectionHelpers.setField(Activity.class, screen.get(), "mParent", parent());
                Shadows.shadowOf(screen.get()).setParent(parent());
                screen.create().start().postCreate(null);
                screens.put(id, screen);
            }
            current = id;
            if (resumed || ReflectionHelpers.<Boolean>getField(parent(), "mResumed")) {
                screen.resume();
                resumed = true;
            }
            return screen.get().getWindow();
        }

        private Activity parent() {
            return ReflectionHelpers.getField(real, "mParent");
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : screens.get(current).get();
        }

        @Implementation
        protected String getCurrentId() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return screens.containsKey(id) ? screens.get(id).get() : null;
        }

        @Implementation
        protected void dispatchCreate(Bundle state) {
        }

        @Implementation
        protected Bundle saveInstanceState() {
            return null;
        }

        @Implementation
        protected void dispatchResume() {
            if (current != null && !resumed) {
                screens.get(current).resume();
            }
            resumed = true;
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (current != null && resumed) {
                screens.get(current).pause();
            }
            resumed = false;
        }

        @Implementation
        protected void dispatchStop() {
            if (current != null) {
                screens.get(current).stop();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            for (ActivityController<? extends Activity> screen : screens.values()) {
                screen.destroy();
            }
            screens.clear();
            current = null;
        }

        @Implementation
        protected void removeAllActivities() {
            dispatchDestroy(true);
        }
    }
}

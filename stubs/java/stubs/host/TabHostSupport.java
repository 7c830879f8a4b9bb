/*
 * The phone's support for screens shown inside a tab host (TabActivity, LocalActivityManager), which Robolectric
 * lacks: its TabHost and TabSpec stand-ins never start a tab's screen, its Activity stand-in has no parent for an
 * embedded screen, and its platform refuses to launch one while the SDK-sandbox check is switched on. The shadows
 * below let the real TabHost and TabSpec code run (add them to @Config(shadows = ...)); install() switches the
 * sandbox check off, as a phone without SDK sandboxes has it, and gives each embedded screen its tab host as parent.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class TabHostSupport {

    /** The real TabHost runs: a tab's screen is started and shown. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
        @RealObject
        private TabHost realTabHost;

        @Implementation
        protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            Shadow.invokeConstructor(TabHost.class, realTabHost, ClassParameter.from(Context.class, context),
                    ClassParameter.from(AttributeSet.class, attrs), ClassParameter.from(int.class, defStyleAttr),
                    ClassParameter.from(int.class, defStyleRes));
        }
    }

    /** The real TabActivity runs: its tab host is the one in its layout. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    /** The real TabSpec runs: a tab keeps the screen it is to show. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private TabHostSupport() {
    }

    public static void install(Application app) {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                Activity parent = ReflectionHelpers.getField(activity, "mParent");
                if (parent != null) {
                    shadowOf(activity).setParent(parent);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}

/*
 * What a phone has and Robolectric lacks, for the start command's host and for tests of the app's screens:
 * - screens shown inside a tab host (TabActivity, LocalActivityManager): Robolectric's TabHost and TabSpec stand-ins
 *   never start a tab's screen, its Activity stand-in has no parent for an embedded screen, and its platform refuses
 *   to launch one while the SDK-sandbox check is on. The shadows below let the real TabHost, TabSpec and TabActivity
 *   code run (add them to @Config(shadows = ...)); install() switches the sandbox check off, as a phone without SDK
 *   sandboxes has it, and gives each embedded screen its tab host as parent;
 * - results for screens inside a tab host (ChildResults), which Robolectric hands to the tab host itself;
 * - an activity's focused view (FocusedActivity), which Robolectric leaves to tests to set;
 * - sounds (install()): the app's own sounds play, and there is a default notification sound, which the ringtone
 *   settings show.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class PhoneSupport {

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

    /**
     * A screen inside a tab host that asks for a result gets it, as on a phone: the request names the screen (its
     * embedded id), and the tab host hands the result on to it. Robolectric names no screen, so the tab host kept it.
     */
    @Implements(Instrumentation.class)
    public static class ChildResults extends ShadowInstrumentation {
        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token,
                Activity target, Intent intent, int requestCode, Bundle options) {
            String embeddedId = target == null ? null : ReflectionHelpers.getField(target, "mEmbeddedID");
            return execStartActivity(who, thread, token, embeddedId, intent, requestCode, options);
        }
    }

    /** An activity's focused view is the one its window has focused (Robolectric's is only what a test set). */
    @Implements(Activity.class)
    public static class FocusedActivity extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        @Override
        protected View getCurrentFocus() {
            return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
        }
    }

    /**
     * The real TabActivity runs: its tab host is the one in its layout; a result for one of its screens goes to that
     * screen, as ActivityGroup hands it on (Robolectric's delivery misses that step).
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
        @RealObject
        private TabActivity realTabActivity;

        @Override
        public void internalCallDispatchActivityResult(String who, int requestCode, int resultCode, Intent data) {
            Activity screen = who == null ? null : realTabActivity.getLocalActivityManager().getActivity(who);
            if (screen == null) {
                super.internalCallDispatchActivityResult(who, requestCode, resultCode, data);
                return;
            }
            ReflectionHelpers.callInstanceMethod(Activity.class, screen, "onActivityResult",
                    ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
                    ClassParameter.from(Intent.class, data));
        }
    }

    /** The real TabSpec runs: a tab keeps the screen it is to show. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The phone's one notification sound. */
    public static final Uri SOUND = Uri.parse("content://media/internal/audio/media/10");

    private PhoneSupport() {
    }

    public static void install(Application app) {
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, SOUND.toString());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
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

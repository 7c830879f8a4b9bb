/*
 * What a phone has and Robolectric lacks, for the start command's host and for tests of the app's screens:
 * - results for screens inside a tab host (ChildResults: the request names the screen; TabScreens.Group hands the
 *   result on to it), which Robolectric hands to the tab host itself;
 * - an activity's focused view (FocusedActivity), which Robolectric leaves to tests to set;
 * - sounds (install()): the app's own sounds play, and there is a default notification sound, which the ringtone
 *   settings show.
 * src/test/resources/robolectric.properties installs the shadows for the host and every test; install() is called
 * by the host's Application and by tests that need the sounds.
 */
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public final class PhoneSupport {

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
            // The result goes to target's embedded id, as the framework sends it; a null target,
            // or one not inside a tab host, names no screen.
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

    /** The phone's one notification sound. */
    public static final Uri SOUND = Uri.parse("content://media/internal/audio/media/10");

    private PhoneSupport() {
    }

    public static void install(Application app) {
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, SOUND.toString());
        // Replaces the 2 s provider of PhoneHardware.setUp and is replaced by it: whichever runs
        // last sets every file's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }
}

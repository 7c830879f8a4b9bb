/*
 * Host for the start command: stands in for the Android system on a phone. It launches the app under Robolectric
 * as the home screen does (the MAIN/LAUNCHER activity that the PackageManager finds in the manifest), keeps the
 * back stack, runs the activity lifecycle, delivers activity results and lets real time pass so that the app's
 * network threads finish. It reaches the app only as a user does: it taps views, types into fields, picks list
 * rows, presses back and waits. After the launch and after each step it prints what the screen shows and saves a
 * PNG of it (target/screens/step-NN.png; the printout also goes to target/screens/run.txt).
 *
 * Run: ./start [steps-file], i.e. mvn test -Dtest=AppHost -Dsteps=FILE -Dsurefire.failIfNoSpecifiedTests=false
 * Steps, one a line (blank lines and lines starting with # are skipped); they act on the window on top, which is
 * the last dialog shown while one shows (as on a phone, it takes the touches), else the activity on top:
 *   tap ID [N]       click the view (a list row without a listener of its own: the list's item click; a field
 *                    is focused first); N: the Nth shown view with that id (from 0), e.g. the same button of row N
 *   drag ID DY       put a finger on the view, move it DY pixels down (negative: up) and lift it (a pull on a list)
 *   trace ID X,Y...  put a finger on the first point, move it through the others, lift it; points are fractions
 *                    of the view's width and height (0 to 1), e.g. a pattern drawn on a lock pad
 *   hold ID [N]      press and hold the view (as tap; on a list row: the list's long click on that row); on a
 *                    list ID and N: its row N
 *   press ID MS      put a finger on the view, keep it there MS milliseconds, lift it (a push-to-talk button;
 *                    the talk that reached the camera stand-in is printed)
 *   type ID TEXT...  focus the field, set its text, then move the focus on (so leave-the-field checks run); ID "-":
 *                    the first text field in the window on top (one without an id, as in a dialog)
 *   pick ID N        click row N (from 0, headers counted) of the list ID; on a spinner: select choice N; on a seek
 *                    bar: move it to N
 *   back [N]         the back key (N times in a row, without waiting in between)
 *   wait MS          let MS milliseconds pass
 *   button TEXT      click the visible button (else clickable text) whose text is TEXT
 *   swipe ID up|down|left|right  drag a finger over the view that way (down at the top of a list: pull to
 *                    refresh; left on a pager: the next page)
 *   camera SID       a new camera SID beside the phone reads the Wi-Fi setup the app shows (QR code) or played last
 *                    (sound wave) and joins the cloud stand-in (NewCamera); camera SID in offline mode hears work
 *                    mode's sound wave and is online again
 *   sms UID ID       type into the field ID the code that the cloud stand-in texted to UID (its owner reads it out)
 *   push TEXT        a push message with this text reaches the app through the Umeng push stand-in (the app's
 *                    service for com.umeng.message.RECEIVE); notifications the app posts are printed, numbered
 *   notification N   tap notification N (from 0) in the status bar
 *   network off|on   the phone loses its network (its Wi-Fi goes down, with the connectivity broadcast, and the
 *                    cloud stand-in stops answering), or gets it back
 *   pinch ID F       put two fingers on the view and move them apart (F above 1) or together (below 1) until they
 *                    are F times as far apart as at first, then lift them (zoom)
 *   doubletap ID     two quick taps in the middle of the view, as a finger makes them
 *   stub HOOK        call a hook of the cloud stand-in that the run started (/_stub/HOOK, e.g.
 *                    setAppVersion?version=1.2&minVersion=1.1) and print its reply
 *   photo USER FILE  a picture (NAME.jpg) or recording (NAME.mp4) that live view saved earlier, at the time NAME
 *                    (yyyyMMddHHmmss), is on the phone: in USER's screenshot folder and in the media store
 *   sdcard off|on|full  the phone's SD card is taken out, or put back (2 GB free), or put back nearly full (10 MB)
 * A drop-down (PopupWindow) that shows is a window too: the list in it can be picked from. ID is the name of a
 * resource id: btn_login (the app's), or android:id/button1 (the framework's); a leading # is allowed. The
 * printout shows each view's id next to its text. After each step the host waits until the screen stays the same
 * and the app has no work under way (at most the settle time); texts that came up during the step and are gone by
 * then (an alert bar that hides itself) are printed as "shown for a moment". Hints that the app puts on the screen
 * as windows of their own (OnScreenHint) are printed as "hint:", and the sound that the phone's speaker played
 * during the step as "speaker:". Another app that the app opens (a video player, the Wi-Fi settings) comes on top
 * of it: the app's screen is paused and stopped, and the user is back in it at the next step (a "back" step is the
 * back key in the other app). The phone's ringtone picker answers at once with the phone's notification sound.
 * The phone's clock shows the real time.
 * System properties: steps (file), settle (longest automatic wait after a step, ms, default 5000; the launch waits at
 * least the default), cam.server (use this server instead of starting the cloud stand-in), log (print the app's
 * android.util.Log output).
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinor.util.AppConfig;
import com.umeng.message.UmengBaseIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, qualifiers = "w320dp-h533dp-hdpi", shadows = {Rgb565Bitmap.class, SurfaceScreen.class})
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {

    /** One tick of the clock: real time passes, then the main looper runs what came due. */
    private static final long TICK_MS = 20;
    /** The screen is taken as settled when nothing changed and nothing was pending for this long. */
    private static final long QUIET_MS = 400;
    private static final long SETTLE_MS = 5000;
    /** Code of these packages is not the app's own (see appBusy). */
    private static final String[] SYSTEM_CODE = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "android.",
            "androidx.", "com.android.", "dalvik.", "libcore.", "org.robolectric.", "org.junit.", "junit.",
            "org.apache.maven.", "com.google.", "org.conscrypt.", "org.bouncycastle.", "stubs."};

    /** An activity on the back stack, with the state the host has brought it to. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Entry caller;
        final Intent requestIntent;
        final int requestCode;
        boolean resumed;
        boolean stopped;
        final List<Object[]> results = new ArrayList<>();

        Entry(ActivityController<? extends Activity> controller, Entry caller, Intent requestIntent, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.caller = caller;
            this.requestIntent = requestIntent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final File screens = new File("target/screens");
    private Application app;
    private String pkg;
    private Activity firstActivity;
    private PrintStream out;
    private int toastsSeen;
    private volatile Throwable crash;
    /** The longest wait after a step (-Dsettle); the launch waits at least the default for the app's start. */
    private long settleMs;
    private final NewCamera camera = new NewCamera();
    /** Sound that the phone's speaker played since the last printout, in microseconds. */
    private final AtomicLong played = new AtomicLong();
    private int pushes;
    /** Another app that the app opened is on top of it: the user comes back at the next step. */
    private boolean away;
    /** The screen's lines before the step, and those that came up during it. */
    private Set<String> beforeStep = new HashSet<>();
    private final Set<String> glimpsed = new LinkedHashSet<>();
    private Object glimpseOwner;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        settleMs = Long.getLong("settle", SETTLE_MS);
        PhoneHardware.setUp(app);
        ShadowAudioTrack.addAudioDataListener(camera);
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.addAndGet(audio.length * 1000000L
                / Math.max(1, format.getSampleRate() * format.getChannelCount() * 2)));
        screens.mkdirs();
        File[] old = screens.listFiles((d, n) -> n.startsWith("step-") && n.endsWith(".png"));
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        out = new PrintStream(new Tee(System.out, new FileOutputStream(new File(screens, "run.txt"))), true,
                StandardCharsets.UTF_8);
        if (System.getProperty("log") != null) {
            ShadowLog.stream = out;
        }
        // the app may end its process (System.exit, as the live view does when it is left)
        System.setSecurityManager(new ProcessExit.Watch());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (crash == null) {
                crash = new RuntimeException("uncaught in thread \"" + t.getName() + "\"", e);
            }
        });
        try {
            out.println("server: " + HostApplication.serverUrl);
            checkApplicationClass();
            List<String> steps = readSteps();
            int n = 0;
            String step = "launch";
            try {
                out.println("== step 0: launch");
                launch();
                settle(Math.max(settleMs, SETTLE_MS));
                if (crash == null) {
                    show(n);
                }
                for (String s : steps) {
                    if (crash != null || stack.isEmpty()) {
                        break;
                    }
                    step = s;
                    n++;
                    out.println("== step " + n + ": " + step);
                    beforeStep = new HashSet<>(Arrays.asList(signature().split("\n")));
                    try {
                        perform(step);
                    } catch (ProcessExit.Ended e) {
                        out.println(ProcessExit.NOTE);
                    }
                    settle(settleMs);
                    if (crash == null) {
                        show(n);
                    }
                }
            } catch (Throwable e) {
                crash = crash == null ? e : crash;
            }
            if (crash != null) {
                out.println("!! the app crashed at step " + n + " (" + step + "); on a phone: \"Cam has stopped\"");
                printCrash(crash, "");
            } else if (stack.isEmpty() && firstActivity != null) {
                out.println("(the app has closed: no activity is left"
                        + (n < steps.size() ? "; the " + (steps.size() - n) + " steps after this one were not run)" : ")"));
            }
        } finally {
            HostApplication.savePhone(RuntimeEnvironment.getApplication());
            HostApplication.stopCloud();
            Thread.setDefaultUncaughtExceptionHandler(before);
            System.setSecurityManager(null);
            out.flush();
        }
    }

    /** The crash's stack trace down to where the host called into the app (the frames below are the host's). */
    private void printCrash(Throwable t, String prefix) {
        out.println(prefix + t);
        for (StackTraceElement f : t.getStackTrace()) {
            out.println("\tat " + f);
            if (f.getClassName().startsWith("stubs.host.")) {
                out.println("\t...");
                break;
            }
        }
        if (t.getCause() != null && t.getCause() != t) {
            printCrash(t.getCause(), "Caused by: ");
        }
    }

    /** HostApplication stands in for the manifest's Application class, so it must extend that class. */
    private void checkApplicationClass() throws IOException {
        File manifest = new File("src/main/AndroidManifest.xml");
        String xml = manifest.exists() ? new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8) : "";
        Matcher m = Pattern.compile("<application[^>]*?android:name=\"([^\"]+)\"").matcher(xml);
        if (m.find()) {
            String declared = m.group(1).startsWith(".") ? pkg + m.group(1) : m.group(1);
            if (!declared.equals(HostApplication.class.getSuperclass().getName())) {
                error("the manifest's Application is " + declared + ", but HostApplication extends "
                        + HostApplication.class.getSuperclass().getName() + ": make it extend " + declared);
            }
        }
    }

    // ---- launching and the back stack ----

    /** Starts the app as the home screen does: the activity that answers MAIN/LAUNCHER in the manifest. */
    private void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            error("the manifest declares no MAIN/LAUNCHER activity: there is nothing to launch");
            return;
        }
        ActivityInfo info = found.get(0).activityInfo;
        main.setPackage(null);
        main.setClassName(info.packageName, info.name);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        push(info, main, -1, null);
        afterTick();
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Takes up the activities the app started since the last look, and the ones that finished. */
    private void afterTick() throws Exception {
        if (firstActivity != null) {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(firstActivity).getNextStartedActivityForResult()) != null) {
                // The caller is the activity on top: only it takes the user's input.
                start(started.intent, started.requestCode, started.requestCode >= 0 ? top() : null);
            }
        }
        reap();
    }

    private void start(Intent intent, int requestCode, Entry caller) throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName cn = intent.getComponent();
        ActivityInfo info = null;
        if (cn == null) {
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            info = ri == null ? null : ri.activityInfo;
        } else {
            try {
                info = pm.getActivityInfo(cn, 0);
            } catch (PackageManager.NameNotFoundException e) {
                if (pkg.equals(cn.getPackageName())) {
                    throw new ActivityNotFoundException("Unable to find explicit activity class "
                            + cn.toShortString() + "; have you declared this activity in your AndroidManifest.xml?");
                }
            }
        }
        if (info == null || !pkg.equals(info.packageName)) {
            if (RingtoneManager.ACTION_RINGTONE_PICKER.equals(intent.getAction()) && caller != null) {
                // the phone's picker: the user picks the phone's notification sound
                out.println("-> the phone's ringtone picker: picked " + PhoneSupport.SOUND);
                caller.results.add(new Object[] {intent, Activity.RESULT_OK,
                        new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, PhoneSupport.SOUND)});
                toFront(caller);
                return;
            }
            out.println("-> outside the app (another app opens on top of it): " + intent);
            if (caller != null) {
                caller.results.add(new Object[] {intent, Activity.RESULT_CANCELED, null});
            }
            Entry e = top();
            if (e != null && e.resumed) {
                e.controller.windowFocusChanged(false);
                e.controller.userLeaving().pause();
                e.resumed = false;
                e.controller.saveInstanceState(new Bundle());
                e.controller.stop();
                e.stopped = true;
            }
            away = e != null;
            return;
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : stack) {
                e.activity.finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask) {
            int at = -1;
            for (int i = stack.size() - 1; i >= 0 && at < 0; i--) {
                Entry e = stack.get(i);
                if (!e.activity.isFinishing() && e.activity.getClass().getName().equals(info.name)) {
                    at = i;
                }
            }
            if (at >= 0) {
                Entry existing = stack.get(at);
                for (int i = at + 1; i < stack.size(); i++) {
                    stack.get(i).activity.finish();
                }
                if (singleTop || singleTask) {
                    reap();
                    newIntent(existing, intent);
                    return;
                }
                existing.activity.finish();
            }
        } else if (singleTop && top() != null && top().activity.getClass().getName().equals(info.name)) {
            newIntent(top(), intent);
            return;
        }
        push(info, intent, requestCode, caller);
    }

    private void push(ActivityInfo info, Intent intent, int requestCode, Entry caller) throws Exception {
        Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
        Entry previous = top();
        if (previous != null && previous.resumed) {
            previous.controller.windowFocusChanged(false);
            previous.controller.userLeaving().pause();
            previous.resumed = false;
        }
        Entry e = new Entry(Robolectric.buildActivity(type, intent), caller, intent, requestCode);
        if (firstActivity == null) {
            firstActivity = e.activity;
        }
        stack.add(e);
        e.controller.setup();
        e.controller.windowFocusChanged(true);
        e.resumed = true;
        if (previous != null && !previous.stopped) {
            if (!previous.activity.isFinishing()) {
                previous.controller.saveInstanceState(new Bundle());
            }
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    private void newIntent(Entry e, Intent intent) {
        boolean wasResumed = e.resumed;
        if (wasResumed) {
            e.controller.pause();
            e.resumed = false;
        }
        e.controller.newIntent(intent);
        toFront(e);
    }

    /** Brings the activity back on top: restarted if it was stopped, its results delivered, then resumed. */
    private void toFront(Entry e) {
        if (e != top()) {
            return;
        }
        if (e.resumed && e.results.isEmpty()) {
            return;
        }
        if (e.resumed) {
            e.controller.pause();
            e.resumed = false;
        }
        if (e.stopped) {
            e.controller.restart();
            e.stopped = false;
        }
        for (Object[] r : e.results) {
            shadowOf(e.activity).receiveResult((Intent) r[0], (Integer) r[1], (Intent) r[2]);
        }
        e.results.clear();
        e.controller.resume();
        e.controller.windowFocusChanged(true);
        e.resumed = true;
    }

    /** Takes the activities that called finish() off the stack: results go back, and they are destroyed. */
    private void reap() {
        List<Entry> gone = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity.isFinishing()) {
                gone.add(stack.remove(i));
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (Entry e : gone) {
            if (e.resumed) {
                e.controller.pause();
                e.resumed = false;
            }
            if (e.caller != null && e.requestCode >= 0) {
                ShadowActivity s = shadowOf(e.activity);
                e.caller.results.add(new Object[] {e.requestIntent, s.getResultCode(), s.getResultIntent()});
            }
        }
        if (top() != null) {
            toFront(top());
        }
        for (Entry e : gone) {
            if (!e.stopped) {
                e.controller.stop();
                e.stopped = true;
            }
            e.controller.destroy();
        }
    }

    // ---- time ----

    /** Lets real time pass while the main looper runs, as on a phone. */
    private void tick() throws Exception {
        Thread.sleep(TICK_MS);
        try {
            // the phone's clock keeps the real time (HostApplication set it; Robolectric's wall clock is its uptime)
            long behind = System.currentTimeMillis() - SystemClock.uptimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind)));
        } catch (ProcessExit.Ended e) {
            out.println(ProcessExit.NOTE);
        }
        afterTick();
    }

    private void pass(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && crash == null && !stack.isEmpty()) {
            tick();
            glimpse(signature());
        }
    }

    /** Waits until the screen stays the same and the app has nothing under way, at most maxMs. */
    private void settle(long maxMs) throws Exception {
        long start = System.currentTimeMillis();
        long quietSince = start;
        String last = null;
        while (crash == null && !stack.isEmpty() && System.currentTimeMillis() - start < maxMs) {
            tick();
            String now = signature();
            glimpse(now);
            if (!now.equals(last) || appBusy()) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= QUIET_MS) {
                return;
            }
        }
    }

    /** Keeps the texts that came up since the step began (an alert bar that hides again, a dialog that closes). */
    private void glimpse(String screen) {
        Object owner = top() == null ? null : top().activity;
        if (owner != glimpseOwner) {
            glimpsed.clear(); // only what came and went on the screen that shows at the end
            glimpseOwner = owner;
        }
        for (String line : screen.split("\n")) {
            if (!beforeStep.contains(line) && !line.startsWith("dialog ") && !line.startsWith("toasts ")
                    && !line.equals(top() == null ? "" : top().activity.toString())) {
                glimpsed.add(line);
            }
        }
    }

    /** The app has work under way: a thread of its own runs, or the main looper has a message of it due soon. */
    private boolean appBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() != Thread.currentThread() && t.getKey().isAlive() && runsAppCode(t.getValue())) {
                return true;
            }
        }
        MessageQueue queue = Looper.getMainLooper().getQueue();
        try {
            synchronized (queue) {
                Message m = ReflectionHelpers.getField(queue, "mMessages");
                long soon = SystemClock.uptimeMillis() + 2500;
                for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
                    if (m.getWhen() <= soon && isAppMessage(m)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException noSuchField) {
            return !shadowOf(Looper.getMainLooper()).isIdle();
        }
        return false;
    }

    private static boolean runsAppCode(StackTraceElement[] frames) {
        for (StackTraceElement f : frames) {
            if (!isSystemCode(f.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** A message of the app's own: its handler or its runnable is the app's (not drawing, a cursor blink...). */
    private static boolean isAppMessage(Message m) {
        Object target = m.getTarget();
        if (target != null && target.getClass() == Handler.class) {
            target = ReflectionHelpers.getField(target, "mCallback");
        }
        return isAppCode(target) || isAppCode(m.getCallback());
    }

    private static boolean isAppCode(Object o) {
        return o != null && !isSystemCode(o.getClass().getName());
    }

    private static boolean isSystemCode(String className) {
        for (String p : SYSTEM_CODE) {
            if (className.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    private String signature() {
        Entry e = top();
        if (e == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(e.activity.toString());
        for (String line : texts(e.activity.getWindow().getDecorView())) {
            b.append('\n').append(line);
        }
        for (Dialog d : dialogs()) {
            b.append("\ndialog ").append(d);
            for (String line : texts(d.getWindow().getDecorView())) {
                b.append('\n').append(line);
            }
        }
        for (View hint : hints()) {
            for (String line : texts(hint)) {
                b.append('\n').append(line);
            }
        }
        return b.append("\ntoasts ").append(ShadowToast.shownToastCount()).toString();
    }

    // ---- steps ----

    private List<String> readSteps() throws IOException {
        String file = System.getProperty("steps", "");
        List<String> steps = new ArrayList<>();
        if (!file.isEmpty()) {
            for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    steps.add(line);
                }
            }
        }
        return steps;
    }

    private void perform(String step) throws Exception {
        String[] w = step.split("\\s+", 3);
        String verb = w[0];
        String arg = w.length > 1 ? w[1] : "";
        String rest = step.substring(verb.length()).trim();
        if (away) {
            // the user leaves the other app (its back key, when the step is one) and is back in this one
            away = false;
            toFront(top());
            tick();
            if (verb.equals("back")) {
                int more = arg.isEmpty() ? 0 : Integer.parseInt(arg) - 1;
                if (more <= 0) {
                    return;
                }
                arg = String.valueOf(more);
            }
        }
        switch (verb) {
            case "tap":
                tap(arg, w.length > 2 ? w[2] : "");
                break;
            case "drag":
                drag(arg, w.length > 2 ? w[2] : "");
                break;
            case "trace":
                trace(arg, w.length > 2 ? w[2].trim().split("\\s+") : new String[0]);
                break;
            case "hold":
                hold(arg, w.length > 2 ? w[2] : "");
                break;
            case "press":
                press(arg, w.length > 2 ? w[2] : "");
                break;
            case "type": {
                View v = arg.equals("-") ? firstField() : find(arg);
                if (v == null) {
                    return;
                }
                if (!(v instanceof EditText) || !v.isShown() || !v.isEnabled()) {
                    error("#" + arg + " is not a visible, enabled text field");
                    return;
                }
                v.requestFocus();
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                tick();
                View next = v.focusSearch(View.FOCUS_FORWARD);
                if (next == null || next == v || !next.requestFocus()) {
                    v.clearFocus();
                }
                break;
            }
            case "pick":
                pick(arg, w.length > 2 ? w[2] : "");
                break;
            case "back":
                for (int i = arg.isEmpty() ? 1 : Integer.parseInt(arg); i > 0 && !stack.isEmpty(); i--) {
                    back();
                    tick();
                }
                break;
            case "wait":
                try {
                    pass(Long.parseLong(arg));
                } catch (NumberFormatException e) {
                    error("wait takes milliseconds: " + step);
                }
                break;
            case "button":
                button(rest);
                break;
            case "camera":
                camera(arg);
                break;
            case "sms": {
                String code = HostApplication.cloud == null ? null : HostApplication.cloud.smsCode(arg);
                if (code == null || w.length < 3) {
                    error("sms takes a user and a field, and needs a code the cloud stand-in sent: sms UID ID");
                } else {
                    perform("type " + w[2] + " " + code);
                }
                break;
            }
            case "swipe":
                swipe(arg, w.length > 2 ? w[2] : "");
                break;
            case "push":
                push(rest);
                break;
            case "notification":
                notification(arg);
                break;
            case "network":
                if (HostApplication.cloud == null || !(arg.equals("off") || arg.equals("on"))) {
                    error(HostApplication.cloud == null ? "the network of another server is not the host's" : "network off|on");
                } else {
                    HostApplication.cloud.setReachable(arg.equals("on"));
                    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(arg.equals("on")
                            ? PhoneHardware.wifi() : null);
                    broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                }
                break;
            case "pinch":
                pinch(arg, w.length > 2 ? w[2] : "");
                break;
            case "doubletap":
                doubleTap(arg);
                break;
            case "stub":
                stub(rest);
                break;
            case "photo":
                photo(arg, w.length > 2 ? w[2] : "");
                break;
            case "sdcard":
                if (!(arg.equals("off") || arg.equals("on") || arg.equals("full"))) {
                    error("sdcard off|on|full");
                } else {
                    ShadowEnvironment.setExternalStorageState(arg.equals("off") ? Environment.MEDIA_REMOVED
                            : Environment.MEDIA_MOUNTED);
                    int free = arg.equals("full") ? 10 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE : HostApplication.SD_BLOCKS / 2;
                    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), HostApplication.SD_BLOCKS, free, free);
                }
                break;
            default:
                error("unknown step: " + step + " (steps: tap ID [N], type ID TEXT, pick ID N, back [N], wait MS,"
                        + " button TEXT, hold ID [N], press ID MS, swipe ID up|down|left|right, drag ID DY, trace ID X,Y..., push TEXT,"
                        + " notification N, network off|on, photo USER FILE, sdcard off|on|full, camera SID, sms UID ID,"
                        + " pinch ID F, doubletap ID, stub HOOK)");
        }
    }

    /** A new camera reads the setup the app sent it and joins the cloud stand-in. */
    private void camera(String sid) {
        if (sid.isEmpty() || HostApplication.cloud == null) {
            error("camera takes a serial number and needs the cloud stand-in: camera SID");
            return;
        }
        String read = camera.join(HostApplication.cloud, top() == null ? null : top().activity, sid);
        out.println(read == null ? "the camera read no setup from the phone"
                : read.equals(NewCamera.SIGNAL_ONLINE) ? "camera " + sid + " heard the sound wave to leave offline mode: it is online"
                : "camera " + sid + " read \"" + read.replace('\u0001', '|') + "\" and joined the cloud");
    }

    private void tap(String id, String nth) {
        View v = nth.isEmpty() ? find(id) : findNth(id, nth);
        if (v == null) {
            return;
        }
        if (!v.isShown() || !v.isEnabled()) {
            error("#" + id + " is " + (v.isShown() ? "disabled" : "not visible") + ": a tap does nothing");
            return;
        }
        if (v instanceof AdapterView) {
            error("#" + id + " is a list: use pick " + id + " N");
            return;
        }
        if (v.isFocusableInTouchMode()) {
            v.requestFocus();
        }
        if (!v.hasOnClickListeners()) {
            // A tap on a list row without a listener of its own is the list's item click.
            for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
                if (child.getParent() instanceof AdapterView && !(child.getParent() instanceof AbsSpinner)) {
                    AdapterView<?> list = (AdapterView<?>) child.getParent();
                    int position = list.getPositionForView(child);
                    if (position != AdapterView.INVALID_POSITION) {
                        list.performItemClick(child, position, list.getItemIdAtPosition(position));
                        return;
                    }
                }
            }
        }
        v.performClick();
    }

    /** A finger put on the view's centre, moved DY pixels down (up when negative) in small moves, and lifted. */
    private void drag(String id, String dy) {
        View v = find(id);
        int distance;
        try {
            distance = Integer.parseInt(dy.trim());
        } catch (NumberFormatException e) {
            error("drag takes pixels: drag " + id + " DY");
            return;
        }
        if (v == null) {
            return;
        }
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int moves = Math.max(1, Math.abs(distance) / 30);
        for (int i = 1; i <= moves; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + distance * i / (float) moves, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + moves * 10 + 10, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    /** A finger put on the first point, moved through the others and lifted; points are X,Y fractions of the view. */
    private void trace(String id, String[] points) {
        View v = find(id);
        if (v == null) {
            return;
        }
        long t = SystemClock.uptimeMillis();
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < points.length; i++) {
            String[] xy = points[i].split(",");
            float x;
            float y;
            try {
                x = Float.parseFloat(xy[0]) * v.getWidth();
                y = Float.parseFloat(xy[1]) * v.getHeight();
            } catch (RuntimeException e) {
                error("trace takes points X,Y (fractions of the view, 0 to 1): trace " + id + " 0.2,0.2 0.5,0.5");
                return;
            }
            for (int step = i == 0 ? 4 : 1; step <= 4; step++) { // moves in small steps, as a finger does
                float px = lastX + (x - lastX) * step / 4;
                float py = lastY + (y - lastY) * step / 4;
                int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                v.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, action, px, py, 0));
                frame(v);
            }
            lastX = x;
            lastY = y;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, lastX, lastY, 0));
    }

    /** The next frame, as a phone draws one between a finger's moves: the view draws what it shows now. */
    private static void frame(View v) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        bitmap.recycle();
    }

    /**
     * Two fingers put down on the view's diagonal, either side of its middle, moved apart (or together) until they
     * are f times as far apart as at first, and lifted; the wider of the two spans is 90% of the diagonal.
     */
    private void pinch(String id, String f) {
        View v = find(id);
        float factor;
        try {
            factor = Float.parseFloat(f.trim());
        } catch (NumberFormatException e) {
            factor = 0;
        }
        if (factor <= 0) {
            error("pinch takes how many times as far apart the fingers end, above 0: pinch " + id + " 2");
            return;
        }
        if (v == null) {
            return;
        }
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        float far = 0.45f; // half the wider span, as a fraction of the diagonal
        float end = factor >= 1 ? far : far * factor;
        float start = end / factor;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            at[i] = new MotionEvent.PointerCoords();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i].pressure = 1;
            at[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 12; i++) {
            float half = start + (end - start) * Math.max(0, Math.min(10, i - 1)) / 10f;
            at[0].x = x - half * v.getWidth();
            at[0].y = y - half * v.getHeight();
            at[1].x = x + half * v.getWidth();
            at[1].y = y + half * v.getHeight();
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP
                    : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : i == 11 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, i == 0 || i == 12 ? 1 : 2, fingers, at,
                    0, 0, 1, 1, 0, 0, 0, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
            frame(v);
        }
    }

    /** Two taps in the middle of the view, 100 ms apart, as the looper's clock counts them. */
    private void doubleTap(String id) throws Exception {
        View v = find(id);
        if (v == null) {
            return;
        }
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        for (int tap = 0; tap < 2; tap++) {
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A GET of the cloud stand-in's hook /_stub/HOOK, its reply printed. */
    private void stub(String hook) throws IOException {
        if (HostApplication.cloud == null || hook.isEmpty()) {
            error(HostApplication.cloud == null ? "another server's hooks are not the host's"
                    : "stub HOOK, e.g. stub lastRequest");
            return;
        }
        URL url = new URL(HostApplication.cloud.baseUrl() + "_stub/" + hook);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            out.println("stub " + hook + ": " + http.getResponseCode() + " "
                    + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim()));
        }
    }

    /** A long press: on a part of a list row, the list's long click on that row; on a list and N, on its row N. */
    private void hold(String id, String nth) {
        if (!nth.isEmpty() && find(id) instanceof AdapterView) {
            holdRow(id, nth);
            return;
        }
        View v = nth.isEmpty() ? find(id) : findNth(id, nth);
        for (View child = v; child != null && child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView && ((AdapterView<?>) child.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.getOnItemLongClickListener().onItemLongClick(list, child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        if (v != null) {
            v.performLongClick();
        }
    }

    /** A finger kept on the view for ms milliseconds while time passes, then lifted. */
    private void press(String id, String ms) throws Exception {
        long hold;
        try {
            hold = Long.parseLong(ms.trim());
        } catch (NumberFormatException e) {
            error("press takes milliseconds: press " + id + " MS");
            return;
        }
        View v = find(id);
        if (v == null) {
            return;
        }
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int packets = HostApplication.camera == null ? 0 : HostApplication.camera.talkPackets();
        int frames = HostApplication.camera == null ? 0 : HostApplication.camera.talkFrames();
        pass(hold);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        if (HostApplication.camera != null && HostApplication.camera.talkPackets() > packets) {
            // each Speex frame is 20 ms of the user's voice
            out.printf("camera: heard %d talk packets (%.1f s of voice)%n", HostApplication.camera.talkPackets() - packets,
                    (HostApplication.camera.talkFrames() - frames) * 0.02);
        }
    }

    private void pick(String id, String index) {
        View v = find(id);
        if (v == null) {
            return;
        }
        if (v instanceof SeekBar && v.isShown()) {
            try {
                ((SeekBar) v).setProgress(Integer.parseInt(index));
            } catch (NumberFormatException e) {
                error("pick takes a number: pick " + id + " N");
            }
            return;
        }
        if (!(v instanceof AdapterView) || !v.isShown()) {
            error("#" + id + " is not a visible list");
            return;
        }
        AdapterView<?> list = (AdapterView<?>) v;
        Adapter adapter = list.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int position;
        try {
            position = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            error("pick takes a row number: pick " + id + " N");
            return;
        }
        if (position < 0 || position >= count) {
            error("#" + id + " has no row " + index + " (it has " + count + ")");
            return;
        }
        if (list instanceof AbsSpinner) {
            list.setSelection(position);
            return;
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        for (View part : all(row)) {
            if (part.hasOnClickListeners() && part.isShown()) {
                part.performClick(); // the row's own tap target, under the finger
                return;
            }
        }
        list.performItemClick(row, position, adapter.getItemId(position));
    }

    private void holdRow(String id, String index) {
        View v = find(id);
        if (v == null) {
            return;
        }
        if (!v.isShown()) {
            error("#" + id + " is not visible: a long press does nothing");
            return;
        }
        if (!(v instanceof AdapterView)) {
            v.performLongClick();
            return;
        }
        AdapterView<?> list = (AdapterView<?>) v;
        int position;
        try {
            position = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            error("#" + id + " is a list: hold " + id + " N");
            return;
        }
        if (position < 0 || position >= list.getCount()) {
            error("#" + id + " has no row " + index + " (it has " + list.getCount() + ")");
            return;
        }
        if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list,
                    list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        }
    }

    /** A finger put down in the middle of the view, moved 400 pixels up, down, left or right, and lifted. */
    private void swipe(String id, String direction) {
        View v = find(id);
        if (v == null) {
            return;
        }
        int step = direction.matches("up|left") ? -40 : direction.matches("down|right") ? 40 : 0;
        boolean across = direction.matches("left|right");
        if (step == 0 || !v.isShown()) {
            error(step == 0 ? "swipe takes a direction: swipe " + id + " up" : "#" + id + " is not visible");
            return;
        }
        long start = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float moved = step * Math.min(i, 10);
            MotionEvent event = MotionEvent.obtain(start, start + i * 20, action, across ? x + moved : x,
                    across ? y : y + moved, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Umeng's push service hands a message to the app's push service, which runs it on its own thread. */
    private void push(String text) throws Exception {
        Intent intent = new Intent(UmengBaseIntentService.RECEIVE).setPackage(pkg);
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) {
            error("the manifest declares no service for " + UmengBaseIntentService.RECEIVE + ": no push reaches the app");
            return;
        }
        pushes++;
        JSONObject body = new JSONObject().put("msg_id", "push" + pushes)
                .put("title", app.getPackageManager().getApplicationLabel(app.getApplicationInfo())).put("text", text);
        intent.setClassName(pkg, found.get(0).serviceInfo.name).putExtra("body", body.toString());
        Robolectric.buildService(Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class), intent)
                .create().startCommand(0, pushes);
    }

    /**
     * A broadcast as the phone delivers it: each receiver whose filter matches gets it with the context that
     * registered it. Robolectric's activities share the application's ContextImpl, which is all it records, so the
     * registrar is the activity (a tab's screen too) that holds the receiver.
     */
    private void broadcast(Intent intent) throws IllegalAccessException {
        List<Activity> activities = new ArrayList<>();
        for (Entry e : stack) {
            activities.add(e.activity);
            if (e.activity instanceof ActivityGroup) {
                Map<String, ActivityController<?>> tabs = ReflectionHelpers.getField(
                        Shadow.extract(((ActivityGroup) e.activity).getLocalActivityManager()), "screens");
                for (ActivityController<?> tab : tabs.values()) {
                    activities.add((Activity) tab.get());
                }
            }
        }
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().matchAction(intent.getAction())) {
                Context registrar = w.getContext();
                for (Activity a : activities) {
                    for (Class<?> c = a.getClass(); c != Activity.class; c = c.getSuperclass()) {
                        for (Field f : c.getDeclaredFields()) {
                            f.setAccessible(true);
                            if (!Modifier.isStatic(f.getModifiers()) && f.get(a) == w.getBroadcastReceiver()) {
                                registrar = a;
                            }
                        }
                    }
                }
                w.getBroadcastReceiver().onReceive(registrar, intent);
            }
        }
    }

    /** Live view saved a picture or recording for the user earlier, where the app keeps them (AppConfig.photoRootPath). */
    private void photo(String user, String file) throws IOException {
        Matcher m = Pattern.compile("(\\d{14})\\.(jpg|mp4)").matcher(file);
        if (user.isEmpty() || !m.matches()) {
            error("photo USER FILE, FILE the time it was taken and its kind: photo alice 20240115093000.jpg");
            return;
        }
        MediaStoreProvider.addPicture(app, new File(AppConfig.photoRootPath + user), m.group(1), m.group(2).equals("mp4"));
    }

    private void notification(String index) {
        StatusBarNotification[] shown = app.getSystemService(NotificationManager.class).getActiveNotifications();
        int n;
        try {
            n = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            n = -1;
        }
        if (n < 0 || n >= shown.length) {
            error("there is no notification " + index + " (there are " + shown.length + ")");
            return;
        }
        Notification notification = shown[n].getNotification();
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            app.getSystemService(NotificationManager.class).cancel(shown[n].getTag(), shown[n].getId());
        }
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException | NullPointerException e) {
            error("notification " + n + " opens nothing");
        }
    }

    private void back() {
        List<Dialog> shown = dialogs();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (!shown.isEmpty()) {
            Dialog d = shown.get(shown.size() - 1);
            d.dispatchKeyEvent(down);
            d.dispatchKeyEvent(up);
        } else {
            Activity a = top().activity;
            a.dispatchKeyEvent(down);
            a.dispatchKeyEvent(up);
        }
    }

    private void button(String text) {
        List<View> roots = roots();
        int top = roots.size() - 1;
        if (top > dialogs().size() && !dialogs().isEmpty()) {
            top--; // a dialog shown over the activity's drop-down (an edit bar) takes the touches
        }
        List<View> views = all(roots.get(top));
        for (int pass = 0; pass < 2; pass++) {
            for (View v : views) {
                if (v instanceof TextView && v.isShown() && v.isEnabled()
                        && (pass == 0 ? v instanceof Button : v.hasOnClickListeners())
                        && ((TextView) v).getText().toString().trim().equals(text)) {
                    v.performClick();
                    return;
                }
            }
        }
        error("no button \"" + text + "\" in the window on top");
    }

    /** The first shown text field in the window on top (for "type - TEXT": a field without an id). */
    private View firstField() {
        List<View> roots = roots();
        for (View v : all(roots.get(roots.size() - 1))) {
            if (v instanceof EditText && v.isShown()) {
                return v;
            }
        }
        error("no text field on the screen");
        return null;
    }

    /** The Nth (from 0) shown view with this id in the window on top: the same part of another list row. */
    private View findNth(String name, String nth) {
        View first = find(name);
        List<View> shown = new ArrayList<>();
        List<View> roots = roots();
        for (View v : all(roots.get(roots.size() - 1))) {
            if (first != null && v.getId() == first.getId() && v.isShown()) {
                shown.add(v);
            }
        }
        try {
            return shown.get(Integer.parseInt(nth));
        } catch (RuntimeException e) {
            error("tap " + name + " N: N must be one of the " + shown.size() + " shown #" + name + " (from 0)");
            return null;
        }
    }

    /** The view with this id in the window on top (a dialog takes the touches while it shows), a shown one first. */
    private View find(String name) {
        name = name.startsWith("#") ? name.substring(1) : name;
        Resources res = app.getResources();
        int id = name.contains(":") ? res.getIdentifier(name, null, null) : res.getIdentifier(name, "id", pkg);
        if (id == 0 && !name.contains(":")) {
            id = res.getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            error("no resource id named " + name);
            return null;
        }
        List<View> roots = roots();
        if (roots.size() > 1 + dialogs().size() && roots.get(roots.size() - 1).findViewById(id) == null) {
            roots.remove(roots.size() - 1); // a drop-down lets touches outside it through
        }
        View hidden = null;
        for (View v : all(roots.get(roots.size() - 1))) {
            if (v.getId() == id) {
                if (v.isShown() && onScreen(v)) {
                    return v;
                }
                hidden = hidden == null ? v : hidden;
            }
        }
        if (hidden != null) {
            return hidden;
        }
        for (View root : roots.subList(0, roots.size() - 1)) {
            if (root.findViewById(id) != null) {
                error("#" + name + " is behind the dialog on top: close the dialog first");
                return null;
            }
        }
        error("no view #" + name + " on the screen");
        return null;
    }

    private void error(String message) {
        out.println("!! " + message);
    }

    // ---- the screen ----

    /** The dialogs showing over the activity on top, oldest first. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        Entry e = top();
        if (e == null) {
            return shown;
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity owner = ownerOf(d);
            while (owner != null && owner != e.activity) {
                owner = owner.getParent(); // an activity embedded in a tab host shows its dialogs over its parent
            }
            if (d.isShowing() && owner != null && !shown.contains(d)) {
                shown.add(d);
            }
        }
        return shown;
    }

    private static Activity ownerOf(Dialog d) {
        if (d.getOwnerActivity() != null) {
            return d.getOwnerActivity();
        }
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The windows on the screen, bottom first: the top activity's, then its dialogs', then a drop-down. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(laidOut(top().activity.getWindow().getDecorView()));
            for (Dialog d : dialogs()) {
                roots.add(laidOut(d.getWindow().getDecorView()));
            }
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                roots.add(laidOut(popup.getContentView().getRootView()));
            }
        }
        return roots;
    }

    /** Windows that the app adds over its screens on its own (OnScreenHint's panels), not drop-downs. */
    private List<View> hints() {
        List<View> hints = new ArrayList<>();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams && v.isShown()
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                    && !v.getClass().getName().startsWith(PopupWindow.class.getName())) {
                hints.add(laidOut(v));
            }
        }
        return hints;
    }

    private static View laidOut(View root) {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        return root;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) views.get(i);
                for (int c = 0; c < g.getChildCount(); c++) {
                    views.add(g.getChildAt(c));
                }
            }
        }
        return views;
    }

    private void show(int n) throws IOException {
        Entry e = top();
        if (e == null) {
            out.println("activity: (none)");
            return;
        }
        out.println("activity: " + e.activity.getClass().getSimpleName());
        if (away) {
            out.println("(another app is on top of it: the next step comes back)");
        }
        List<View> roots = roots();
        for (String line : texts(roots.get(0))) {
            out.println("  " + line);
        }
        int dialogs = dialogs().size();
        for (int r = 1; r < roots.size(); r++) {
            out.println(r <= dialogs ? "dialog:" : "drop-down:");
            for (String line : texts(roots.get(r))) {
                out.println("  " + line);
            }
        }
        long sound = played.getAndSet(0);
        if (sound > 0) {
            out.printf("speaker: played %.1f s of sound%n", sound / 1e6);
        }
        for (View hint : hints()) {
            out.println("hint:");
            for (String line : texts(hint)) {
                out.println("  " + line);
            }
        }
        glimpsed.removeAll(Arrays.asList(signature().split("\n")));
        if (!glimpsed.isEmpty()) {
            out.println("shown for a moment: " + String.join(" / ", glimpsed));
            glimpsed.clear();
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            Toast toast = ShadowToast.getLatestToast();
            String text = ShadowToast.getTextOfLatestToast();
            if ((text == null || text.isEmpty()) && toast.getView() != null) {
                text = String.join(" / ", texts(toast.getView()));
            }
            out.println("toast: " + text + (toasts - toastsSeen > 1 ? "  (and " + (toasts - toastsSeen - 1)
                    + " before it)" : ""));
            toastsSeen = toasts;
        }
        StatusBarNotification[] notifications = app.getSystemService(NotificationManager.class).getActiveNotifications();
        for (int i = 0; i < notifications.length; i++) {
            Notification shown = notifications[i].getNotification();
            out.println("notification " + i + ": " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + "  (sound: "
                    + ((shown.defaults & Notification.DEFAULT_SOUND) != 0 ? "default" : shown.sound) + ")");
        }
        File png = new File(screens, String.format("step-%02d.png", n));
        draw(roots, png);
        out.println("screen: " + png.getPath());
    }

    /** The visible texts of a window, in order, each with its view's id. */
    private List<String> texts(View root) {
        List<String> lines = new ArrayList<>();
        walk(root, lines);
        return lines;
    }

    /** Not moved out of sight, as a pager's other pages are. */
    private static boolean onScreen(View v) {
        return v.getWidth() == 0 || v.getGlobalVisibleRect(new Rect());
    }

    private void walk(View v, List<String> lines) {
        if (v.getVisibility() != View.VISIBLE || !onScreen(v)) {
            return;
        }
        String id = idName(v);
        String tag = id == null ? "" : " #" + id;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = oneLine(t.getText());
            if (v instanceof EditText) {
                CharSequence hint = t.getHint();
                lines.add("[edit" + tag + "] " + (text.isEmpty()
                        ? "(empty" + (hint == null || hint.length() == 0 ? "" : ", hint \"" + oneLine(hint) + "\"") + ")"
                        : text));
            } else if (v instanceof CompoundButton) {
                lines.add("[check" + tag + (((CompoundButton) v).isChecked() ? " on" : " off") + "] " + text);
            } else if (v instanceof Button) {
                lines.add("[button" + tag + (v.isEnabled() ? "" : " disabled") + "] " + text);
            } else if (!text.isEmpty()) {
                lines.add(text + (id != null && v.hasOnClickListeners() ? "  (tap #" + id + ")" : ""));
            }
            return;
        }
        if (id != null && v.hasOnClickListeners()) {
            lines.add("[tap #" + id + "]");
        }
        if (v instanceof AbsSpinner) {
            AbsSpinner s = (AbsSpinner) v;
            Object item = s.getSelectedItem();
            lines.add("[spinner" + tag + "] " + (item == null ? "" : oneLine(item.toString()))
                    + " (" + (s.getAdapter() == null ? 0 : s.getAdapter().getCount()) + " choices)");
            return;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            lines.add("[list" + tag + "] " + list.getCount() + " rows");
            for (int c = 0; c < list.getChildCount(); c++) {
                List<String> row = new ArrayList<>();
                walk(list.getChildAt(c), row);
                if (!row.isEmpty()) {
                    lines.add("  row " + (list.getFirstVisiblePosition() + c) + ": " + String.join(" | ", row));
                }
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int c = 0; c < g.getChildCount(); c++) {
                walk(g.getChildAt(c), lines);
            }
        }
    }

    private String idName(View v) {
        int id = v.getId();
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            Resources res = v.getResources();
            String p = res.getResourcePackageName(id);
            String name = res.getResourceEntryName(id);
            return pkg.equals(p) ? name : p + ":id/" + name;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String oneLine(CharSequence s) {
        return s == null ? "" : s.toString().trim().replaceAll("\\s*\\n\\s*", " / ");
    }

    /**
     * The screen: the activity's window, then each dialog's, each placed where its layout params put it (its gravity
     * with x and y); one with FLAG_DIM_BEHIND dims what is below it. The popups shown from a window (bars,
     * drop-downs) come right above that window, placed the same way.
     */
    private void draw(List<View> roots, File png) throws IOException {
        View decor = roots.get(0);
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w == 0 || h == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            w = 480;
            h = 800;
        }
        List<View> popups = new ArrayList<>();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getClass().getName().startsWith(PopupWindow.class.getName()) && v.isShown()) {
                popups.add(laidOut(v));
            }
        }
        // the start script asks for Robolectric's native graphics where its runtime has them for this machine;
        // elsewhere the image stays blank
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        List<View> left = new ArrayList<>(popups);
        for (View window : roots) {
            if (popups.contains(window)) {
                continue;
            }
            place(canvas, window, w, h);
            for (View popup : popups) {
                if (window.getWindowToken() != null
                        && ((WindowManager.LayoutParams) popup.getLayoutParams()).token == window.getWindowToken()) {
                    place(canvas, popup, w, h);
                    left.remove(popup);
                }
            }
        }
        for (View popup : left) {
            if (roots.contains(popup)) {
                place(canvas, popup, w, h); // a drop-down whose window is not known by its token
            }
        }
        try (OutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        bitmap.recycle();
    }

    private static void place(Canvas canvas, View window, int w, int h) {
        WindowManager.LayoutParams lp = window.getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) window.getLayoutParams() : new WindowManager.LayoutParams();
        if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
        }
        Rect at = new Rect();
        Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at,
                View.LAYOUT_DIRECTION_LTR);
        canvas.save();
        canvas.translate(at.left, at.top);
        window.draw(canvas);
        canvas.restore();
    }

    /** Writes to the console and to target/screens/run.txt. */
    private static final class Tee extends OutputStream {
        private final List<OutputStream> outs;

        Tee(OutputStream... outs) {
            this.outs = Arrays.asList(outs);
        }

        @Override
        public void write(int b) throws IOException {
            for (OutputStream o : outs) {
                o.write(b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            for (OutputStream o : outs) {
                o.write(b, off, len);
            }
        }

        @Override
        public void flush() throws IOException {
            for (OutputStream o : outs) {
                o.flush();
            }
        }
    }
}

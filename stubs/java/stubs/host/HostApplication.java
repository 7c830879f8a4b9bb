/*
 * The app's Application as the start command's host runs it (see AppHost). Android has the app's settings on the
 * phone before the app starts; here they are written at the last moment before the app reads them: this class is
 * the Application that Robolectric creates for AppHost (@Config(application = ...)), and its onCreate first starts
 * the cloud stand-in (and the camera stand-in, which the cloud's current.do points at), writes the server setting
 * (preferences "server_address", key "TP_prefix") and only then runs the app's own ThinkApplication.onCreate,
 * which reads the setting as on a phone. The phone has its shared storage (the SD card, 4 GB with 2 GB free)
 * mounted and its media store (MediaStoreProvider), and its clock shows the real time. The app's stored preferences
 * (saved accounts and the like) outlive a run as on a phone: they are restored from target/phone/ before the app
 * starts and kept there when the run ends (delete that folder for a fresh install).
 */
package stubs.host;

import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.solrinor.app.ThinkApplication;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubs.camera.CameraServer;
import stubs.cloud.CloudServer;

public class HostApplication extends ThinkApplication {

    /** The cloud stand-in, or null when -Dcam.server names another server. */
    static CloudServer cloud;
    /** The camera stand-in that the cloud's current.do points at, started with the cloud. */
    static CameraServer camera;
    /** The base URL the app is pointed at, ending in '/'. */
    static String serverUrl;

    /** The SD card's size in blocks of ShadowStatFs.BLOCK_SIZE (4 GB). */
    static final int SD_BLOCKS = 1 << 20;
    /** Where the phone keeps the app's preferences between runs. */
    private static final File PHONE = new File("target/phone/shared_prefs");

    @Override
    public void onCreate() {
        // the phone's clock shows the real time (AppHost keeps it there)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        copyXml(PHONE, new File(getDataDir(), "shared_prefs"));
        // a phone's shared storage is there: snapshots and recordings go to it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), SD_BLOCKS, SD_BLOCKS / 2, SD_BLOCKS / 2);
        PhoneSupport.install(this);
        // and so is its media store, where the photo wall finds them
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        serverUrl = System.getProperty("cam.server", "");
        if (serverUrl.isEmpty()) {
            try {
                cloud = CloudServer.start(new File("stubs/cloud-seed.json"), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the cloud stand-in", e);
            }
            serverUrl = cloud.baseUrl();
            try {
                camera = CameraServer.start(new File("stubs/camera"), cloud.sessionKey(), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the camera stand-in", e);
            }
            cloud.setCameraAddressOfAll("127.0.0.1", camera.port());
        }
        if (!serverUrl.endsWith("/")) {
            serverUrl += "/";
        }
        getSharedPreferences("server_address", MODE_PRIVATE).edit().putString("TP_prefix", serverUrl).commit();
        super.onCreate();
    }

    /** Keeps the app's preferences for the next run. */
    static void savePhone(android.content.Context context) {
        copyXml(new File(context.getDataDir(), "shared_prefs"), PHONE);
    }

    private static void copyXml(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            // Every preferences file except server_address.xml is carried over between runs,
            // unlike a phone, which keeps all of an app's preferences; the server setting is
            // therefore never restored and is written afresh by onCreate before the app reads it.
            if (f.getName().endsWith(".xml") && !f.getName().equals("server_address.xml")) {
                try {
                    Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot copy " + f, e);
                }
            }
        }
    }

    static void stopCloud() {
        if (cloud != null) {
            cloud.stop();
            cloud = null;
            camera.stop();
            camera = null;
        }
    }
}

/*
 * The phone's speaker, media player, Wi-Fi and microphone, for the start command's host (AppHost) and the tests
 * (the shadow is installed for both by src/test/resources/robolectric.properties). Robolectric records what an
 * AudioTrack plays only when it is written as bytes; this shadow hands the 16-bit samples that the app writes as
 * shorts (TonePlayer's sound wave) to that same recorder, so ShadowAudioTrack's listeners (NewCamera) hear them.
 * setUp lets MediaPlayer play the app's own sound files (Robolectric's needs each file's length; each is taken as
 * 2 s), puts the phone on the Wi-Fi network HomeWiFi (its active network), with a few other networks in reach,
 * and gives AudioRecord a microphone that hears someone speak (a 300 Hz tone) as fast as it is spoken, where
 * Robolectric's own hands out silence at once.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@Implements(AudioTrack.class)
public class PhoneHardware extends ShadowAudioTrack {

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        ByteBuffer bytes = ByteBuffer.allocate(size * 2).order(ByteOrder.nativeOrder());
        bytes.asShortBuffer().put(data, offset, size);
        // The format argument is ignored; the shorts always go on as 16-bit PCM, and the
        // recorder's byte count is halved back into shorts.
        int written = native_write_byte(bytes.array(), 0, size * 2, AudioFormat.ENCODING_PCM_16BIT, blocking);
        return written < 0 ? written : written / 2;
    }

    /** Networks in reach: SSID, capabilities, MHz, dBm. The phone is on the first. */
    private static final Object[][] NETWORKS = { { "HomeWiFi", "[WPA2-PSK-CCMP][ESS]", 2437, -45 },
            { "Office_5G", "[WPA2-PSK-CCMP][ESS]", 5180, -60 }, { "OldRouter", "[WEP][ESS]", 2412, -70 },
            { "Cafe", "[ESS]", 2462, -65 }, { "FarAway", "[WPA2-PSK-CCMP][ESS]", 2412, -88 } };

    public static void setUp(Context context) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<>();
        for (Object[] network : NETWORKS) {
            ScanResult result = new ScanResult();
            result.SSID = (String) network[0];
            result.capabilities = (String) network[1];
            result.frequency = (Integer) network[2];
            result.level = (Integer) network[3];
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        // Only the SSID is set, so the connection does not report HomeWiFi's level or frequency as
        // a phone's would.
        shadowOf(connected).setSSID((String) NETWORKS[0][0]);
        shadowOf(wifi).setConnectionInfo(connected);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi());
        ShadowAudioRecord.setSourceProvider(record -> new Microphone(record.getSampleRate()));
    }

    /** The phone's connection to its Wi-Fi network. */
    static NetworkInfo wifi() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
    }

    /** The phone's microphone: a blocking read returns after the time its samples take to speak. */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final int rate;
        private long heard;

        Microphone(int rate) {
            this.rate = rate;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, heard++) {
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 300 * heard / rate));
            }
            try {
                // The blocking flag is ignored: every read sleeps for its samples' time (800
                // samples at 8000 Hz: 100 ms), where a phone's non-blocking read returns at once.
                Thread.sleep(size * 1000L / rate);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }
}

/*
 * Stand-in for a new camera beside the phone, being set up (for the start command's host and the tests). It hears
 * what the phone plays through AudioTrack (as Robolectric records it, see PhoneHardware) and sees the QR code on the
 * phone's screen, reads the Wi-Fi setup the app sends, and joins as a camera does once it is on the Wi-Fi: it
 * registers its sid with the cloud stand-in under the code it read. The sound wave carries ssid \1 password \1 code
 * "1" as tones of 100 ms: 6400 Hz twice, each char as its low then its high nibble at 3000 + 200·n Hz (7000 Hz
 * between two equal tones), the low byte of the CRC32 of the text as one more char, 6600 Hz twice. The QR code holds
 * an 8-char key and, ciphered with it (the app's Cipher), "solrinorQrCode:ssid###password###uid###code###name".
 * A camera in offline mode hears work mode's wave of one char (code 2) the same way and goes back on the network.
 */
package stubs.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.midebex.cam.R;
import com.solrinor.network.crypto.Cipher;

import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;

import stubs.cloud.CloudServer;

public class NewCamera implements ShadowAudioTrack.OnAudioDataWrittenListener {

    private static final int LEAD_HZ = 6400, END_HZ = 6600, SEPARATOR_HZ = 7000;
    /** Work mode's "networking" wave: one char, code 2. A camera in offline mode goes back on the network. */
    static final String SIGNAL_ONLINE = "\u0002";
    private short[] heard = new short[0];
    private int rate = 1;

    @Override
    public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
        ShortBuffer samples = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).asShortBuffer();
        heard = new short[samples.remaining()];
        samples.get(heard);
        rate = format.getSampleRate();
    }

    /** The text of the sound wave heard last, or null when it does not read whole. */
    public synchronized String lastSoundWave() {
        return decode(heard, rate);
    }

    static String decode(short[] pcm, int rate) {
        int block = rate / 10;
        ByteArrayOutputStream nibbles = new ByteArrayOutputStream();
        boolean lead = false;
        for (int at = 0; block > 0 && at + block <= pcm.length; at += block) {
            int hz = strongest(pcm, at, block, rate);
            if (hz == LEAD_HZ) {
                lead = true;
            } else if (lead && hz == END_HZ) {
                byte[] n = nibbles.toByteArray();
                if (n.length < 2 || n.length % 2 != 0) {
                    return null;
                }
                byte[] text = new byte[n.length / 2 - 1];
                for (int i = 0; i < text.length; i++) {
                    text[i] = (byte) (n[2 * i] | n[2 * i + 1] << 4);
                }
                CRC32 crc = new CRC32();
                crc.update(text);
                boolean whole = (byte) crc.getValue() == (byte) (n[n.length - 2] | n[n.length - 1] << 4);
                return whole ? new String(text, StandardCharsets.ISO_8859_1) : null;
            } else if (lead && hz != SEPARATOR_HZ) {
                nibbles.write((hz - 3000) / 200);
            }
        }
        return null;
    }

    /** The tone of the block, among the symbols and the lead, end and separator tones (Goertzel). */
    private static int strongest(short[] pcm, int at, int n, int rate) {
        int best = 0;
        double bestPower = -1;
        for (int i = 0; i < 19; i++) {
            int hz = i < 16 ? 3000 + 200 * i : new int[] { LEAD_HZ, END_HZ, SEPARATOR_HZ }[i - 16];
            double c = 2 * Math.cos(2 * Math.PI * hz / rate), s1 = 0, s2 = 0;
            for (int k = at; k < at + n; k++) {
                double s = pcm[k] + c * s1 - s2;
                s2 = s1;
                s1 = s;
            }
            double power = s1 * s1 + s2 * s2 - c * s1 * s2;
            if (power > bestPower) {
                bestPower = power;
                best = hz;
            }
        }
        return best;
    }

    /** The text of the setup QR code on the screen, deciphered, or null when none shows. */
    static String qrCode(Activity screen) {
        View view = screen == null ? null : screen.findViewById(R.id.bindDevice_qr_image);
        if (!(view instanceof ImageView) || !view.isShown()
                || !(((ImageView) view).getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.alpha(pixels[i]) < 128 ? Color.WHITE : pixels[i]; // the white screen behind
        }
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            String text = new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            return new Cipher().decrypt(text.substring(8), text.substring(0, 8));
        } catch (ReaderException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads the setup the phone shows (the QR code) or played last (the sound wave) and registers sid with the cloud
     * under its code, with the user and the name when the QR code gives them; or, the wave being work mode's signal
     * to leave offline mode, camera sid (in offline mode) goes back on the network. Returns what it read, or null.
     */
    public String join(CloudServer cloud, Activity screen, String sid) {
        String qr = qrCode(screen);
        if (qr != null && qr.startsWith("solrinorQrCode:")) {
            String[] setup = qr.substring(15).split("###", -1); // ssid, password, uid, code, name
            if (setup.length == 5) {
                cloud.registerCamera(setup[2], setup[3], sid, setup[4]);
                return qr;
            }
        }
        String wave = lastSoundWave();
        if (SIGNAL_ONLINE.equals(wave)) {
            return cloud.leaveOfflineMode(sid) ? wave : null;
        }
        String[] setup = wave == null ? new String[0] : wave.split("\u0001", -1); // ssid, password, code + "1"
        if (setup.length != 3 || setup[2].length() < 2) {
            return null;
        }
        cloud.registerCamera("", setup[2].substring(0, setup[2].length() - 1), sid, "");
        return wave;
    }
}

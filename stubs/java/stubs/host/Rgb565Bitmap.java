/*
 * Stand-in for the phone's bitmap code where Robolectric draws without its native graphics (its LEGACY mode, the
 * only one on Arm). Robolectric's legacy Bitmap copies pixels from a buffer only at 4 bytes a pixel, while the
 * app's video renderer copies each decoded frame, RGB 565 as a phone keeps it (little-endian 5-6-5), into an
 * RGB_565 bitmap. This shadow reads such a buffer as a phone does and leaves everything else to Robolectric's own
 * shadow; with native graphics its picker keeps Robolectric's native one. Used with @Config(shadows = ...).
 */
package stubs.host;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Implements(value = Bitmap.class, shadowPicker = Rgb565Bitmap.Picker.class)
public class Rgb565Bitmap extends ShadowLegacyBitmap {

    @RealObject
    private Bitmap bitmap;

    @Override
    @Implementation
    protected void copyPixelsFromBuffer(Buffer src) {
        if (bitmap.getConfig() != Bitmap.Config.RGB_565 || !(src instanceof ByteBuffer)) {
            super.copyPixelsFromBuffer(src);
            return;
        }
        ByteBuffer bytes = (ByteBuffer) src;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            // Two bytes a pixel, low byte first whatever the buffer's own order; each field is
            // widened by repeating its top bits, so red 31 gives 248 | 7 = 255.
            int p = (bytes.get() & 0xff) | (bytes.get() & 0xff) << 8;
            int r = p >> 11 & 0x1f, g = p >> 5 & 0x3f, b = p & 0x1f;
            pixels[i] = 0xff000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(Rgb565Bitmap.class, ShadowNativeBitmap.class);
        }
    }
}

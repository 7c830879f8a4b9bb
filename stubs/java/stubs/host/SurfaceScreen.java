/*
 * Stand-in for the phone's compositor, for the start command's screen images: Robolectric's SurfaceView gives the
 * app no canvas (its holder's lockCanvas returns null), so what the app draws into a surface, such as the live
 * video on the Canvas path, never shows. This shadow gives each SurfaceView's holder a canvas on a bitmap of the
 * view's size, keeps the picture last posted, and draws it where the view is, as a phone's screen shows it.
 * Used with @Config(shadows = ...).
 */
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class SurfaceScreen extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;
    private final Holder holder = new Holder();
    /** The picture last posted, shown on the screen. */
    private Bitmap shown;

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        synchronized (holder) {
            if (shown != null) {
                canvas.drawBitmap(shown, 0, 0, null);
            }
        }
    }

    private final class Holder extends FakeSurfaceHolder {
        private Bitmap drawing;

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // A view not yet laid out gets null; otherwise the dirty rectangle is ignored and each
            // lock starts on a new, blank bitmap the size of the whole view.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return null;
            }
            drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (this) {
                shown = drawing;
            }
            view.postInvalidate();
        }
    }
}

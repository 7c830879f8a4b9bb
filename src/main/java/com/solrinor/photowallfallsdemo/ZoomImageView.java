/*
 * A custom View that draws one bitmap through a Matrix and lets the user double-tap, pinch and
 * drag it. onTouchEvent turns touch input into shared fields (mode, scale, scaleStep, pivot,
 * deltas) and calls invalidate. onDraw then picks drawFit, drawZoomed or drawDragged by mode, and
 * each of these rebuilds the matrix and writes back the offset and drawn size that the next
 * gesture reads. The view starts in STATE_FIT, so its first draw with a bitmap runs drawFit, which
 * sets fitScale. Pinch zoom is kept between 1 and 4 times fitScale. A ZoomResetHandler clears the
 * tap count 300 ms after a tap, so only two quick taps count as a double tap.
 */
package com.solrinor.photowallfallsdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * 缩放图像展示
 */
public class ZoomImageView extends View {
    /** 自适应显示（初始状态） */
    public static final int STATE_FIT = 1;
    /** 放大 */
    public static final int STATE_ZOOM_IN = 2;
    /** 缩小 */
    public static final int STATE_ZOOM_OUT = 3;
    /** 拖拽 */
    public static final int STATE_DRAG = 4;
    /** 当前状态 */
    private int mode;
    // 视图的宽高
    private int viewWidth;
    private int viewHeight;
    /**
     * Screen point that should stay still while zooming: the two-finger midpoint for a pinch, or
     * the first finger's position for a double tap.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Size of the bitmap as drawn, written by drawFit and drawZoomed and read by the drag limits
     * in onTouchEvent.
     */
    private float scaledWidth;
    private float scaledHeight;
    /**
     * Finger movement since the previous move event, already clamped by onTouchEvent; drawDragged
     * adds it to the offset.
     */
    private float deltaX;
    private float deltaY;
    /**
     * Left and top of the drawn bitmap in view coordinates; zero or negative on an axis where the
     * image fills the view.
     */
    private float translateX;
    private float translateY;
    private float scale;
    /**
     * Ratio of the new scale to the previous one for the current zoom step; drawZoomed uses it to
     * move the offset around the pivot.
     */
    private float scaleStep;
    /** 初始缩放比例 */
    private float fitScale;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();

    /**
     * Finger spacing at the previous pinch step, the base for the next ratio.
     */
    private double lastSpacing;
    // 保存上次单指滑动的位置
    private float lastX = -1;
    private float lastY = -1;
    /**
     * Message code for the tap timeout; ZoomResetHandler clears tapCount on code 0.
     */
    private final int reserved = 0;
    /**
     * Package-private so ZoomResetHandler can reset it.
     */
    int tapCount;
    /** 放大状态：1-放大，0-缩小 */
    private int zoomToggled;
    private Handler tapHandler;
    private Context context;

    public ZoomImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        tapCount = 0;
        zoomToggled = 0;
        tapHandler = new ZoomResetHandler(this);
        this.context = context;
        mode = STATE_FIT;
    }

    /**
     * Only stores the bitmap and redraws; mode is left as it is, so the current state decides how
     * the new bitmap is laid out.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Size is refreshed only when the layout changed; the draw methods read these cached
        // values.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base result is ignored, and an IllegalArgumentException from it is caught so
        // processing goes on. Then, at fit scale the parent may take the gesture (for example to
        // scroll), while at any other scale it is asked to leave events to this view.
        try {
            super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
        }

        // 是否能放大操作，根据图像放大比例判断
        if (fitScale == scale) // 能
            getParent().requestDisallowInterceptTouchEvent(false);
        else
            // 不能
            getParent().requestDisallowInterceptTouchEvent(true);

        int action = event.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Each down counts a tap and schedules a reset 300 ms later; a second down before then
            // reaches 2 and is handled as a double tap.
            tapCount++;
            // 设置超时，等待双击的第二次点击，超过延时结束该次点击
            tapHandler.sendEmptyMessageDelayed(reserved, 300L);
            if (tapCount == 2) {
                // 在延时n毫秒 取消tapHandler中的消息
                tapHandler.removeMessages(reserved);
                // zoomToggled makes double taps alternate between zooming in and going back to
                // fit.
                if (zoomToggled == 0) {
                    updateDownPoint(event);
                    mode = STATE_ZOOM_IN;
                    // 放大
                    if (mode == STATE_ZOOM_IN && scale < fitScale * 4 || mode == STATE_ZOOM_OUT && scale > fitScale) {
                        scaleStep = 1.0f;
                        // Sets a scale of at least 2 times fitScale, never lowering the current one. With
                        // scaleStep 1 the image offset is kept, as 1 - scaleStep is 0.
                        scale = Math.max(scale, fitScale * 2.0f);
                        invalidate();
                    }
                    zoomToggled = 1;
                    Toast.makeText(this.context, "放大图片", Toast.LENGTH_SHORT).show();
                } else if (zoomToggled == 1) {
                    updateDownPoint(event);
                    mode = STATE_ZOOM_OUT;
                    //缩小到初始化模式
                    mode = STATE_FIT;
                    // Mode ends as STATE_FIT, so the next draw runs drawFit, which sets scale back
                    // to fitScale; the 0.5 set here does not outlast that draw.
                    scaleStep = 0.9f;
                    // 缩小
                    scale = 0.5f;
                    invalidate();
                    zoomToggled = 0;
                    Toast.makeText(this.context, "缩小图片", Toast.LENGTH_SHORT).show();
                }
                // Resetting here makes a third quick tap start a new count.
                tapCount = 0;
            }
            break;

        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_CANCEL:
            // Any move ends tap counting, so a drag between two taps is not a double tap.
            tapCount = 0;
            // 单点触控
            if (event.getPointerCount() == 1) {
                float x = event.getX();
                float y = event.getY();
                // First move after a reset takes the current point as the base, so its delta is
                // zero.
                if (lastX == -1 && lastY == -1) {
                    lastX = x;
                    lastY = y;
                }

                mode = STATE_DRAG;
                // Deltas that would pull an image edge into the view are dropped. For example,
                // with the view 1000 wide, scaledWidth 2000, translateX -990 and deltaX -20: 1000
                // - (-1010) = 2010 > 2000, so deltaX becomes 0. When the horizontal move is
                // dropped, the parent may take the gesture.
                deltaX = x - lastX;
                deltaY = y - lastY;
                // 限定范围
                if (translateX + deltaX > 0) {
                    deltaX = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (viewWidth - (translateX + deltaX) > scaledWidth) {
                    deltaX = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                if (translateY + deltaY > 0)
                    deltaY = 0;
                else if (viewHeight - (translateY + deltaY) > scaledHeight) {
                    deltaY = 0;
                }

                invalidate();

                lastX = x;
                lastY = y;
            }
            // 两点触控
            else if (event.getPointerCount() == 2) {
                // For a pinch, the midpoint between the fingers becomes the zoom pivot.
                updateMidpoint(event);
                double spacing = getSpacing(event);

                // 根据两指间距的变化判断放大或缩小
                if (spacing > lastSpacing)
                    mode = STATE_ZOOM_IN;
                else
                    mode = STATE_ZOOM_OUT;

                // Zooms only while inside the range: up to 4 times fitScale when the fingers
                // spread, down to fitScale when they close.
                if (mode == STATE_ZOOM_IN && scale < fitScale * 4 || mode == STATE_ZOOM_OUT && scale > fitScale) {
                    // The step is the spacing ratio, so 220 / 200 = 1.1 turns scale 1.0 into 1.1.
                    // The result is clamped to the range, and lastSpacing advances only when a
                    // step was applied.
                    scaleStep = (float) (spacing / lastSpacing);
                    scale = scale * scaleStep;
                    if (scale > fitScale * 4) {
                        scale = fitScale * 4;
                    } else if (scale < fitScale) {
                        scale = fitScale;
                    }
                    invalidate();
                    lastSpacing = spacing;
                }
            }
            // Cancel ends the drag, so the stored position is cleared after this event is
            // processed.
            if (action == MotionEvent.ACTION_CANCEL) {
                lastX = -1;
                lastY = -1;
            }
            break;

        // 第二个点落下
        case MotionEvent.ACTION_POINTER_DOWN:

            // When the second finger lands, its spacing becomes the base for the first pinch step.
            if (event.getPointerCount() == 2) {
                try {
                    lastSpacing = getSpacing(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // The count is still 2 while one of two fingers lifts; clearing the position keeps the
            // remaining finger from jumping the image on its next move.
            if (event.getPointerCount() == 2) {
                lastX = -1;
                lastY = -1;
            }
            break;

        case MotionEvent.ACTION_UP:
            lastX = -1;
            lastY = -1;
            break;
        }

        // Consuming every event keeps the later move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mode decides which method rebuilds the matrix for this frame.
        switch (mode) {
        case STATE_FIT:
            drawFit(canvas);
        default:
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, null);
            }
            break;
        case STATE_ZOOM_IN:
        case STATE_ZOOM_OUT:
            drawZoomed(canvas);
            break;
        case STATE_DRAG:
            drawDragged(canvas);
            break;
        }
    }

    /**
     * Scales from the origin, then offsets the image so the pivot stays over the same image point,
     * keeping the edges outside the view.
     */
    private void drawZoomed(Canvas canvas) {
        if (bitmap == null)
            return;

        // 重置矩阵，准备缩放
        matrix.reset();
        matrix.postScale(scale, scale);

        float x, y;
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;

        // scaledWidth still holds the width from the previous draw here, as it is updated only
        // after positioning; when that width is narrower than the view, the image is centered.
        if (scaledWidth < viewWidth) {
            // 宽度小于视图区可视宽度时，居中显示
            x = (viewWidth - w) / 2;
        } else {
            // 图像中心根据缩放比例变化
            x = translateX * scaleStep + pivotX * (1 - scaleStep);
            // 限定范围
            if (x > 0)
                x = 0;
            else if (viewWidth - x > w)
                x = viewWidth - w;
        }

        if (scaledHeight < viewHeight) {
            y = (viewHeight - h) / 2;
        } else {
            // As for x, offset = step * old offset + (1 - step) * pivot keeps the image point
            // under the pivot fixed. For example, old -100, pivot 500 and step 1.2 give -120 - 100
            // = -220, and the point 600 scaled pixels in becomes 720 in, still at 500 on screen.
            y = translateY * scaleStep + pivotY * (1 - scaleStep);
            if (y > 0)
                y = 0;
            else if (viewHeight - y > h)
                y = viewHeight - h;
        }

        matrix.postTranslate(x, y);
        // Stored so that the next drag or zoom step starts from this frame.
        translateX = x;
        translateY = y;
        scaledWidth = w;
        scaledHeight = h;

        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Keeps the current scale and moves the offset by the deltas that onTouchEvent already
     * clamped.
     */
    private void drawDragged(Canvas canvas) {
        if (bitmap == null)
            return;

        matrix.reset();

        // 直接根据手指的拖拽设置Matrix矩阵
        float x = translateX + deltaX;
        float y = translateY + deltaY;

        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        translateX = x;
        translateY = y;

        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Lays the bitmap out at its fit scale and stores that scale as fitScale and scale, along with
     * the offset and drawn size that later zoom and drag steps start from.
     */
    private void drawFit(Canvas canvas) {
        if (bitmap == null)
            return;

        matrix.reset();

        float x, y;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 居中显示
        if (bitmapWidth <= viewWidth && bitmapHeight <= viewHeight) {
            // A bitmap that fits in both directions is centered at its own size, so fitScale is 1.
            x = (viewWidth - bitmap.getWidth()) / 2.0f;
            y = (viewHeight - bitmap.getHeight()) / 2.0f;

            matrix.postTranslate(x, y);
            translateX = x;
            translateY = y;

            fitScale = 1.0f;
            scale = 1.0f;
            scaledWidth = bitmapWidth;
            scaledHeight = bitmapHeight;

        }
        // 按比例适应屏幕宽度或高度显示
        else {
            // Compares pixel overflow, not ratios, to choose the side to fit. For a 1080x1920 view
            // and a 2160x2400 bitmap, 1080 > 480, so the width fits at 0.5 and the 1200-tall image
            // is centered at y = 360.
            int scaleX = bitmapWidth - viewWidth;
            int scaleY = bitmapHeight - viewHeight;

            if (scaleX > scaleY) {
                float scale = (float) viewWidth / ((float) bitmapWidth);
                matrix.postScale(scale, scale);

                y = (viewHeight - bitmapHeight * scale) / 2;

                matrix.postTranslate(0, y);
                translateY = y;
                fitScale = scale;
                this.scale = scale;

            } else {
                float scale = (float) viewHeight / ((float) bitmapHeight);
                matrix.postScale(scale, scale);

                x = (viewWidth - bitmapWidth * scale) / 2;

                matrix.postTranslate(x, 0);
                translateX = x;
                fitScale = scale;
                this.scale = scale;
            }
            scaledWidth = bitmapWidth * fitScale;
            scaledHeight = bitmapHeight * fitScale;
        }
        canvas.drawBitmap(bitmap, matrix, null);
    }

    // 触碰两点间距离
    private double getSpacing(MotionEvent event) {
        // Returns the distance between pointers 0 and 1 (points 3 and 4 apart give 5); it stays 0
        // if reading a pointer throws.
        double spacingValue = 0;
        try {
            float x = Math.abs(event.getX(0) - event.getX(1));
            float y = Math.abs(event.getY(0) - event.getY(1));
            spacingValue = Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return spacingValue;
    }

    // 两点的中点
    private void updateMidpoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);

        pivotX = (x0 + x1) / 2;
        pivotY = (y0 + y1) / 2;
    }

    // 第一个触点的位置
    private void updateDownPoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        // Used as the pivot for a double tap.
        pivotX = x0;
        pivotY = y0;
    }
}

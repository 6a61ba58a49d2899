/*
 * Clips a WebView's drawing to a rounded rectangle whose four corner radii are kept in an
 * eight-float array of x/y pairs. Every constructor chains to the three-argument one, which
 * allocates the reusable path, rect and array and then applies the default radius through init.
 * The setRoundRadius overloads clamp their inputs to non-negative values, fill the array and
 * invalidate. onDraw rebuilds the clip path on every frame before letting WebView draw.
 */
package cn.lm.sdk.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * 圆角的 WebView
 */
public class CircleWebView extends WebView {

    /**
     * Default radius in pixels, applied to all four corners during construction; setRoundRadius
     * never updates it.
     */
    private float vRadius = 20;
    private Path mPath;
    private RectF mRectF;
    private float[] mRadiusArray;

    public CircleWebView(Context context) {
        this(context, null);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPath = new Path();
        mRectF = new RectF();
        // Layout is top-left, top-right, bottom-right, bottom-left, each an x then a y radius, as
        // Path.addRoundRect expects; it must exist before init writes into it.
        mRadiusArray = new float[8];
        mRadiusArray[0] = 0;
        mRadiusArray[1] = 0;
        mRadiusArray[2] = 0;
        mRadiusArray[3] = 0;
        mRadiusArray[4] = 0;
        mRadiusArray[5] = 0;
        mRadiusArray[6] = 0;
        mRadiusArray[7] = 0;
        init(context, attrs);
    }


    private void init(@NonNull Context context, AttributeSet attrs) {
        setRoundRadius(vRadius, vRadius, vRadius, vRadius);
    }

    /**
     * 设置圆角半径
     *
     * @param r 圆角半径
     */
    public void setRoundRadius(float r) {
        // Written as !(r > 0) so that NaN as well as negatives become 0, e.g. -5 or NaN both give
        // square corners.
        if (!(r > 0)) {
            r = 0;
        }
        setRoundRadius(r, r, r, r);
    }

    /**
     * 设置四个圆角的半径
     *
     * @param topLeft     左上角
     * @param topRight    右上角
     * @param bottomRight 右下角
     * @param bottomLeft  左下角
     */
    public void setRoundRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // The same value goes to x and y so each corner is a circular arc; negative or NaN input
        // fails the > 0 test and becomes 0.
        mRadiusArray[0] = topLeft > 0 ? topLeft : 0;
        mRadiusArray[1] = topLeft > 0 ? topLeft : 0;
        mRadiusArray[2] = topRight > 0 ? topRight : 0;
        mRadiusArray[3] = topRight > 0 ? topRight : 0;
        mRadiusArray[4] = bottomRight > 0 ? bottomRight : 0;
        mRadiusArray[5] = bottomRight > 0 ? bottomRight : 0;
        mRadiusArray[6] = bottomLeft > 0 ? bottomLeft : 0;
        mRadiusArray[7] = bottomLeft > 0 ? bottomLeft : 0;
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mPath.reset();
        // The rect is shifted by the scroll offset because the canvas is translated while content
        // scrolls, e.g. scrollY 300 on a 600-high view clips 300..900, which keeps the rounded
        // edge on the visible area.
        mRectF.set(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        // The clip is set before super.onDraw so all web content is drawn inside the rounded
        // shape.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}

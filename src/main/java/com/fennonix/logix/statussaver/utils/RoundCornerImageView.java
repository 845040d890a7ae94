package com.fennonix.logix.statussaver.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.fennonix.logix.statussaver.R;

/**
 * A version of {@code ImageView} that supports rounded corners. <br>
 * <br/>
 * The corner radius (in pixels) and the set of rounded corners are read
 * from the {@code RoundishImageView} attributes. Corners are given as bits,
 * combined with binary OR (|):<br/>
 * top_left = 0x01, top_right = 0x02, bottom_right = 0x04, bottom_left = 0x08.
 */
public class RoundCornerImageView extends AppCompatImageView {

    /**
     * The order top-left, top-right, bottom-right, bottom-left matches the corner order
     * Path.addRoundRect expects in its radii array.
     */
    private static final int[] CORNER_BITS = { 0x01, 0x02, 0x04, 0x08 };

    private final Path cornerPath = new Path();

    private int cornerRadius;
    private int cornerFlags;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray options = context.obtainStyledAttributes(attrs, R.styleable.RoundishImageView);

        cornerRadius = options.getDimensionPixelSize(R.styleable.RoundishImageView_corner_radius, 0);
        cornerFlags = options.getInt(R.styleable.RoundishImageView_rounded_corners, 0);

        options.recycle();
    }

    private void updateCornerPath() {
        cornerPath.rewind();

        // An empty path makes onDraw skip clipping, so the image draws with square corners.
        if (cornerRadius < 1f || cornerFlags == 0) {
            return;
        }

        float[] cornerRadii = new float[8];

        // Each corner takes an x and y radius pair. Example: flags 0x05 sets indices 0, 1, 4 and
        // 5, rounding top-left and bottom-right.
        for (int i = 0; i < 4; i++) {
            if (hasCorner(CORNER_BITS[i])) {
                cornerRadii[i * 2] = cornerRadii[i * 2 + 1] = cornerRadius;
            }
        }

        float width = getWidth();
        float height = getHeight();
        RectF r = new RectF(0, 0, width, height);
        cornerPath.addRoundRect(r, cornerRadii, Path.Direction.CW);
    }

    /**
     * Checks whether a specified corner is rounded
     *
     * @param corner bit representing the corner to be analyzed
     * @return true if the corner is rounded
     */
    public boolean hasCorner(int corner) {
        // When several bits are passed, this is true only if all of them are set.
        return (cornerFlags & corner) == corner;
    }

    /**
     * Returns radius of circles used to draw rounded corners
     *
     * @return radius length in pixels
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!cornerPath.isEmpty()) {
            try {
                // The clip must come before super.onDraw so the image is drawn inside it.
                canvas.clipPath(cornerPath);
            } catch (UnsupportedOperationException e) {
                // Fall back to software rendering because clipPath may be unsupported
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                try {
                    // If this also throws, the frame draws without clipping.
                    canvas.clipPath(cornerPath);
                } catch (UnsupportedOperationException ignored) {
                }
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path uses the view's width and height, so it is rebuilt whenever the size changes.
        updateCornerPath();
    }

    /**
     * Sets radius of circles used to draw rounded corners
     *
     * @param cornerRadius corner radius in pixels
     */
    public void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            updateCornerPath();
            invalidate();
        }
    }

    /**
     * Sets which corners will have rounded. The following values can be used:
     * <br>
     * top_left = 0x01, top_right = 0x02, bottom_right = 0x04, bottom_left =
     * 0x08.<br>
     * <br>
     * To set up multiple corners use sum of corresponding values or bitwise OR.
     *
     * @param cornerFlags -
     *            composition of bit (0x01, 0x02, 0x04, 0x08) corresponding to
     *            corners of the View
     */
    public void setRoundedCorners(int cornerFlags) {
        if (this.cornerFlags != cornerFlags) {
            this.cornerFlags = cornerFlags;
            updateCornerPath();
            invalidate();
        }
    }
}

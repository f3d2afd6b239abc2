/*
 * Custom view that draws a circle split into equal pie slices, each filled with one colour, plus
 * an optional white outline per slice and an optional black centre dot. onSizeChanged derives the
 * centre, radius and square bounds from the view size, and onDraw walks the slices clockwise
 * inside those bounds. Either setColor overload replaces the slice count, angle and colours
 * together, so the three always agree.
 */
package com.tellenia.tellenia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import com.tellenia.tellenia.data.ProductGroup;
import com.zaldania.beautykit.device.ColorUtils;
import com.zaldania.beautykit.model.bdd.Product;

import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class PalettePieView extends View {

    private final static String TAG = PalettePieView.class.getName();

    // Interfaces
    public interface OnSliceClickListener {
    }

    private OnSliceClickListener listener;
    /**
     * One Paint is shared by every shape, so its style and colour are reset before each draw call.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private int touchSlop;
    private int centerX, centerY;
    private float radius, innerRadius;

    // Modifiable properties
    private int sliceCount = 3;
    /**
     * Degrees per slice: 360 / 3 = 120. Kept as a float so 7 slices still close the circle.
     */
    private float sliceAngle = 360f / sliceCount;
    /**
     * Android arc angles run clockwise from the 3 o'clock direction, so -90 starts the first slice
     * at the top.
     */
    private int startAngle = -90;
    private float innerRatio = 0.3f; // Size of black center circle
    private float strokeWidth = 1.0f;
    /**
     * Six default colours; with the default three slices only the first three are shown.
     */
    private Integer[] colors = {
            0xFF00FF00,
            0xFF888888,
            0xFF0000FF,
            0xFF00FFFF,
            0xFF444444,
            0xFFFF0000};
    private boolean drawBorder = false;
    private boolean drawCenterDot = false;

    public PalettePieView(Context context) {
        this(context, null);
    }

    public PalettePieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PalettePieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Cache ViewConfiguration data, usually time and distances in times
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Minimum amount of distance before a movement is considered a drag
        touchSlop = configuration.getScaledTouchSlop();

        // This stroke width only affects the STROKE passes: the slice borders and the dot outline.
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // For 4 slices the arcs start at -90, 0, 90 and 180, each sweeping 90 degrees.
        float startDegree = startAngle;
        float sweepDegree = sliceAngle;

        for (int section = 0; section < sliceCount; section++) {
            paint.setStyle(Paint.Style.FILL);
            // The modulo reuses colours when there are more slices than colours; with 8 slices and
            // 6 colours, slices 6 and 7 take colours 0 and 1.
            paint.setColor(colors[section % colors.length]);
            // useCenter true closes each arc through the centre, which gives a wedge rather than a
            // band.
            canvas.drawArc(bounds, startDegree, sweepDegree, true, paint);

            // The border is stroked after the fill so that it sits on top of the wedge's edges.
            if (drawBorder) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFFFFFFFF);
                canvas.drawArc(bounds, startDegree, sweepDegree, true, paint);
            }

            startDegree += sweepDegree;
        }

        // The dot is drawn after every slice so it covers the point where the wedges meet.
        if (drawCenterDot) {
            // Black dot in the center
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF000000);
            canvas.drawCircle(centerX, centerY, innerRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(centerX, centerY, innerRadius, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // The radius is half the shorter side, so the pie fits the view. For w=300 and h=200 the
        // centre is (150,100), the radius 100 and innerRadius 30.
        centerX = w / 2;
        centerY = h / 2;
        radius = (centerX > centerY) ? centerY : centerX;
        innerRadius = radius * innerRatio;

        radiusSquared = radius * radius;
        innerRadiusSquared = innerRadius * innerRadius;

        // The bounds form a square of side 2*radius around the centre, which keeps the arcs
        // circular; in the example above they span x 50..250 and y 0..200.
        bounds.left = centerX - radius;
        bounds.right = centerX + radius;
        bounds.top = centerY - radius;
        bounds.bottom = centerY + radius;
    }

    private float radiusSquared;
    private float innerRadiusSquared;

    /**
     * Builds one slice per product, coloured by ColorUtils.productToArgb in list order. The view
     * is not invalidated here, so the new slices appear at the next draw.
     */
    public void setColor(ProductGroup productGroup) {

        List<Product> products = productGroup.getProducts();

        sliceCount = products.size();
        // An empty group makes sliceCount zero, so nothing is drawn.
        sliceAngle = 360f / sliceCount;
        colors = new Integer[products.size()];

        int index = 0;
        for (Product product : products) {
            colors[index++] = ColorUtils.productToArgb(product);
        }
    }

    /**
     * With 5 colours, each slice spans 72 degrees.
     */
    public void setColor(List<Integer> colors) {
        sliceCount = colors.size();
        // Zero colours leave sliceCount zero, so nothing is drawn.
        sliceAngle = 360f / sliceCount;
        this.colors = new Integer[colors.size()];
        // toArray fills the exactly sized array in place, so the colours keep the list's order.
        this.colors = colors.toArray(this.colors);
    }

    public void setOnSliceClickListener(OnSliceClickListener listener) {
        this.listener = listener;
    }
}

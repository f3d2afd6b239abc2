// Stand-in for the tutorial overlay: a full-window layer of the backdrop colour over the activity,
// with the tool tip's text placed by its gravity; a tap goes to the backdrop's listener.
package d.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class f {
    /** How the tutorial is meant to be acted on. */
    public enum b_2 {
        Click
    }

    private final Activity activity;
    private e toolTip = new e();
    private d.a.b_2 overlay = new d.a.b_2();
    private FrameLayout layer;

    private f(Activity activity) {
        this.activity = activity;
    }

    public static f a(Activity activity) {
        return new f(activity);
    }

    public f a(b_2 gesture) {
        return this;
    }

    /** The pointer; this stand-in draws none. */
    public f a(c_2 pointer) {
        return this;
    }

    public f a(e toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public f a(d.a.b_2 overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Shows the overlay over the activity, the tool tip at its gravity; the target is not marked. */
    public f a(View target) {
        TextView text = new TextView(activity);
        text.setText(toolTip.description.isEmpty() ? toolTip.title : toolTip.title + "\n" + toolTip.description);
        text.setTextColor(toolTip.textColor);
        text.setBackgroundColor(toolTip.backgroundColor);
        text.setGravity(Gravity.CENTER);
        if (toolTip.shadow) {
            text.setShadowLayer(4, 2, 2, 0xff000000);
        }
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(overlay.backgroundColor);
        layer.setClickable(true);
        layer.setOnClickListener(overlay.listener);
        layer.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, toolTip.gravity | Gravity.CENTER_HORIZONTAL));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Removes the overlay. */
    public void a() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }
}

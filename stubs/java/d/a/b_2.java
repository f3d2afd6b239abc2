// Stand-in for the tutorial overlay's backdrop: its colour and its click listener.
package d.a;

import android.view.View;

public class b_2 {
    int backgroundColor;
    View.OnClickListener listener;

    public b_2 a(int color) {
        backgroundColor = color;
        return this;
    }

    public b_2 a(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }
}

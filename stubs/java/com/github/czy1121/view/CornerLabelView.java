// Stand-in for the corner-label library's CornerLabelView: a text view showing the label text
// that the layout gives it.
package com.github.czy1121.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CornerLabelView extends AppCompatTextView {
    public CornerLabelView(Context context) {
        super(context);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

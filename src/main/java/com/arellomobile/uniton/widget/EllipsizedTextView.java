/*
 * Sets END truncation once, in the inflation constructor, so text past the line limit set on the
 * view ends in an ellipsis.
 */
package com.arellomobile.uniton.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text, when longer than its max lines, ends in an ellipsis on the last line.
 */
public class EllipsizedTextView extends TextView {

    public EllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}

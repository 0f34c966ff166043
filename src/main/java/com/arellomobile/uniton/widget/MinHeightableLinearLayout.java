package com.arellomobile.uniton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class MinHeightableLinearLayout extends LinearLayout {

    public MinHeightableLinearLayout(Context context) {
        super(context);
    }

    public MinHeightableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here first; the calls below replace only this layout's own size
        // and never remeasure them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        final int minHeight = getSuggestedMinimumHeight();

        // The size super measured for the spec's mode (the spec size when exact, else the
        // content's) is raised to the minimum height, e.g. 0 becomes 150.
        if (height < minHeight) {
            setMeasuredDimension(width, minHeight);
        } else {
            setMeasuredDimension(width, height);
        }

// for debug purposes
        Log.d( "CUSTOM LAYOUT", "in width: " + widthMeasureSpec );
        Log.d( "CUSTOM LAYOUT", "in height: " + heightMeasureSpec );
        Log.d( "CUSTOM LAYOUT", "my width: " + width );
        Log.d( "CUSTOM LAYOUT", "my height: " + height );
        Log.d( "CUSTOM LAYOUT", "min height: " + minHeight );
    }
}

/*
 * Reads the typeface attribute once while the view is inflated and, when it is present, loads that
 * asset font.
 */
package com.arellomobile.uniton.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.arellomobile.uniton.R;

/**
 * A TextView whose "typeface" attribute names a font file in the assets, e.g.
 * "fonts/Bender Regular.ttf". Without the attribute the default typeface stays.
 */
public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        String fontName = styledAttrs.getString(R.styleable.TypefacedTextView_typeface);
        // The font name is already read, so the TypedArray can be recycled before the font loads;
        // each new view loads the asset again.
        styledAttrs.recycle();

        if (fontName != null) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        }
    }
}

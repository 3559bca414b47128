/*
 * CheckBox that applies the typeface returned by CM.getTypeFace, built from its XML attributes,
 * unless it is being drawn in the layout editor preview. The context is stored first in each
 * constructor because initAttributes reads mContext.
 */
package com.norsavio.tz.mtplview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.norsavio.tz.util.CM;

public class MtplCheckBox extends CheckBox {
    Context mContext;

    public MtplCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The IDE layout preview reports edit mode, so the lookup is skipped there.
        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplCheckBox(Context context) {
        super(context);
        mContext = context;

        if (!isInEditMode()) {
            // A view constructed in code has no attribute set, so null is passed.
            initAttributes(null);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        Typeface typeFace = CM.getTypeFace(mContext, attrs);
        // If no typeface comes back, the inherited one is left unchanged.
        if (typeFace != null) {
            setTypeface(typeFace);
        }

    }

}

/*
 * RadioButton that, outside the layout editor preview, passes its XML attributes to CM.getTypeFace
 * and applies the result when it is non-null. All three constructors assign mContext before
 * initAttributes, since that method depends on it.
 */
package com.norsavio.tz.mtplview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.norsavio.tz.util.CM;

public class MtplRadioButton extends RadioButton {
    Context mContext;

    public MtplRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // isInEditMode is true while rendering in the IDE layout preview, so the lookup is skipped
        // there.
        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplRadioButton(Context context) {
        super(context);
        mContext = context;

        if (!isInEditMode()) {
            // Without XML there is no attribute set, so null is handed on.
            initAttributes(null);
        }

    }

    private void initAttributes(AttributeSet attrs) {
        Typeface typeFace = CM.getTypeFace(mContext, attrs);
        // A null result leaves the typeface from the superclass and XML in place.
        if (typeFace != null) {
            setTypeface(typeFace);
        }

    }

}

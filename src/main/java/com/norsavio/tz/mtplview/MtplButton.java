/*
 * Button that, outside the layout editor preview, passes its attributes to CM.getTypeFace and
 * applies any non-null typeface it returns. Each constructor stores the context before calling
 * initAttributes, which reads mContext.
 */
package com.norsavio.tz.mtplview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.norsavio.tz.util.CM;

public class MtplButton extends Button {

    Context mContext;

    public MtplButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // isInEditMode is true in the IDE layout preview, so the typeface lookup is skipped there.
        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplButton(Context context) {
        super(context);
        mContext = context;

        if (!isInEditMode()) {
            // No XML attributes exist when the view is built from code, so null is passed.
            initAttributes(null);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        Typeface typeFace = CM.getTypeFace(mContext, attrs);
        // On null, the button keeps the typeface its superclass and XML already set.
        if (typeFace != null) {
            setTypeface(typeFace);
        }
    }

}

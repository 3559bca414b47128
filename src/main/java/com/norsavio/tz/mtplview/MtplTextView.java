/*
 * TextView that applies the typeface returned by CM.getTypeFace for its attributes, except in the
 * layout editor preview. The context is saved first in every constructor because initAttributes
 * reads mContext.
 */
package com.norsavio.tz.mtplview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norsavio.tz.util.CM;

public class MtplTextView extends TextView {
    Context mContext;

    public MtplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The layout preview runs in edit mode, so the typeface lookup is skipped there.
        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplTextView(Context context) {
        super(context);
        mContext = context;

        if (!isInEditMode()) {
            // A view built in code has no XML attributes, so null is passed.
            initAttributes(null);
        }

    }

    private void initAttributes(AttributeSet attrs) {

        Typeface typeFace = CM.getTypeFace(mContext, attrs);
        // When null comes back, the view keeps its inherited typeface.
        if (typeFace != null) {
            setTypeface(typeFace);
        }

    }

}

/*
 * Extends EditText with two things: the typeface that CM.getTypeFace chooses from the XML
 * attributes, and a hook that lets one listener see key events before the input method does. Each
 * constructor sets mContext before calling initAttributes, which reads it, and skips the typeface
 * in the layout editor's preview.
 */
package com.norsavio.tz.mtplview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.norsavio.tz.util.CM;

public class MtplEditText extends EditText {
    Context mContext;
    /**
     * Holds only one listener; the setter replaces it, and null stops forwarding.
     */
    private KeyImeChange keyImeChangeListener;

    public MtplEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        if (!isInEditMode()) {
            initAttributes(attrs);
        }
    }

    public MtplEditText(Context context) {
        super(context);
        mContext = context;

        if (!isInEditMode()) {
            initAttributes(null);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        Typeface typeFace = CM.getTypeFace(mContext, attrs);
        if (typeFace != null) {
            setTypeface(typeFace);
        }
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    /**
     * Keys reach the listener before the keyboard handles them, e.g. back while the keyboard is up.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        // The listener only observes: the superclass result is returned either way, so the
        // listener cannot consume the key.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }
}

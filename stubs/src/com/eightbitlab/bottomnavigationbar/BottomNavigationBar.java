// Stand-in for the com.eightbitlab bottomnavigationbar library, which no registry serves: only the members this app calls.
package com.eightbitlab.bottomnavigationbar;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs (icon over title); the selected one is drawn opaque, the others faded. */
public class BottomNavigationBar extends LinearLayout {
    public interface OnSelectListener {
        void onSelect(int position);
    }

    public interface OnReselectListener {
        void onReselect(int position);
    }

    private OnSelectListener selectListener;
    private OnReselectListener reselectListener;
    private int selected;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar addTab(BottomBarItem item) {
        final int position = getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(item.title);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(12);
        tab.setOnClickListener(v -> {
            if (position == selected) {
                if (reselectListener != null) reselectListener.onReselect(position);
            } else {
                selectTab(position, true);
                if (selectListener != null) selectListener.onSelect(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        selectTab(selected, false);
        return this;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnReselectListener(OnReselectListener listener) {
        reselectListener = listener;
    }

    public int getSelectedPosition() {
        return selected;
    }

    /** Marks a tab selected without calling any listener. */
    public void selectTab(int position, boolean animate) {
        // The animate argument is ignored here, so the switch is always instant, while the real
        // bar animates the change when it is true.
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.55f);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("selected", selected);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(((Bundle) state).getParcelable("super"));
        selectTab(((Bundle) state).getInt("selected"), false);
    }
}

// Stand-in for the com.eightbitlab bottomnavigationbar library, which no registry serves: only the members this app calls.
package com.eightbitlab.bottomnavigationbar;

public class BottomBarItem {
    final int icon, title;

    public BottomBarItem(int iconRes, int titleRes) {
        icon = iconRes;
        title = titleRes;
    }
}

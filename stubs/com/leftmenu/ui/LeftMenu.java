/*
 * Stand-in for the LeftMenu library's menu view (not served; the same menu as SlidingMenu under
 * another package, for the androidx activity base).
 */
package com.leftmenu.ui;

import android.content.Context;

import com.slidingmenu.lib.SlidingMenu;

public class LeftMenu extends SlidingMenu {
    public LeftMenu(Context context) {
        super(context);
    }
}

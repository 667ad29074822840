/*
 * Stand-in for the LeftMenu library's activity base on the androidx FragmentActivity (not
 * served): the activity's view is its LeftMenu, whose content is what setContentView gives and
 * whose menu is what setBehindContentView gives.
 */
package com.leftmenu.ui.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.leftmenu.ui.LeftMenu;

public class MenuFragmentActivity extends FragmentActivity {
    private LeftMenu leftMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leftMenu = new LeftMenu(this);
        super.setContentView(leftMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, leftMenu, false));
    }

    @Override
    public void setContentView(View view) {
        leftMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        leftMenu.setContent(view);
    }

    public void setBehindContentView(View view) {
        leftMenu.setMenu(view);
    }

    public LeftMenu getLeftMenu() {
        return leftMenu;
    }

    public void showContent() {
        leftMenu.showContent();
    }
}

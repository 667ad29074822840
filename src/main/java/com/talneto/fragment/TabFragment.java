/*
 * Base of the home tabs. inflateTab gives each tab the shared title bar, and setLeftMenu must be
 * called before the tab's menu button is tapped.
 */
package com.talneto.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.leftmenu.ui.LeftMenu;
import com.xvrview.R;

/**
 * A tab of the home screen: its title bar's menu button opens the sliding menu.
 */
public class TabFragment extends Fragment {
    protected LeftMenu leftMenu;

    public void setLeftMenu(LeftMenu leftMenu) {
        this.leftMenu = leftMenu;
    }

    /** Inflates the tab's layout, which includes the tab title bar, and sets its title. */
    protected View inflateTab(LayoutInflater inflater, ViewGroup container, int layoutRes, int titleRes) {
        // Not attached to container, because the fragment manager adds the returned view itself.
        View view = inflater.inflate(layoutRes, container, false);
        ((TextView) view.findViewById(R.id.tv_tab_title)).setText(titleRes);
        // leftMenu is read when the button is tapped, not now, so setLeftMenu may come after
        // inflation.
        view.findViewById(R.id.btn_tab_menu).setOnClickListener(v -> leftMenu.showMenu());
        return view;
    }
}

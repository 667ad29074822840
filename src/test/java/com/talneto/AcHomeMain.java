package com.talneto;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.Player.Source.TDateTime;
import com.leftmenu.ui.app.MenuFragmentActivity;
import com.renlavel.main.LivePlayFragment;
import com.renlavel.main.PlayBackFragment;
import com.talneto.entity.PlayNode;
import com.talneto.entity.VideoListResult;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

/** TEMPORARY test-only home (the real one is brought in at merge): tab 0 live, tab 1 playback, called as the real one calls them. */
public class AcHomeMain extends MenuFragmentActivity {
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main_home);
        LivePlayFragment live = new LivePlayFragment();
        live.setLeftMenu(getLeftMenu());
        fragments.add(live);
        PlayBackFragment playback = new PlayBackFragment();
        playback.setLeftMenu(getLeftMenu());
        fragments.add(playback);
        selectTab(0);
    }

    public void selectTab(int index) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragments.get(index)).commit();
    }

    public void playNodes(List<PlayNode> nodes) {
        ((LivePlayFragment) fragments.get(0)).setPlayNodes(nodes, nodes.size() == 1 ? 0 : -1);
        ((LivePlayFragment) fragments.get(0)).playAll();
    }

    public void playNode(PlayNode node) {
        selectTab(0);
        if (((LivePlayFragment) fragments.get(0)).addPlayNode(node, -1))
            ((LivePlayFragment) fragments.get(0)).play();
    }

    public void playRecord(PlayNode node, TDateTime start, TDateTime end, int streamType, VideoListResult rets) {
        selectTab(1);
        if (((PlayBackFragment) fragments.get(1)).setPlayNode(node))
            ((PlayBackFragment) fragments.get(1)).playRecord(start, end, streamType, rets);
    }

    public void playNodeRecords(List<PlayNode> nodes, TDateTime start, TDateTime end, int streamType, List<VideoListResult> rets) {
        selectTab(1);
        ((PlayBackFragment) fragments.get(1)).setPlayNodes(nodes);
        ((PlayBackFragment) fragments.get(1)).playRecords(start, end, streamType, rets);
    }
}

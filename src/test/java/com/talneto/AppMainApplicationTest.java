/*
 * Checks three parts of AppMainApplication. initSdk builds the camera SDK and turns on local alarm
 * support only once the privacy agreement preference is true. setPlayNodes keeps only cameras and
 * DVRs, in a list of its own, and getVisibleNodes orders nodes as a tree under DVRs. node() builds
 * a PlayNode whose TFileListNode has the given id, type and parent id and the name "node "
 * followed by the id.
 */
package com.talneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import camera.sdk.client.AlarmClient;

import com.Player.Source.TFileListNode;
import com.Player.web.websocket.ClientCore;
import com.talneto.entity.PlayNode;
import com.talneto.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMainApplicationTest {
    private final AppMainApplication app = (AppMainApplication) RuntimeEnvironment.getApplication();

    static PlayNode node(String id, int type, String parent) {
        PlayNode n = new PlayNode();
        n.node = new TFileListNode();
        n.node.dwNodeId = id;
        n.node.iNodeType = type;
        n.node.dwParentNodeId = parent;
        n.node.sNodeName = "node " + id;
        return n;
    }

    @Test
    public void initSdkNeedsThePrivacyAgreement() {
        // Releasing the SDK and clearing both static flags first means only the initSdk calls
        // below can set them.
        app.releaseSdk();
        AlarmClient.enabled = false;
        ClientCore.isSuportLocalAlarmPush = false;
        AppMainApplication.initSdk(app);
        // Without the agreement preference, initSdk leaves the SDK null and the flags unchanged.
        assertNull(app.getCameraSdk());
        assertFalse(AlarmClient.enabled);

        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        AppMainApplication.initSdk(app);
        assertNotNull(app.getCameraSdk());
        assertTrue(AlarmClient.enabled);
        assertTrue(ClientCore.isSuportLocalAlarmPush);
    }

    @Test
    public void visibleNodesShowCamerasOnlyUnderExpandedDvrs() {
        PlayNode open = node("1", TFileListNode.TYPE_DVR, "");
        open.isExanble = true;
        PlayNode closed = node("2", TFileListNode.TYPE_DVR, "");
        PlayNode camOpen = node("3", TFileListNode.TYPE_CAMERA, "1");
        PlayNode camClosed = node("4", TFileListNode.TYPE_CAMERA, "2");
        PlayNode loose = node("5", TFileListNode.TYPE_CAMERA, "");
        app.setPlayNodes(Arrays.asList(open, closed, camOpen, camClosed, loose));

        List<PlayNode> visible = app.getVisibleNodes();
        // An expanded DVR is followed by its camera, a collapsed DVR hides camera "4", and a
        // camera with no parent stays at the top level; camOpen is also marked parentIsDvr.
        assertEquals(Arrays.asList(open, camOpen, closed, loose), visible);
        assertTrue(camOpen.parentIsDvr);
    }

    @Test
    public void playNodesKeepCamerasAndDvrsAndCopiesAreOwn() {
        PlayNode dir = node("1", TFileListNode.TYPE_DIRECTORY, "");
        PlayNode dvr = node("2", TFileListNode.TYPE_DVR, "1");
        PlayNode cam = node("3", TFileListNode.TYPE_CAMERA, "2");
        List<PlayNode> given = Arrays.asList(cam, dir, dvr);
        app.setPlayNodes(given);
        // The directory node is dropped, the camera and DVR keep their given order, and the stored
        // list is not the one passed in.
        assertEquals(Arrays.asList(cam, dvr), app.getPlayNodes());
        assertNotSame(given, app.getPlayNodes());

        List<PlayNode> copy = app.getPlayNodesCopy();
        assertEquals(2, copy.size());
        assertNotSame(cam, copy.get(0));
        // Renaming the copy's inner node leaves the stored name "node 3", so the copy duplicates
        // the TFileListNode as well as the PlayNode.
        copy.get(0).node.sNodeName = "changed";
        assertEquals("node 3", app.getPlayNodes().get(0).getName());
    }
}

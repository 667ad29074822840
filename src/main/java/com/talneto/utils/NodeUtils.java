/*
 * Helpers over the account's node list. They copy and search it in memory, save it to
 * AppConfig.dataPath, and change or refetch the tree in the cloud through ClientCore.
 * reloadNodeList is asynchronous: on success it saves the new list, hands it to the app and
 * broadcasts a refresh. addDirectory and renameNode block until ClientCore answers, so callers
 * keep them off the main thread.
 */
package com.talneto.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import camera.sdk.client.CameraClient;

import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.talneto.AppMainApplication;
import com.talneto.entity.PlayNode;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the device node tree.
 */
public class NodeUtils {
    /** The connect string of the device whose records were searched last. */
    public static String currentInfo;

    /** A new list holding copies of the nodes, so that changes to it leave the source alone. */
    public static List<PlayNode> copyNodes(List<PlayNode> nodes) {
        // The result is always a new list, even for null input, so callers can change it freely.
        List<PlayNode> copy = new ArrayList<>();
        if (nodes == null)
            return copy;
        for (PlayNode node : nodes)
            copy.add(node.copy());
        return copy;
    }

    /** The node of the list whose dwNodeId is nodeId, or null. */
    public static PlayNode findNode(List<PlayNode> nodes, String nodeId) {
        if (nodes != null)
            for (PlayNode node : nodes)
                if (node.node.dwNodeId.equals(nodeId))
                    return node;
        return null;
    }

    /** Keeps the account's node list in the app's data file. */
    public static void saveNodes(List<PlayNode> nodes) {
        if (AppConfig.dataPath == null)
            return;
        // The nodes are wrapped in a fresh ArrayList so that a serializable list type is written.
        // Any failure is only logged, and the old file may be left partly written.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(AppConfig.dataPath))) {
            out.writeObject(new ArrayList<>(nodes));
        } catch (Exception e) {
            LogUtils.log("saveNodes failed: " + e);
        }
    }

    /**
     * Asks the cloud for the account's node list again. The new list replaces the app's, and the
     * home screen is told to refresh its lists.
     */
    public static void reloadNodeList(CameraClient client, final AppMainApplication app) {
        // The handler is bound to the main looper, so the callback and the app update run on the
        // main thread.
        ClientCore.getInstance().getNodeList("", 0, 0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ResponseDevList result = (ResponseDevList) msg.obj;
                // Only a response with header code 200 replaces anything. On any other outcome the
                // current list stays as it is.
                if (result == null || result.h == null || result.h.e != 200)
                    return;
                List<PlayNode> nodes = new ArrayList<>();
                for (DevItemInfo item : result.b.nodes)
                    nodes.add(PlayNode.ChangeData(item));
                // Saving comes first, then setPlayNodes, then the broadcast, so receivers of the
                // broadcast already see the new list.
                saveNodes(nodes);
                app.setPlayNodes(nodes);
                app.sendBroadcast(new Intent("android.intent.action.MY_RECEIVER"));
            }
        });
    }

    /** Adds a folder under parent (null: the top) to the account's tree in the cloud. */
    public static boolean addDirectory(CameraClient client, TFileListNode parent, String name) {
        DevItemInfo item = new DevItemInfo();
        item.node_type = TFileListNode.TYPE_DIRECTORY;
        item.parent_node_id = parent == null ? "" : parent.dwNodeId;
        item.node_name = name;
        // A non-null reply from addNode counts as success.
        return ClientCore.getInstance().addNode(item) != null;
    }

    /** Gives the node a new name in the account's tree in the cloud. */
    public static boolean renameNode(CameraClient client, TFileListNode node, String name) {
        // The current item is fetched first so that modifyNode sends all its other fields
        // unchanged, with only the name replaced.
        DevItemInfo item = ClientCore.getInstance().getNode(node.dwNodeId);
        if (item == null)
            return false;
        item.node_name = name;
        return ClientCore.getInstance().modifyNode(item);
    }
}

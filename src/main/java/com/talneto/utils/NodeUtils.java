package com.talneto.utils;

import com.talneto.entity.PlayNode;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the device node tree.
 */
public class NodeUtils {

    /** A new list holding copies of the nodes, so that changes to it leave the source alone. */
    public static List<PlayNode> copyNodes(List<PlayNode> nodes) {
        List<PlayNode> copy = new ArrayList<>();
        if (nodes == null)
            return copy;
        for (PlayNode node : nodes)
            copy.add(node.copy());
        return copy;
    }

    /** Keeps the account's node list in the app's data file. */
    public static void saveNodes(List<PlayNode> nodes) {
        if (AppConfig.dataPath == null)
            return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(AppConfig.dataPath))) {
            out.writeObject(new ArrayList<>(nodes));
        } catch (Exception e) {
            LogUtils.log("saveNodes failed: " + e);
        }
    }
}

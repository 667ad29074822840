/*
 * Works on a flat list of device tree nodes, linking each node to its parent by matching its
 * parent id against the nodes' dwNodeId.
 */
package com.garlatia.utils;

import com.talneto.entity.PlayNode;

import java.util.List;

/**
 * Helpers over the device tree.
 */
public class CommonData {

    /** Gives each node its route: the names from the top of the tree down to it, joined by "###". */
    public static void GetChildrenRoute(List<PlayNode> nodes) {
        // Each node's route is rebuilt from scratch, so the list's order does not matter.
        for (PlayNode node : nodes)
            node.route = route(nodes, node);
    }

    /** The node whose device id (connect string) is deviceId, or null. */
    public static PlayNode getNodeByID(List<PlayNode> nodes, String deviceId) {
        // Returns the first match, so with duplicate device ids the earlier node wins.
        for (PlayNode node : nodes)
            if (deviceId != null && deviceId.equals(node.getDeviceId()))
                return node;
        return null;
    }

    private static String route(List<PlayNode> nodes, PlayNode node) {
        // Scans the whole list for the parent and recurses upward until a node has no parent in
        // the list. With A over B over C, C's route is A###B###C. The parent != node test keeps a
        // node listed as its own parent from recursing on itself.
        for (PlayNode parent : nodes)
            if (parent != node && parent.getNode().dwNodeId.equals(node.getParentId()))
                return route(nodes, parent) + "###" + node.getName();
        return node.getName();
    }
}

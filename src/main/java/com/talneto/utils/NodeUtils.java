package com.talneto.utils;

import com.talneto.entity.PlayNode;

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
}

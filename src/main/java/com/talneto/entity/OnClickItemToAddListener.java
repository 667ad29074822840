/*
 * Two callbacks: one for a whole group of nodes with its group name, one for a single node.
 */
package com.talneto.entity;

import java.util.List;

/**
 * Hands nodes picked in a device list to live view.
 */
public interface OnClickItemToAddListener {
    void playAllItemNode(List<PlayNode> nodes, String groupName);

    void playItemNode(PlayNode node);
}

/*
 * Holds nodeList, a list of PlayNode; PlayNode is Serializable too, so the whole object can be
 * serialized.
 */
package com.talneto.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The live-view nodes saved to be played again at the next start.
 */
public class NodeMemory implements Serializable {
    public List<PlayNode> nodeList;
}

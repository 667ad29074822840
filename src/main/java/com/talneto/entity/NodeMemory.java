package com.talneto.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The live grid's nodes as saved for the next start.
 */
public class NodeMemory implements Serializable {
    public List<PlayNode> nodeList;
}

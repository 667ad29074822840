/*
 * A Serializable holder for one list of TVideoFile; PlayBackLayout passes multiData to the seek
 * bar.
 */
package com.talneto.entity;

import com.Player.Source.TVideoFile;

import java.io.Serializable;
import java.util.List;

/**
 * The record files a search found for one node.
 */
public class VideoListResult implements Serializable {
    public List<TVideoFile> multiData;
}

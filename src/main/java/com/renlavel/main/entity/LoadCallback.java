/*
 * One-method callback that receives a PlayBackResult when loading ends.
 */
package com.renlavel.main.entity;

/**
 * Told when a layout has placed a node list on its tiles, so the caller can start them.
 */
public interface LoadCallback {
    void onLoaded(PlayBackResult result);
}

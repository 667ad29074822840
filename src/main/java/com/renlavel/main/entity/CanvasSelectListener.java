/*
 * One call per tap, with the previously and the newly selected tile indexes.
 */
package com.renlavel.main.entity;

/**
 * Told when a tile of the live grid is tapped; oldIndex equals newIndex for the tile already
 * selected.
 */
public interface CanvasSelectListener {
    void onCanvasSelected(int oldIndex, int newIndex);
}

/*
 * Callback that HsCamWheelView calls with the previous and the new item index.
 */
package com.GalroTec.widget.wheelview;

/**
 * Told when a wheel's current item changes (by scrolling or by setCurrentItem).
 */
public interface OnWheelChangedListener {
    void onChanged(HsCamWheelView wheel, int oldValue, int newValue);
}

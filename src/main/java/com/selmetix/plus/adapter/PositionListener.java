/*
 * Callback that reports a chosen position as an int.
 */
package com.selmetix.plus.adapter;

public interface PositionListener {
    void onPositionSelected(int position);
}

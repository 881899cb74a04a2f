/*
 * Single no-argument callback for a float click, so implementers receive no click details.
 */
package com.seldalor.base_api.float_window;

public interface OnFloatClickListener {

    void onFloatClick();

}

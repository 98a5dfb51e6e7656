// Stand-in for the CrystalRangeSeekbar library (com.crystal:crystalrangeseekbar), which is not served: its change listener.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}

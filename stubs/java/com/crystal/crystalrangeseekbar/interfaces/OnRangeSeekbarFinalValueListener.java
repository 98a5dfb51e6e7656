// Stand-in for the CrystalRangeSeekbar library (com.crystal:crystalrangeseekbar), which is not served: its final-value listener.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}

/*
 * Callback for receivers told of a new Palette through onPalChange.
 */
package org.az.clr;

public interface PaletteHolder {
    void onPalChange(Palette p);
}

/*
 * Declares three no-argument actions: add a colour, save, share.
 */
package org.az.clr;

public interface PaletteEditor {
	void addColor();
	void save();
	void share();
	
	
}

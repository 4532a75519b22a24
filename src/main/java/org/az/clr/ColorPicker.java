/*
 * Maps a position in a view, with a random source, to a colour.
 */
package org.az.clr;

import java.util.Random;

public interface ColorPicker
{
	public int getColor(int offsetX, int offsetY, Random rnd);
}

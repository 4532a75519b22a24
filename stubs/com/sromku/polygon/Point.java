// Stand-in for the com.sromku.polygon library, which no registry here serves: a point of a polygon.
package com.sromku.polygon;

public class Point {
	public final float x;
	public final float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}

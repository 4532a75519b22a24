/*
 * Applies one stored rotation angle to 3D vectors about a chosen axis, writing into a separate
 * output vector.
 */
package org.az.clr.geom;

/**
 * Rotation by one angle about the x, y or z axis. The output vector must not be the input one.
 */
public class Rotation {

	private double sin = 0;
	/**
	 * Sine 0 and cosine 1 make a fresh Rotation the identity until setAngle is called.
	 */
	private double cos = 1;

	public void setAngle(double radians) {
		this.sin = Math.sin(radians);
		this.cos = Math.cos(radians);
	}

	public void rotateAroundX(Vec3 in, Vec3 out) {
		out.x = in.x;
		out.y = (float) (in.y * cos - in.z * sin);
		out.z = (float) (in.y * sin + in.z * cos);
	}

	public void rotateAroundY(Vec3 in, Vec3 out) {
		out.x = (float) (in.x * cos + in.z * sin);
		out.y = in.y;
		out.z = (float) (-in.x * sin + in.z * cos);
	}

	public void rotateAroundZ(Vec3 in, Vec3 out) {
		// out.x is written before in.x is read again for out.y, which is why in and out must
		// differ.
		out.x = (float) (in.x * cos - in.y * sin);
		out.y = (float) (in.x * sin + in.y * cos);
		out.z = in.z;
	}
}

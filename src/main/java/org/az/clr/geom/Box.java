/*
 * Models an axis-aligned box as eight corner points, starting as the unit cube with corners 0 to 3
 * at z=0 and 4 to 7 at z=1. Scaling, translation and bounds go through the static helpers in Vec3,
 * which change the shared corner objects in place. The to* methods shift this box along one axis
 * so that a fixed corner lines up with a fixed corner of another box. The rotate* methods put a
 * new rotated point in each slot.
 */
package org.az.clr.geom;

public class Box {
	
	private final Vec3[] points;
	
	public Box(){
		points = new Vec3[]{
				new Vec3(0,0,0), 
				new Vec3(1,0,0),
				new Vec3(1,1,0),
				new Vec3(0,1,0),
				new Vec3(0,0,1),
				new Vec3(1,0,1),
				new Vec3(1,1,1),
				new Vec3(0,1,1)
		};
	}
	
	
	/**
	 * Returns the internal array itself, so changes the caller makes show up in this box.
	 */
	public Vec3[] getPoints(){
		return points;
	}
	
	
	public Vec3 getBoundsMin(){
		return Vec3.getMinBounds(points);
	}

	public Vec3 getBoundsMax(){
		return Vec3.getMaxBounds(points);
	}


	
	public void scale(float scalefactor){
		Vec3.scale(points, scalefactor);
	}
	
	public void translate(Vec3 dir){
		Vec3.translate(points, dir);
	}
	
	
	/**
	 * Lines up this box's corner 0 x (its low x face while unrotated) with the other box's corner
	 * 1 x; two fresh unit cubes give a shift of -0+1 = 1.
	 */
	public void toRight(Box box){
		Vec3.translate(points,
				new Vec3(-points[0].x+box.points[1].x, 0,0));
	}	
	
	public void toLeft(Box box){
		Vec3.translate(points,
				new Vec3(-points[1].x+box.points[0].x, 0,0));
	}	
	
	/**
	 * Corner 2 is (1,1,0), so its y is the top while unrotated; this box's corner 0 y is moved
	 * onto it.
	 */
	public void toBottom(Box box){
		Vec3.translate(points,
				new Vec3(0, -points[0].y+box.points[2].y,0));
	}	
	
	public void toTop(Box box){
		Vec3.translate(points,
				new Vec3(0, -points[2].y+box.points[0].y,0));
	}	
	
	public void toFront(Box box){
		Vec3.translate(points,
				new Vec3(0, 0, -points[4].z+box.points[0].z));
	}
	
	
	/**
	 * The corners are looked up by fixed index, so after a rotation the to* methods may no longer
	 * line up real faces.
	 */
	public void rotateY(Rotation rotation){
		for(int i=0;i<points.length;i++){
			Vec3 p=new Vec3(0,0,0);
			rotation.rotateAroundY(points[i], p);
			points[i]=p;
		}
	}
	
	
	public void rotateZ(Rotation rotation){
		for(int i=0;i<points.length;i++){
			Vec3 p=new Vec3(0,0,0);
			rotation.rotateAroundZ(points[i], p);
			points[i]=p;
		}
	}
	

	public void rotateX(Rotation rotation){
		for(int i=0;i<points.length;i++){
			Vec3 p=new Vec3(0,0,0);
			rotation.rotateAroundX(points[i], p);
			points[i]=p;
		}
	}
}

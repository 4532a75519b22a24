/*
 * Plain mutable 3D point with static helpers that act on arrays or collections of points. scale
 * and translate change each given point in place rather than returning copies. The bounds helpers
 * return a new point holding the per-axis minimum or maximum.
 */
package org.az.clr.geom;

import java.util.Collection;

public class Vec3 {

	public float x,y,z;

	public Vec3(){}
	
	public Vec3(float x, float y,float z){
		this.x=x;
		this.y=y;
		this.z=z;
	}

	public static void scale(Vec3[]points, float scalefactor){
		for(Vec3 p:points){
			p.x*=scalefactor;
			p.y*=scalefactor;
			p.z*=scalefactor;
		}
	}

	public static void translate(Vec3[]points, Vec3 dir){
		for(Vec3 p:points){
			p.x+=dir.x;
			p.y+=dir.y;
			p.z+=dir.z;
		}
	}
	
	public void translate(Vec3 dir){
		this.x+=dir.x;
		this.y+=dir.y;
		this.z+=dir.z;
	}
	

	/**
	 * Copies the collection into an array and uses the array version.
	 */
	public static Vec3 getMaxBounds(Collection<Vec3> points){
		Vec3[] arr=new Vec3[points.size()];
		points.toArray(arr);
		return getMaxBounds(arr);
	}
	
	public static Vec3 getMinBounds(Collection<Vec3> points){
		Vec3[] arr=new Vec3[points.size()];
		points.toArray(arr);
		return getMinBounds(arr);
	}

	
	/**
	 * Starts from a copy of points[0], so an empty array throws; for (1,5,0) and (3,2,0) the
	 * result is (3,5,0).
	 */
	public static Vec3 getMaxBounds(Vec3[]points){
		Vec3 ret=new Vec3(points[0].x, points[0].y, points[0].z);
		for(Vec3 p:points){
			if(p.x>ret.x) ret.x=p.x;
			if(p.y>ret.y) ret.y=p.y;
			if(p.z>ret.z) ret.z=p.z;
		}
		return ret;
	}

	public static Vec3 getMinBounds(Vec3[]points){
		Vec3 ret=new Vec3(points[0].x, points[0].y, points[0].z);
		for(Vec3 p:points){
			if(p.x<ret.x) ret.x=p.x;
			if(p.y<ret.y) ret.y=p.y;
			if(p.z<ret.z) ret.z=p.z;
		}
		return ret;
	}
}

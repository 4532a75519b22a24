// Stand-in for the com.sromku.polygon library, which no registry here serves: a polygon that tells
// whether a point lies inside it, by ray casting.
package com.sromku.polygon;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
	private final List<Point> vertices;

	private Polygon(List<Point> vertices) {
		this.vertices = vertices;
	}

	public static Builder Builder() {
		return new Builder();
	}

	/**
	 * Counts the edges that a ray from the point to the right crosses: odd means inside.
	 */
	public boolean contains(Point p) {
		boolean inside = false;
		for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
			Point a = vertices.get(i);
			Point b = vertices.get(j);
			if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	public static class Builder {
		private final List<Point> vertices = new ArrayList<Point>();

		public Builder addVertex(Point point) {
			vertices.add(point);
			return this;
		}

		/**
		 * This stub builds from any number of vertices, even none, in which case contains always
		 * gives false; the library's build throws when fewer than three vertices were added.
		 */
		public Polygon build() {
			return new Polygon(vertices);
		}
	}
}

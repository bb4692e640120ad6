/*
 * Keeps an ordered list of points, applies each rotate, scale or translate call to every point in
 * place through the point's own methods, and reports the axis-aligned box that bounds them.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class Pos2dSet {

	List<Pos2d> mPosList = new ArrayList<Pos2d>();

	public void addPos(Pos2d pos) {
		mPosList.add(pos);
	}

	public Pos2d get(int index) {
		return mPosList.get(index);
	}

	public void rotate(float rotate) {
		for (Pos2d pos : mPosList) {
			pos.rotate(rotate);
		}
	}

	public void scale(float scaleX, float scaleY) {
		for (Pos2d pos : mPosList) {
			pos.scale(scaleX, scaleY);
		}
	}

	public RectF toRectF() {
		RectF rtn = new RectF();
		// With fewer than three points the result is an all-zero rectangle; for (1,2), (5,-1),
		// (3,4) the loop gives left 1, top -1, right 5, bottom 4.
		if (mPosList.size() < 3) {
			return rtn;
		}
		// Start bounds at extremes so the first point always replaces every bound.
		rtn.left = Float.MAX_VALUE;
		// Float.MIN_VALUE is the smallest positive float, so negative MAX_VALUE is needed for
		// points left of or above zero.
		rtn.right = -Float.MAX_VALUE;
		rtn.top = Float.MAX_VALUE;
		rtn.bottom = -Float.MAX_VALUE;
		for (Pos2d pos : mPosList) {
			float x = pos.getX();
			float y = pos.getY();
			if (rtn.left > x) {
				rtn.left = x;
			}
			if (rtn.right < x) {
				rtn.right = x;
			}
			if (rtn.top > y) {
				rtn.top = y;
			}
			if (rtn.bottom < y) {
				rtn.bottom = y;
			}
		}
		return rtn;
	}

	public void translate(float dx, float dy) {
		for (Pos2d pos : mPosList) {
			pos.translate(dx, dy);
		}
	}

}

/*
 * State of one tracked touch pointer: id, position, event time and the collage object it is
 * attached to, which starts as null.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;

class TouchPoint {
	public int pointerId;
	public float posX;
	public float posY;
	public long time;
	public CollageObject object;
	
	public TouchPoint(int pointerId, float x, float y, long time) {
		this.pointerId = pointerId;
		this.posX = x;
		this.posY = y;
		this.time = time;
		this.object = null;
	}
	
	@Override
	public String toString() {
		StringBuilder format = new StringBuilder();
		format.append("id:" + this.pointerId + ", ");
		format.append("x:" + this.posX + ", ");
		format.append("y:" + this.posY + ", ");
		// Prints the object's id, or "null" when no object is attached.
		format.append("obj:" + (object == null ? "null" : object.getId()));
		return format.toString();
	}
}

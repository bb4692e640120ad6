package jp.co.solnevan.mtl.camerancollage.widget;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;

public interface CollageObjectListener {
	/**
	 * コラージュオブジェクトを追加したときに呼び出されます.<br>
	 * 
	 * @param object 追加されたオブジェクト
	 */
	void onObjectAdded(CollageObject object);
	
	/**
	 * コラージュオブジェクトを削除したときに呼び出されます.<br>
	 * 
	 * @param object 削除されたオブジェクト
	 */
	void onObjectRemoved(CollageObject object);
	
	/**
	 * コラージュオブジェクトをタッチしたときに呼び出されます.<br>
	 * 
	 * @param object タッチされたオブジェクト
	 */
	void onObjectTapped(CollageObject object);
	
	/**
	 * コラージュオブジェクトのタッチを解除したときに呼び出されます.
	 * 
	 * @param object タッチが解除されたオブジェクト
	 */
	void onObjectReleased(CollageObject object);
	
	/**
	 * コラージュオブジェクトが変更されたときに呼び出されます.
	 * 
	 * @param object 変更されたオブジェクト
	 */
	void onObjectChanged(CollageObject object);
	
	/**
	 * コラージュオブジェクトをダブルタップしたときに呼び出されます.
	 * 
	 * @param object 対象オブジェクト
	 */
	boolean onObjectDoubleTap(CollageObject object);
	
	/**
	 * コラージュオブジェクトをフォーカスしたときに呼び出されます.
	 * 
	 * @param obj 新たにフォーカスされたコラージュオブジェクト
	 */
	void onObjectFocused(CollageObject obj);
}

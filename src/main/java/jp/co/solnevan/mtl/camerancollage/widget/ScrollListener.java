package jp.co.solnevan.mtl.camerancollage.widget;

interface ScrollListener {
	void onScrollFinished();
}

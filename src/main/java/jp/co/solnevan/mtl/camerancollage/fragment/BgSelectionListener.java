package jp.co.solnevan.mtl.camerancollage.fragment;

public interface BgSelectionListener {
	void onBgSelected(long bgId);
}

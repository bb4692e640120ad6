/*
 * Frame picker with four slots, one per frame id in the arguments, where -1 shows the frame_none
 * image instead of a frame. Every other slot gets its image from a BrandImageLoadTask, using the
 * assets that BrandAssetStore lists as downloaded for those ids. A tap records the slot's id,
 * moves the check mark and passes the id to a parent fragment that implements
 * FrameSelectionListener.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.loader.BrandImageLoadTask;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class PhotoFrameFragment extends Fragment implements View.OnClickListener {

	/**
	 * Four fixed slots: frameIds may hold at most four ids, and unused slots stay invisible.
	 */
	private ImageView[] frameViews = new ImageView[4];
	private View[] checkViews = new View[4];
	private long[] frameIds;
	private long selectedFrameId;

	public static PhotoFrameFragment newInstance(long[] ids, long selectedId) {
		PhotoFrameFragment fragment = new PhotoFrameFragment();
		Bundle args = new Bundle();
		args.putLongArray("ids", ids);
		args.putLong("selected_id", selectedId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Only a parent fragment is consulted, so selections are not reported when an activity hosts
	 * this fragment directly.
	 */
	private FrameSelectionListener getListener() {
		Fragment fragment = getParentFragment();

		// 親FragmentがFrameSelectionListenerを実装していればそれを返す
		if (fragment != null && fragment instanceof FrameSelectionListener) {
			return (FrameSelectionListener) fragment;
		}
		return null;
	}

	/**
	 * Hides all check marks, shows the tapped slot's mark, then reports selectedFrameId, which
	 * onClick sets first.
	 */
	private void updateSelection(int resId) {
		for (View view : checkViews) {
			view.setVisibility(View.INVISIBLE);
		}

		switch (resId) {
		case R.id.img_frame_item_1:
			this.checkViews[0].setVisibility(View.VISIBLE);
			break;
		case R.id.img_frame_item_2:
			this.checkViews[1].setVisibility(View.VISIBLE);
			break;
		case R.id.img_frame_item_3:
			this.checkViews[2].setVisibility(View.VISIBLE);
			break;
		case R.id.img_frame_item_4:
			this.checkViews[3].setVisibility(View.VISIBLE);
			break;
		}
		FrameSelectionListener listener = getListener();
		if (listener != null) {
			listener.onFrameSelected(this.selectedFrameId);
		}
	}

	@Override
	public void onClick(View v) {
		if (!ClickGuard.canClick()) {// 二重クリックガード
			return;
		}
		switch (v.getId()) {
		case R.id.img_frame_item_1:
			selectedFrameId = this.frameIds[0];
			updateSelection(v.getId());
			break;
		case R.id.img_frame_item_2:
			selectedFrameId = this.frameIds[1];
			updateSelection(v.getId());
			break;
		case R.id.img_frame_item_3:
			selectedFrameId = this.frameIds[2];
			updateSelection(v.getId());
			break;
		case R.id.img_frame_item_4:
			selectedFrameId = this.frameIds[3];
			updateSelection(v.getId());
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_frame_picker, container, false);

		this.frameViews[0] = (ImageView) view.findViewById(R.id.img_frame_item_1);
		this.frameViews[1] = (ImageView) view.findViewById(R.id.img_frame_item_2);
		this.frameViews[2] = (ImageView) view.findViewById(R.id.img_frame_item_3);
		this.frameViews[3] = (ImageView) view.findViewById(R.id.img_frame_item_4);

		for (ImageView imageView : this.frameViews) {
			imageView.setVisibility(View.INVISIBLE);
			imageView.setOnClickListener(this);
		}

		this.checkViews[0] = view.findViewById(R.id.check_frame_item_1);
		this.checkViews[1] = view.findViewById(R.id.check_frame_item_2);
		this.checkViews[2] = view.findViewById(R.id.check_frame_item_3);
		this.checkViews[3] = view.findViewById(R.id.check_frame_item_4);

		for (View checkView : this.checkViews) {
			checkView.setVisibility(View.INVISIBLE);
		}

		Bundle args = getArguments();
		this.frameIds = args.getLongArray("ids");
		this.selectedFrameId = args.getLong("selected_id");

		BrandAssetStore helper = new BrandAssetStore(getActivity().getApplicationContext());
		// The loop below reads layout.get(i) for frameIds[i], so the list must line up with the
		// ids in the same order.
		final List<ContentAsset> layout = helper.listDownloadedByIds(frameIds);
		// フレームのNoneを表示させる
		if(frameIds[0] == -1L){
			layout.add(0, new ContentAsset());
		}

		for (int i = 0; i < frameIds.length; i++) {
			// A -1 slot never reads its placeholder asset; it only shows the frame_none drawable.
			if(frameIds[i] != -1L){
				new BrandImageLoadTask(this.frameViews[i], layout.get(i)).load();
			}else {
				this.frameViews[i].setImageResource(R.drawable.frame_none);
			}
			this.frameViews[i].setVisibility(View.VISIBLE);
			// The check starts on the slot that matches selected_id, including the none slot when
			// -1 is the selected id.
			if (frameIds[i] == this.selectedFrameId) {
				this.checkViews[i].setVisibility(View.VISIBLE);
			}
		}

		return view;
	}
}

/*
 * Shows one page of up to nine label thumbnails in a fixed grid and marks the selected one. The
 * label ids and the selected id come from the arguments. Slots beyond the number of ids are left
 * as the layout defines them, while used slots get a bitmap or the no-label image. A tap moves the
 * check mark on this page and passes the chosen id to the parent LabelPickerFragment.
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
import jp.co.solnevan.mtl.camerancollage.collage.LabelTextObject;
import jp.co.solnevan.mtl.camerancollage.loader.BrandImageLoadTask;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class LabelPageFragment extends Fragment implements View.OnClickListener {

	public static final LabelPageFragment newInstance(long[] ids, long selectedId) {
		LabelPageFragment fragment = new LabelPageFragment();
		Bundle args = new Bundle();
		args.putLongArray("ids", ids);
		args.putLong("selected_id", selectedId);
		fragment.setArguments(args);
		return fragment;
	}

	private long[] ids;
	/**
	 * Nine slots match the img_label_item_1 to 9 and check_label_item_1 to 9 views, so ids may
	 * hold at most nine entries.
	 */
	private ImageView[] imageViews = new ImageView[9];
	private View[] checkViews = new View[9];
	private long selectedId;

	@Override
	public void onClick(View v) {
		if(!ClickGuard.canClick()){
			return;
		}
		int length = ids.length;
		for (int i = 0; i < length; i++) {
			// Views are compared by identity, and only the first ids.length slots are checked,
			// because later slots have no id.
			if (imageViews[i] == v) {
				selectedId = ids[i];
				for (int j = 0; j < length; j++) {
					checkViews[j].setVisibility(i == j ? View.VISIBLE : View.INVISIBLE);
				}
				Fragment pickerFragment = getParentFragment();
				if(pickerFragment != null && pickerFragment instanceof LabelPickerFragment){
					((LabelPickerFragment)pickerFragment).selectLabel(selectedId);
				}
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_label_picker, container, false);
		String packageName = getActivity().getPackageName();
		for (int i = 0; i < 9; i++) {
			// View ids are looked up by name at run time, so the layout must define all nine image
			// and check pairs.
			int viewResId = getResources().getIdentifier("img_label_item_" + (i + 1), "id", packageName);
			imageViews[i] = (ImageView) root.findViewById(viewResId);
			imageViews[i].setOnClickListener(this);
			int checkResId = getResources().getIdentifier("check_label_item_" + (i + 1), "id", packageName);
			checkViews[i] = root.findViewById(checkResId);
			checkViews[i].setVisibility(View.INVISIBLE);
		}
		Bundle args = getArguments();
		ids = args.getLongArray("ids");
		selectedId = args.getLong("selected_id");
		BrandAssetStore labelRepository = new BrandAssetStore(getActivity().getApplicationContext());
		List<ContentAsset> labels = labelRepository.listDownloadedByIds(ids);
		// LABEL_ID_NONE has no stored asset, so a blank placeholder is put at the front to keep
		// labels aligned with ids; this holds because that id only ever comes first, on the first
		// page.
		if (ids[0] == LabelTextObject.LABEL_ID_NONE) {
			labels.add(0, new ContentAsset());
		}
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != LabelTextObject.LABEL_ID_NONE) {
				new BrandImageLoadTask(imageViews[i], labels.get(i)).load();
			} else {
				imageViews[i].setImageResource(R.drawable.label_none);
			}
			imageViews[i].setVisibility(View.VISIBLE);
			// All check marks were hidden above, so only the slot that holds the selected id shows
			// one.
			if (ids[i] == selectedId) {
				checkViews[i].setVisibility(View.VISIBLE);
			}
		}

		return root;
	}

}

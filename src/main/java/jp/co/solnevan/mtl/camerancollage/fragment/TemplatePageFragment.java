/*
 * Shows one page of up to four templates in fixed image slots, with a checkmark on the selected
 * one. The id -1 stands for the none option and gets a fixed drawable; other ids are loaded from
 * BrandAssetStore and drawn by BrandImageLoadTask. A tap asks the parent TemplatePickerFragment
 * whether the id may be chosen, and if so moves the checkmark and reports the id back to it.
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

public class TemplatePageFragment extends Fragment implements View.OnClickListener {

	private ImageView[] imageViews;
	private View[] checkViews;

	/**
	 * Ids shown on this page; slot i shows templateIds[i].
	 */
	private long[] templateIds;
	private long selectedId;

	public static TemplatePageFragment newInstance(long[] ids, long selectedId) {
		TemplatePageFragment fragment = new TemplatePageFragment();
		Bundle bundle = new Bundle();
		bundle.putLongArray("ids", ids);
		// The same key string is read back in onCreateView, so the two spellings must match.
		bundle.putLong("selefted_id", selectedId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Taps on empty slots of a short last page fall outside templateIds and are ignored. Nothing
	 * changes unless the parent exists and canSelect allows the id.
	 */
	private void selectItem(int position) {
		if (position < templateIds.length) {
			Fragment fragment = getParentFragment();
			if (fragment != null && fragment instanceof TemplatePickerFragment) {
				TemplatePickerFragment picker = (TemplatePickerFragment) fragment;
				if (picker.canSelect(templateIds[position])) {
					for (View view : checkViews) {
						// Exactly one checkmark stays visible: the one for the tapped slot.
						view.setVisibility(view == checkViews[position] ? View.VISIBLE : View.GONE);
					}
					selectedId = templateIds[position];
					picker.selectTemplate(selectedId);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (!ClickGuard.canClick())
			return;

		switch (view.getId()) {
		case R.id.img_picker_item_1:
			selectItem(0);
			break;
		case R.id.img_picker_item_2:
			selectItem(1);
			break;
		case R.id.img_picker_item_3:
			selectItem(2);
			break;
		case R.id.img_picker_item_4:
			selectItem(3);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_layout_bg_template_picker, container, false);
		imageViews = new ImageView[4];
		imageViews[0] = (ImageView) root.findViewById(R.id.img_picker_item_1);
		imageViews[1] = (ImageView) root.findViewById(R.id.img_picker_item_2);
		imageViews[2] = (ImageView) root.findViewById(R.id.img_picker_item_3);
		imageViews[3] = (ImageView) root.findViewById(R.id.img_picker_item_4);
		for (ImageView view : imageViews) {
			view.setOnClickListener(this);
		}
		checkViews = new View[4];
		checkViews[0] = root.findViewById(R.id.check_picker_item_1);
		checkViews[1] = root.findViewById(R.id.check_picker_item_2);
		checkViews[2] = root.findViewById(R.id.check_picker_item_3);
		checkViews[3] = root.findViewById(R.id.check_picker_item_4);
		// All checkmarks start hidden; the loop below shows the one that matches selectedId.
		for (View view : checkViews) {
			view.setVisibility(View.GONE);
		}

		Bundle bundle = getArguments();
		templateIds = bundle.getLongArray("ids");
		selectedId = bundle.getLong("selefted_id");
		BrandAssetStore stampManager = new BrandAssetStore(getActivity().getApplicationContext());
		List<ContentAsset> stamps = stampManager.listDownloadedByIds(templateIds);
		// A leading -1 means the none option; a placeholder asset with that id is put at index 0
		// so the first slot shows the none image.
		if (templateIds[0] == -1) {
			ContentAsset none = new ContentAsset();
			none.setId(-1);
			stamps.add(0, none);
		}
		// At most four entries are expected, one per slot, because the adapter passes up to four
		// ids per page.
		for (int i = 0; i < stamps.size(); i++) {
			if (stamps.get(i).getId() == -1) {
				imageViews[i].setImageResource(R.drawable.layout_bg_tpl_none);
			} else {
				new BrandImageLoadTask(imageViews[i], stamps.get(i)).load();
			}

			if (stamps.get(i).getId() == selectedId) {
				checkViews[i].setVisibility(View.VISIBLE);
			}
		}

		return root;
	}
}

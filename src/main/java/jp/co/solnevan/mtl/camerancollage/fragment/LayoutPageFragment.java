/*
 * Shows one page of a layout picker with up to four thumbnails, taken from the keys PhotoLayout
 * returns for the square flag and photo count, with an empty key put first as the "none" entry.
 * Page `position` takes the slice starting at 4 * position. A click goes through selectItem, which
 * moves the check mark, swaps the selected and previously selected thumbnails, and reports the key
 * to a parent LayoutPickerFragment. When the ScreenSettings size level is 1, images are drawable
 * resources switched by image level; otherwise bitmaps are decoded with inSampleSize set to that
 * level.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoLayout;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;

import qpmt.afgcx.qbechz.R;

public class LayoutPageFragment extends Fragment implements View.OnClickListener{

	/**
	 * Slot arrays of four; index i of each matches layoutKeys[i] on this page.
	 */
	private ImageView[] pickerImages;
	private View[] checkIcons;
	private View[] exchangeIcons;
	
	private String[] layoutKeys;
	/**
	 * Starts as the "selectedId" argument and is replaced on each selection; selectItem needs the
	 * old value to restore the previous thumbnail.
	 */
	private String selectedKey;
	private boolean square;

	/**
	 * `position` is the page index; `photoCount` goes unchanged to PhotoLayout.getLayoutKeys.
	 */
	public static LayoutPageFragment newInstance(int position, final int photoCount, final String selectedId, final boolean isSquare) {
		final LayoutPageFragment f = new LayoutPageFragment();

		final Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("phot_count", photoCount);
		args.putString("selectedId", selectedId);
		args.putBoolean("is_square", isSquare);
		
		f.setArguments(args);
		return f;
	}

	/**
	 * `which` is a slot index on this page; a click on a slot past the keys of a short last page
	 * does nothing.
	 */
	private void selectItem(int which) {
		if (which < layoutKeys.length) {
			// チェック画像の表示制御
			for (View check : checkIcons) {
				// Only the clicked slot keeps its check mark.
				check.setVisibility(check == checkIcons[which] ? View.VISIBLE : View.GONE);
			}

			// 選択画像の表示
			final ScreenSettings settings = ScreenSettings.getInstance();
			if (settings.getSizeLevel() == 1) {
				for (ImageView img : pickerImages) {
					// Level 1 draws the selected look and level 0 the normal one, so no bitmap is
					// decoded here.
					img.setImageLevel(img == pickerImages[which] ? 1 : 0);
				}
			} else {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = settings.getSizeLevel();
				options.inPreferredConfig = settings.getBitmapConfig(false);
				final String packageName = getActivity().getPackageName();
				for (int i = 0; i < layoutKeys.length; ++i) {
					// Only two slots are decoded again: the clicked one, in its "_selected"
					// drawable, and the one holding the old selectedKey, back in its normal
					// drawable.
					if (i != which && !layoutKeys[i].equals(selectedKey)) {
						continue;
					}
					final int id;
					if (i == which) {
						id = getResources().getIdentifier("layout_" + layoutKeys[i] + "_selected", "drawable", packageName);
					} else if ("".equals(layoutKeys[i])) {
						// The empty key has no named layout drawable, so the "none" image for the
						// current shape is used instead.
						id = square ? R.drawable.layout_bg_tpl_square_none : R.drawable.layout_bg_tpl_none;
					} else {
						id = getResources().getIdentifier("layout_" + layoutKeys[i], "drawable", packageName);
					}
					// getIdentifier returns 0 when no drawable has that name; the slot then keeps
					// its current image.
					if (id != 0) {
						pickerImages[i].setImageBitmap(BitmapFactory.decodeResource(getResources(), id, options));
					}
				}
			}
			// Updated only after the loop above, which needs the previous key to find the slot to
			// restore.
			selectedKey = layoutKeys[which];
			
			//入れ替えボタンの表示制御
			for (View img : exchangeIcons) {
				// The exchange icon can appear only on the clicked slot; every other slot's icon
				// is hidden.
				img.setVisibility(selectedKey != "" && img == exchangeIcons[which] ? View.VISIBLE : View.GONE);
			}

			// 親に結果を通知
			final Fragment parent = getParentFragment();
			// Only a LayoutPickerFragment parent is told; with any other parent the choice stays
			// on this page.
			if (parent != null && parent instanceof LayoutPickerFragment) {
				((LayoutPickerFragment) parent).onLayoutSelected(selectedKey);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped when ClickGuard.canClick() returns false; the four image ids map to
		// slots 0 to 3.
		if (ClickGuard.canClick()) {
			switch(v.getId()) {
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
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle args = getArguments();
		square = args.getBoolean("is_square");
		
		final int position = args.getInt("position");
		final int photoCount = args.getInt("phot_count");
		selectedKey = args.getString("selectedId");
		
		// The square flag picks both the layout file here and the "none" drawable further down.
		final View root = inflater.inflate(square ? R.layout.fragment_layout_bg_template_picker_square : R.layout.fragment_layout_bg_template_picker, container, false);

		pickerImages = new ImageView[4];
		pickerImages[0] = (ImageView) root.findViewById(R.id.img_picker_item_1);
		pickerImages[1] = (ImageView) root.findViewById(R.id.img_picker_item_2);
		pickerImages[2] = (ImageView) root.findViewById(R.id.img_picker_item_3);
		pickerImages[3] = (ImageView) root.findViewById(R.id.img_picker_item_4);
		for (ImageView img : pickerImages) {
			img.setOnClickListener(this);
		}
		
		// チェックマーカー
		checkIcons = new View[4];
		checkIcons[0] = root.findViewById(R.id.check_picker_item_1);
		checkIcons[1] = root.findViewById(R.id.check_picker_item_2);
		checkIcons[2] = root.findViewById(R.id.check_picker_item_3);
		checkIcons[3] = root.findViewById(R.id.check_picker_item_4);
		for (View check : checkIcons) {
			// All check marks start hidden; the loop at the end shows the one for the incoming
			// selection.
			check.setVisibility(View.GONE);
		}

		// 入れ替えボタン
		exchangeIcons = new View[4];
		exchangeIcons[0] = root.findViewById(R.id.check_picker_item_exchange_1);
		exchangeIcons[1] = root.findViewById(R.id.check_picker_item_exchange_2);
		exchangeIcons[2] = root.findViewById(R.id.check_picker_item_exchange_3);
		exchangeIcons[3] = root.findViewById(R.id.check_picker_item_exchange_4);
		for (View img : exchangeIcons) {
			img.setVisibility(View.GONE);
		}
		
		// "なし"を加えたリストにする
		List<String> keys = PhotoLayout.getLayoutKeys(square, photoCount);
		// With "" at index 0, page 0 starts with the "none" entry and each layout key moves one
		// place later.
		keys.add(0, "");

		// このtabに必要なキー
		int start = 4 * position;
		// Example: 6 layout keys give 7 entries; page 0 takes indices 0 to 3 and page 1 takes 4 to
		// 6, which leaves three slots.
		final int end = Math.min(start + 4, keys.size());

		layoutKeys = new String[end - start];
		for (int i = 0; i < layoutKeys.length; i++) {
			// `start` rises with `i`, so slot i gets keys.get(4 * position + i).
			layoutKeys[i] = start < end ? keys.get(start) : "-";
			start++;
		}
		
		final ScreenSettings settings = ScreenSettings.getInstance();
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = settings.getSizeLevel();
		options.inPreferredConfig = settings.getBitmapConfig(false);

		// Level mode uses resource drawables switched by setImageLevel; other levels decode
		// bitmaps scaled down by the sample size.
		boolean levelmode = settings.getSizeLevel() == 1;
		
		final String packageName = getActivity().getPackageName();
		for (int i = 0; i < layoutKeys.length; ++i) {
			if ("".equals(layoutKeys[i])) {
				if (levelmode) {
					pickerImages[i].setImageResource(square ? R.drawable.layout_bg_tpl_square_none : R.drawable.layout_bg_tpl_none);
				} else {
					final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), square ? R.drawable.layout_bg_tpl_square_none : R.drawable.layout_bg_tpl_none, options);
					pickerImages[i].setImageBitmap(bitmap);					
				}
			} else {
				if (levelmode) {
					// Level mode loads the "_lv" variant so that setImageLevel can switch its look
					// later.
					final String name = "layout_" + layoutKeys[i] + "_lv";
					final int id = getResources().getIdentifier(name, "drawable", packageName);
					if (id != 0) {
						pickerImages[i].setImageResource(id);
					}
				} else {
					final String name = "layout_" + layoutKeys[i];
					final int id = getResources().getIdentifier(name, "drawable", packageName);					
					if (id != 0) {
						final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id, options);
						pickerImages[i].setImageBitmap(bitmap);
					}
				}
			}
			// Only slots that have a key are made visible here; the rest keep the visibility set
			// in the layout file.
			pickerImages[i].setVisibility(View.VISIBLE);
			// チェックがついている場合は選択用アイコンをはめる
			if (layoutKeys[i].equals(selectedKey)) {
				if (levelmode) {
					pickerImages[i].setImageLevel(1);
				} else {
					final String name = "layout_" + layoutKeys[i] + "_selected";
					final int id = getResources().getIdentifier(name, "drawable", packageName);					
					if (id != 0) {
						final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id, options);
						pickerImages[i].setImageBitmap(bitmap);
					}
				}
				checkIcons[i].setVisibility(View.VISIBLE);
				// The "none" entry never gets an exchange icon when restored here.
				if (!"".equals(selectedKey)) {
					exchangeIcons[i].setVisibility(View.VISIBLE);
				}
			}
		}

		return root;
	}
}

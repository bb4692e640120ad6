/*
 * Supplies the cells of one page of a color grid. The constructor reads the list of color image
 * resources once. Each cell then decodes the image for its absolute index, which comes from the
 * owning page fragment's page number and the shared page size. Cells past the end of the list stay
 * blank, and the cell whose index equals the fragment's selectedId is drawn checked.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.widget.CCCheckableImageView;

import qpmt.afgcx.qbechz.R;

class ColorPickerAdapter extends BaseAdapter {
    int colorCount;
    int[] colorResIds;

    final ColorPickerPageFragment pageFragment;
    LayoutInflater inflater;

    public ColorPickerAdapter(ColorPickerPageFragment pageFragment) {
        this.pageFragment = pageFragment;

        // Resource ids are copied out before recycle() so the TypedArray can be released; an entry
        // with no resource gives 0.
        TypedArray ta = pageFragment.getResources().obtainTypedArray(R.array.font_color_images);
        colorCount = ta.length();

        colorResIds = new int[ta.length()];

        for (int i = 0; i < ta.length(); i++) {
            colorResIds[i] = ta.getResourceId(i, 0);
        }

        ta.recycle();
        inflater = (LayoutInflater) LayoutInflater.from(pageFragment.getActivity());

    }

    @Override
    public int getCount() {
        // Every page reports the full page size, even the last one; positions past colorCount come
        // out as empty cells.
        return ColorPickerPageFragment.pageSize;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not reused, so no image or
        // checked state carries over from an earlier cell.
        CCCheckableImageView imageView = (CCCheckableImageView) inflater.inflate(R.layout.grid_item_color_picker, parent, false);

        // Example: page 2, page size 32 and position 5 give index 2 * 32 + 5 = 69 in colorResIds.
        int resIndex = pageFragment.page * ColorPickerPageFragment.pageSize + position;

        if (resIndex < colorCount) {
            ScreenSettings screenSettings = ScreenSettings.getInstance();
            //色の読み込み
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The image is decoded downscaled by the level from ScreenSettings, in the bitmap
            // config it picks.
            opts.inSampleSize = screenSettings.getSizeLevel();
            opts.inPreferredConfig = screenSettings.getBitmapConfig(true);


            Bitmap bitmap = BitmapFactory.decodeResource(pageFragment.getResources(), colorResIds[resIndex], opts);

            imageView.setImageBitmap(bitmap);

            if(resIndex == pageFragment.selectedId){
                imageView.setChecked(true);
            }
        }
        return imageView;
    }
}

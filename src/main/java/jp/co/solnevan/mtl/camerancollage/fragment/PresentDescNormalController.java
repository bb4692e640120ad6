/*
 * Builds the description panel of a present detail screen for normal content. The constructor
 * inflates the fragment's descriptionStub and fills in the title. It starts an async load of the
 * main image into the cache directory. When there are one or two sample entries, it fills the
 * matching sample row and makes each image open the image viewer. The panel starts invisible:
 * setVisible toggles it and release drops the view reference.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.solnevan.mtl.camerancollage.model.NormalAction;
import jp.co.solnevan.mtl.camerancollage.model.NormalContent;
import jp.co.solnevan.mtl.camerancollage.device2.StoragePaths;
import jp.co.solnevan.mtl.camerancollage.loader.BitmapLoadTask;

import qpmt.afgcx.qbechz.R;

class PresentDescNormalController implements PresentDescView {
	
	final PresentDetailFragment fragment;
	
	public PresentDescNormalController(PresentDetailFragment fragment) {
		this.fragment = fragment;
		fragment.descriptionStub.setLayoutResource(R.layout.layout_present_detail_desc_normal);
		descView = fragment.descriptionStub.inflate();
		// The panel stays hidden until setVisible(true) is called.
		descView.setVisibility(View.INVISIBLE);
		
		NormalContent content = NormalAction.extractContent(fragment.present.getAction());
		( (TextView)descView.findViewById(R.id.txt_present_desc_normal_description))
				.setText(content.title);
		ImageView targetView = (ImageView)descView.findViewById(R.id.img_present_desc_normal_image);
		BitmapLoadTask task = new BitmapLoadTask(targetView, content.footer,
				StoragePaths.getCacheDirPath("present", fragment.present.getTitle() + "_present_img.png"), true);
		task.execute();
		
		// Only lengths 1 and 2 fill a sample row; a null array or any other length leaves the
		// sample rows as the layout defines them.
		if (content.texts != null) {
			String imagePath;
			BitmapLoadTask task2;
			switch (content.texts.length) {
			case 1:
				descView.findViewById(R.id.present_desc_normal_sample_images).setVisibility(View.VISIBLE);
				descView.findViewById(R.id.present_desc_normal_sample_images_1).setVisibility(View.VISIBLE);
				// Samples go to the external cache. The file path is stored as the view tag and
				// given to the click listener, which opens the file once the task has written it.
				imagePath = StoragePaths.getExternalCacheDirPath("present", fragment.present.getTitle() + "_sample_image_1.png");
				targetView = (ImageView)descView.findViewById(R.id.img_present_desc_noraml_sample_1_1);
				targetView.setTag(imagePath);
				targetView.setOnClickListener(new SampleImageClickListener(this, imagePath));
				task2 = new BitmapLoadTask(targetView, content.texts[0], imagePath, true);
				task2.execute();
				break;
			case 2:
				descView.findViewById(R.id.present_desc_normal_sample_images).setVisibility(View.VISIBLE);
				descView.findViewById(R.id.present_desc_normal_sample_images_2).setVisibility(View.VISIBLE);
				imagePath = StoragePaths.getExternalCacheDirPath("present", fragment.present.getTitle() + "_sample_image_1.png");
				targetView = (ImageView)descView.findViewById(R.id.img_present_desc_noraml_sample_2_1);
				targetView.setTag(imagePath);
				// The first image of a two-sample row uses SampleImageTwoClickListener, whose
				// onClick here does the same as SampleImageClickListener.
				targetView.setOnClickListener(new SampleImageTwoClickListener(this, imagePath));
				task2 = new BitmapLoadTask(targetView, content.texts[0], imagePath, true);
				task2.execute();
				imagePath = StoragePaths.getExternalCacheDirPath("present", fragment.present.getTitle() + "_sample_image_2.png");
				targetView = (ImageView)descView.findViewById(R.id.img_present_desc_noraml_sample_2_2);
				targetView.setTag(imagePath);
				targetView.setOnClickListener(new SampleImageClickListener(this, imagePath));
				task2 = new BitmapLoadTask(targetView, content.texts[1], imagePath, true);
				task2.execute();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The field initializer runs before the constructor body, so the value assigned in the
	 * constructor is not overwritten by this null.
	 */
	private View descView = null;

	@Override
	public void setVisible(boolean visible) {
		descView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void release() {
		// After release, descView is null, so setVisible must not be called again.
		descView = null;
	}
}

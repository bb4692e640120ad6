/*
 * Shows one album page either as a single large thumbnail with share and delete buttons (mode 1)
 * or as a grid of small thumbnails (mode 2), and plays the zoom animations between the big view
 * and the grid slots. Callers fill the views with setSingleThumb or setMultiThumbs, which store
 * each item id as the thumbnail's tag, choose what is visible with setMode, and receive taps
 * through the AnimationCallback. The state field records which of the four slots the current item
 * occupies. onClick reads it to pick the shrink animation in mode 1 or the small slot to enlarge
 * in mode 2. The animating flag blocks a new animation while one is running, and each animation
 * passes its end to a listener object built with this view.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import qpmt.afgcx.qbechz.R;

public class AlbumPageView extends FrameLayout implements View.OnClickListener {

	static final String TAG = AlbumPageView.class.getSimpleName();

	/**
	 * Values for state, each naming the 0-based slot of the current item (0 for the first slot, 3
	 * for the fourth); setThumbAt reuses them with another meaning, 0 for the big thumbnail and 1
	 * to 3 for the first three small ones.
	 */
	private static final int STATE_BIG = 0;
	private static final int STATE_SMALL_1 = 1;
	private static final int STATE_SMALL_2 = 2;
	private static final int STATE_SMALL_3 = 3;

	/**
	 * Display mode set by setMode: 0 hides both layouts, 1 shows the single layout, 2 the multi
	 * layout; onClick branches on it.
	 */
	int mode;

	/**
	 * Used only to read integer resources in setThumbAt.
	 */
	private Context appContext;

	/**
	 * 0-based slot (0 to 3) of the current item: set by setSingleThumb, reset to 0 by
	 * setMultiThumbs and moved by the selectThumb methods.
	 */
	private int state = STATE_BIG;

	/**
	 * Set at the start of each zoom animation; while true, every animate and select method and the
	 * state buttons return at once, so taps during the 600 ms run are dropped.
	 */
	boolean animating;

	/**
	 * Never null, because the constructor and setCallback fall back to NoOpAnimationCallback, so
	 * onClick calls it without checks.
	 */
	AnimationCallback callback;

	/**
	 * singleThumb's tag holds the item id that the share, delete and big-thumbnail taps report.
	 */
	View singleLayout;
	View singleItemLayout;
	CCImageView singleThumb;
	CCView singleShadowView;
	TextView singlePageText;
	View deleteButton;
	View shareButton;
	ImageView singleStateImage;
	
	/**
	 * Slot n uses smallItemLayoutn as the animated container, smallThumbn for the bitmap and id
	 * tag, and smallShadowViewn for its shadow position.
	 */
	ViewGroup multiLayout;
	View smallItemLayout4;
	View smallItemLayout3;
	View smallItemLayout2;
	View smallItemLayout1;
	CCImageView smallThumb4;
	CCImageView smallThumb3;
	CCImageView smallThumb2;
	CCImageView smallThumb1;
	CCView smallShadowView4;
	CCView smallShadowView3;
	CCView smallShadowView2;
	CCView smallShadowView1;
	TextView multiPageText;
	ImageView multiStateImage;

	/**
	 * Inflates album_page_item with this view as parent, looks up the views of both layouts and
	 * registers this view as click listener on the buttons, state controls and every thumbnail.
	 */
	public AlbumPageView(Context context) {
		super(context);
		callback = new NoOpAnimationCallback(this);
		View rootView = LayoutInflater.from(context).inflate(R.layout.album_page_item,this,true);

		singleLayout = (ViewGroup)rootView.findViewById(R.id.album_page_layout_single);
		// The back button and the state image and page text ids exist in both layouts, so each of
		// those lookups is scoped to its own layout.
		singleLayout.findViewById(R.id.btn_album_back).setVisibility(View.GONE);
		deleteButton = rootView.findViewById(R.id.btn_album_delete);
		deleteButton.setOnClickListener(this);
		shareButton = rootView.findViewById(R.id.btn_album_share);
		shareButton.setOnClickListener(this);
		singleStateImage = (ImageView)singleLayout.findViewById(R.id.img_album_state);
		singleStateImage.setOnClickListener(this);
		// Drawable level 0 here and level 1 on multiStateImage let the two state images show
		// different levels of their drawables.
		singleStateImage.setImageLevel(0);
		singlePageText = (TextView)singleLayout.findViewById(R.id.txt_album_page);

		singleItemLayout = rootView.findViewById(R.id.album_page_item_layout);
		singleShadowView = (CCView) rootView.findViewById(R.id.img_album_collage_thumb_shadow);
		singleThumb = (CCImageView) rootView.findViewById(R.id.img_album_collage_thumb);
		singleThumb.setOnClickListener(this);
		// btn_album_state_to_multi and btn_album_state_to_single share one case in onClick.
		View smallStateToSingleView = rootView.findViewById(R.id.btn_album_state_to_multi);
		smallStateToSingleView.setOnClickListener(this);

		multiLayout = (ViewGroup)rootView.findViewById(R.id.album_page_layout_multi);
		multiLayout.findViewById(R.id.btn_album_back).setVisibility(View.GONE);
		multiStateImage = (ImageView)multiLayout.findViewById(R.id.img_album_state);
		multiStateImage.setImageLevel(1);
		multiPageText = (TextView)multiLayout.findViewById(R.id.txt_album_page);
		smallItemLayout1 = multiLayout.findViewById(R.id.album_page_small_item_layout_1);
		smallItemLayout2 = multiLayout.findViewById(R.id.album_page_small_item_layout_2);
		smallItemLayout3 = multiLayout.findViewById(R.id.album_page_small_item_layout_3);
		smallItemLayout4 = multiLayout.findViewById(R.id.album_page_small_item_layout_4);

		smallShadowView1 = (CCView)rootView.findViewById(R.id.img_album_collage_thumb_shadow_small_1);
		smallShadowView2 = (CCView)rootView.findViewById(R.id.img_album_collage_thumb_shadow_small_2);
		smallShadowView3 = (CCView)rootView.findViewById(R.id.img_album_collage_thumb_shadow_small_3);
		smallShadowView4 = (CCView)rootView.findViewById(R.id.img_album_collage_thumb_shadow_small_4);

		smallThumb1 = (CCImageView) rootView.findViewById(R.id.img_album_collage_thumb_small_1);
		smallThumb1.setOnClickListener(this);
		smallThumb2 = (CCImageView) rootView.findViewById(R.id.img_album_collage_thumb_small_2);
		smallThumb2.setOnClickListener(this);
		smallThumb3 = (CCImageView) rootView.findViewById(R.id.img_album_collage_thumb_small_3);
		smallThumb3.setOnClickListener(this);
		smallThumb4 = (CCImageView) rootView.findViewById(R.id.img_album_collage_thumb_small_4);
		smallThumb4.setOnClickListener(this);

		View btnRotate = rootView.findViewById(R.id.btn_album_state_to_single);
		btnRotate.setOnClickListener(this);

		// Resources for setThumbAt are read through the application context rather than the
		// constructor argument.
		appContext = context.getApplicationContext();
	}


	/**
	 * Shrinks the big item toward slot 0 in mode 1: scale to 0.53 about its top-left corner and
	 * shift left by 9.9% of its own width over 600 ms, while the share and delete buttons fade.
	 * 0.53 is about 1/1.884, the inverse of the zoom-in scale, so the item ends at small size.
	 */
	private void animateOutState0() {
		if (animating) {
			return;
		}
		// Only valid while state names slot 0; the other slots have their own methods with
		// different offsets.
		if (state != STATE_BIG) {
			return;
		}

		animating = true;

		// false keeps the child animations' own interpolators; both children last 600 ms so they
		// end together.
		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.53f, 1.0f, 0.53f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnim.setDuration(600);
		animationSet.addAnimation(scaleAnim);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.099f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(600);
		animationSet.addAnimation(anim);

		animationSet.setAnimationListener(new ResetToIdleListener(this));
		singleItemLayout.startAnimation(animationSet);

		fadeOutButtons();
	}

	/**
	 * Fills one slot: index 0 is the big thumbnail, 1 to 4 the small thumbnails in order, and any
	 * other value is ignored. It picks the shadow Y and the target height from integer resources,
	 * using the square variants when the bitmap is exactly as wide as tall, then sets the bitmap
	 * and stores itemId as the tag (boxed to Long), which onClick later casts back to long.
	 */
	private void setThumbAt(int index, Bitmap thumb, long itemId) {
		// resource ids, resolved through getInteger below
		int smallSquareTargetHeightId = R.integer.pixel_img_album_collage_thumb_small_square_target_height;
		int smallShadowSquarePosYId = R.integer.pixel_img_album_collage_thumb_small_shadow_square_pos_y;
		Resources resources = appContext.getResources();

		boolean isSquare = false;
		// A 300x300 bitmap takes the square values; 300x400 or a null thumb takes the others.
		if (thumb != null && thumb.getWidth() == thumb.getHeight()) {
			isSquare = true;
		}
		switch (index) {
			case STATE_BIG:
				singleShadowView.setTargetPosY((int) resources.getInteger(
								isSquare
										? R.integer.pixel_img_album_collage_thumb_big_shadow_square_pos_y
										: R.integer.pixel_img_album_collage_thumb_big_shadow_pos_y)
				);
				singleThumb.setTargetHeight((int) resources.getInteger(
								isSquare
										? R.integer.pixel_img_album_collage_thumb_big_square_target_height
										: R.integer.pixel_img_album_collage_thumb_big_target_height)
				);
				singleThumb.setImageBitmap(thumb);
				singleThumb.setTag(itemId);
				break;

			case STATE_SMALL_1:
				smallShadowView1.setTargetPosY(
						(int) resources.getInteger(
								!isSquare
										? R.integer.pixel_img_album_collage_thumb_small_shadow_pos_y
										: smallShadowSquarePosYId
						)
				);
				smallThumb1.setTargetHeight((int)resources.getInteger(
						isSquare
								? R.integer.pixel_img_album_collage_thumb_small_square_target_height
								: R.integer.pixel_img_album_collage_thumb_small_target_height));
				smallThumb1.setImageBitmap(thumb);
				smallThumb1.setTag(itemId);
				break;
			case STATE_SMALL_2:
				smallShadowView2.setTargetPosY(
						(int) resources.getInteger(
								!isSquare
										? R.integer.pixel_img_album_collage_thumb_small_shadow_pos_y
										: smallShadowSquarePosYId
						)
				);
				smallThumb2.setTargetHeight((int)resources.getInteger(
						!isSquare
								? R.integer.pixel_img_album_collage_thumb_small_target_height
								: smallSquareTargetHeightId));
				smallThumb2.setImageBitmap(thumb);
				smallThumb2.setTag(itemId);
				break;
			case STATE_SMALL_3:
				smallShadowView3.setTargetPosY(
						(int) resources.getInteger(
								!isSquare
										? R.integer.pixel_img_album_collage_thumb_small_shadow_pos_y
										: smallShadowSquarePosYId
						)
				);
				smallThumb3.setTargetHeight((int)resources.getInteger(
						!isSquare
								? R.integer.pixel_img_album_collage_thumb_small_target_height
								: smallSquareTargetHeightId));
				smallThumb3.setImageBitmap(thumb);
				smallThumb3.setTag(itemId);
				break;
			// The fourth small thumbnail has no constant; setMultiThumbs passes the literal 4.
			case 4:
				smallShadowView4.setTargetPosY(
						(int) resources.getInteger(
								!isSquare
										? R.integer.pixel_img_album_collage_thumb_small_shadow_pos_y
										: smallShadowSquarePosYId
						)
				);
				smallThumb4.setTargetHeight((int)resources.getInteger(
						!isSquare
								? R.integer.pixel_img_album_collage_thumb_small_target_height
								: smallSquareTargetHeightId));
				smallThumb4.setImageBitmap(thumb);
				smallThumb4.setTag(itemId);
				break;
			default:
				break;
		}
	}

	/**
	 * Enlarges slot 1 to the big size: scale 1.884 about its top-left and shift right by 18.6% of
	 * its own width over 600 ms. 18.6% of the small width is about 9.9% of the big width (0.186 x
	 * 0.53 = 0.099), the same shift animateOutState0 makes the other way.
	 */
	private void selectThumb0(long id) {
		if (animating) {
			return;
		}
		// state changes before the animation starts, so it already names this slot while
		// animating.
		state = STATE_BIG;

		animating = true;

		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.884f, 1.0f, 1.884f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnim.setDuration(600);
		animationSet.addAnimation(scaleAnim);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.186f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(600);
		animationSet.addAnimation(anim);

		animationSet.setAnimationListener(new ReplaceImageWithTagListener(this, id));
		// Moving the layout to the end of the child order makes the growing thumbnail draw over
		// the other slots.
		moveViewToTop(smallItemLayout1);
		smallItemLayout1.startAnimation(animationSet);
	}

	/**
	 * Re-adds view as the last child: count is read before the removal, so with 5 children the
	 * removal leaves 4 and the view returns at index 4. Expects view to be a direct child of
	 * multiLayout.
	 */
	private void moveViewToTop(View view) {
		int count = multiLayout.getChildCount();
		multiLayout.removeView(view);
		multiLayout.addView(view,count-1);
	}

	/**
	 * Same as animateOutState0 but for slot 1, shifting right by 55.4% of the big width. States 2
	 * and 3 repeat the x offsets -0.099 and 0.554 with a downward offset of 0.587, so the four
	 * targets form two columns and two rows.
	 */
	private void animateOutState1() {
		if (animating) {
			return;
		}
		if (state != STATE_SMALL_1) {
			return;
		}

		animating = true;

		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.53f, 1.0f, 0.53f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnim.setDuration(600);
		animationSet.addAnimation(scaleAnim);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.554f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(600);
		animationSet.addAnimation(anim);

		animationSet.setAnimationListener(new ResetToIdleListenerTwo(this));
		singleItemLayout.startAnimation(animationSet);

		fadeOutButtons();

	}

	/**
	 * Reverse of animateOutState1 for slot 2: -1.053 of the small width is about -0.558 of the big
	 * width (x 0.53), close to the 0.554 the shrink uses.
	 */
	private void selectThumb1(long id) {
		if (animating) {
			return;
		}
		state = STATE_SMALL_1;

		animating = true;

		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.884f, 1.0f, 1.884f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnim.setDuration(600);
		animationSet.addAnimation(scaleAnim);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.053f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(600);
		animationSet.addAnimation(anim);

		animationSet.setAnimationListener(new ReplaceImageListener(this, id));
		moveViewToTop(smallItemLayout2);
		smallItemLayout2.startAnimation(animationSet);
	}


	/**
	 * Shrink toward slot 2: left column x offset -0.099 and down by 58.7% of the big height.
	 */
	private void animateOutState2() {
		if (animating) {
			return;
		}
		if (state != STATE_SMALL_2) {
			return;
		}

		animating = true;

		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.53f, 1.0f, 0.53f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnim.setDuration(600);
		animationSet.addAnimation(scaleAnim);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.099f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.587f);
		anim.setDuration(600);
		animationSet.addAnimation(anim);

		animationSet.setAnimationListener(new ResetToIdleListenerThree(this));
		singleItemLayout.startAnimation(animationSet);

		fadeOutButtons();

	}

	/**
	 * Grows slot 3 from the lower row: 0.186 and -1.101 of the small size are about 0.099 and
	 * -0.584 of the big size.
	 */
	private void selectThumb2(long id) {
		if (animating) {
			return;
		}
		state = STATE_SMALL_2;

		animating = true;

		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.884f, 1.0f, 1.884f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnim.setDuration(600);
		animationSet.addAnimation(scaleAnim);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.186f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.101f);
		anim.setDuration(600);
		animationSet.addAnimation(anim);

		animationSet.setAnimationListener(new SwapImageTagListener(this, id));
		moveViewToTop(smallItemLayout3);
		smallItemLayout3.startAnimation(animationSet);
	}


	/**
	 * Slot 3 combines the right column offset 0.554 with the lower row offset 0.587.
	 */
	private void animateOutState3() {
		if (animating) {
			return;
		}
		if (state != STATE_SMALL_3) {
			return;
		}

		animating = true;

		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.53f, 1.0f, 0.53f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnim.setDuration(600);
		animationSet.addAnimation(scaleAnim);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.554f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.587f);
		anim.setDuration(600);
		animationSet.addAnimation(anim);

		animationSet.setAnimationListener(new ResetToIdleListenerFour(this));
		singleItemLayout.startAnimation(animationSet);

		fadeOutButtons();

	}


	/**
	 * Grows slot 4 with both reverse offsets, -1.053 across and -1.101 up, leaving state at 3.
	 */
	private void selectThumb3(long id) {
		if (animating) {
			return;
		}
		state = STATE_SMALL_3;

		animating = true;

		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.884f, 1.0f, 1.884f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		scaleAnim.setDuration(600);
		animationSet.addAnimation(scaleAnim);
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.053f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.101f);
		anim.setDuration(600);
		animationSet.addAnimation(anim);

		animationSet.setAnimationListener(new SwapImageListener(this, id));
		moveViewToTop(smallItemLayout4);
		smallItemLayout4.startAnimation(animationSet);
	}


	/**
	 * Called by each animateOut method next to the shrink, giving each button its own fade_out
	 * instance.
	 */
	private void fadeOutButtons() {
		Animation animationBtn1 = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.fade_out);
		Animation animationBtn2 = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.fade_out);

		shareButton.setAnimation(animationBtn1);
		deleteButton.setAnimation(animationBtn2);

		animationBtn1.start();
		animationBtn2.start();
	}

	/**
	 * Locale.US keeps ASCII digits; index 3 of 12 gives "03/12", and values of 100 or more print
	 * at full width.
	 */
	public void setPageNumber(int index, int total) {
		String str = String.format(Locale.US, "%02d/%02d", index, total);
		singlePageText.setText(str);
		multiPageText.setText(str);
	}

	/**
	 * state becomes the item's slot within its group of four: index 6 gives 2, so a later mode-1
	 * tap shrinks toward slot 2; a negative index gives a negative state that no onClick case
	 * handles.
	 */
	public void setSingleThumb(Bitmap thumb, long itemId, int index) {
		state = index % 4;
		setThumbAt(STATE_BIG, thumb, itemId);
	}

	/**
	 * Slot 1 is always filled, even with a null bitmap, and each later slot shows only if every
	 * earlier one does: with thumb2 null and thumb3 set, slots 2, 3 and 4 are all hidden. state
	 * returns to 0, so the first state tap enlarges slot 1.
	 */
	public void setMultiThumbs(
			Bitmap thumb1, long itemId1,
			Bitmap thumb2, long itemId2,
			Bitmap thumb3, long itemId3,
			Bitmap thumb4, long itemId4
	) {
		setThumbAt(STATE_SMALL_1, thumb1, itemId1);
		boolean thumb2Visibility = thumb2 != null;
		if (thumb2Visibility) {
			setThumbAt(STATE_SMALL_2, thumb2, itemId2);
		}
		smallItemLayout2.setVisibility(thumb2Visibility ? VISIBLE : GONE);
		boolean thumb3Visibility = thumb2Visibility && thumb3 != null;
		if (thumb3Visibility){
			setThumbAt(STATE_SMALL_3, thumb3, itemId3);
		}
		smallItemLayout3.setVisibility(thumb3Visibility ? VISIBLE : GONE);
		boolean thumb4Visibility = thumb3Visibility && thumb4 != null;
		if (thumb4Visibility){
			setThumbAt(4, thumb4, itemId4);
		}
		smallItemLayout4.setVisibility(thumb4Visibility ? VISIBLE : GONE);
		state = STATE_BIG;
	}

	/**
	 * Dispatches taps by view id, only when ClickGuard.canClick() allows it.
	 */
	@Override
	public void onClick(View view) {
		if (ClickGuard.canClick()) {
			switch (view.getId()) {
				case R.id.btn_album_back: {
					callback.onAnimationFinish();
					break;
				}
				case R.id.btn_album_state_to_multi:
				case R.id.btn_album_state_to_single:{
					// During an animation the state buttons do nothing, not even onSelect.
					if (!animating) {
						callback.onSelect(mode);
						// Mode 2 enlarges the small slot that state names, mode 1 shrinks the big
						// item toward that slot, other modes only report onSelect.
						if (mode == 2) {
							switch (state) {
								case STATE_BIG:{
									Object tag = smallThumb1.getTag();
									// A null tag means setThumbAt never filled this slot, so
									// nothing is enlarged.
									if (tag != null) {
										selectThumb0((long) tag);
									}
									break;
								}
								case STATE_SMALL_1: {
									Object tag = smallThumb2.getTag();
									if (tag != null) {
										selectThumb1((long) tag);
									}
									break;
								}
								case STATE_SMALL_2: {
									Object tag = smallThumb3.getTag();
									if (tag != null) {
										selectThumb2((long) tag);
									}
									break;
								}
								case STATE_SMALL_3: {
									Object tag = smallThumb4.getTag();
									if (tag != null) {
										selectThumb3((long) tag);
									}
									break;
								}
								default: {
									break;
								}
							}
						} else if (mode == 1) {
							switch (state) {
								case STATE_BIG:
									animateOutState0();
									break;
								case STATE_SMALL_1:
									animateOutState1();
									break;
								case STATE_SMALL_2:
									animateOutState2();
									break;
								case STATE_SMALL_3:
									animateOutState3();
									break;
								default: {
									break;
								}
							}
						}
					}
					break;
				}
				case R.id.btn_album_share:{
					// The cast unboxes the Long stored by setThumbAt, so setSingleThumb must have
					// run before these buttons are tapped.
					long itemId = (long) singleThumb.getTag();
					callback.onAnimationStart(itemId);
					break;
				}
				case R.id.btn_album_delete:{
					long itemId = (long) singleThumb.getTag();
					callback.onAnimationTick(itemId);
					break;
				}
				case R.id.img_album_collage_thumb:{
					long itemId = (long) singleThumb.getTag();
					callback.onViewAnimationStart(view,itemId);
					break;
				}
				case R.id.img_album_collage_thumb_small_1:{
					long itemId = (long) smallThumb1.getTag();
					// A direct tap enlarges that thumbnail with no mode or tag null check; the
					// select method still ignores it while animating.
					selectThumb0(itemId);
					break;
				}
				case R.id.img_album_collage_thumb_small_2:{
					long itemId = (long) smallThumb2.getTag();
					selectThumb1(itemId);
					break;
				}
				case R.id.img_album_collage_thumb_small_3:{
					long itemId = (long) smallThumb3.getTag();
					selectThumb2(itemId);
					break;
				}
				case R.id.img_album_collage_thumb_small_4:{
					long itemId = (long) smallThumb4.getTag();
					selectThumb3(itemId);
					break;
				}
			}
		}
	}

	/**
	 * A null callback is replaced, keeping the field non-null.
	 */
	public void setCallback(AnimationCallback callback) {
		if (callback == null) {
			this.callback = new NoOpAnimationCallback(this);
		} else {
			this.callback = callback;
		}
	}

	/**
	 * Any value other than 0, 1 or 2 throws before this.mode changes, so the previous mode stays.
	 */
	public void setMode(int mode) {
		switch (mode){
			case 0:{
				singleLayout.setVisibility(GONE);
				multiLayout.setVisibility(GONE);
				break;
			}
			case 1:{
				singleLayout.setVisibility(VISIBLE);
				multiLayout.setVisibility(GONE);
				break;
			}
			case 2:{
				singleLayout.setVisibility(GONE);
				multiLayout.setVisibility(VISIBLE);
				break;
			}
			default: throw new IllegalArgumentException();
		}
		this.mode = mode;
	}

	/**
	 * Also installs the listener on all five thumbnails, which take their own clicks, so touches
	 * on them reach the same listener.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		super.setOnTouchListener(onTouchListener);
		singleThumb.setOnTouchListener(onTouchListener);
		smallThumb1.setOnTouchListener(onTouchListener);
		smallThumb2.setOnTouchListener(onTouchListener);
		smallThumb3.setOnTouchListener(onTouchListener);
		smallThumb4.setOnTouchListener(onTouchListener);
	}
}

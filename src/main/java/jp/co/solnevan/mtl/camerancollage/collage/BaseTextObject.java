/*
 * Keeps a multi-line string as a Paint-drawn text object whose font size is fitted to an unscaled
 * rectangle times the object's scale, and draws it rotated about (mX, mY). Changing the text or
 * typeface clears mSizeCalculated, resets the rectangle from the measured text divided by the
 * scale, and calls update(). update() runs updateDrawText, which steps the font size one unit at a
 * time until the text just fits. When that refit happens it then runs updateDrawOffset, which
 * derives the alignment shift, baseline shift and line spacing that draw reads.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class BaseTextObject extends CollageObject {

	private static final boolean DEBUG = false;

	/**
	 * Measured in place of the text when there is none, so an empty object still gets a nonzero
	 * width.
	 */
	private static final String EMPTY_TEXT = "abcdefg";

	protected static final float DEFAULT_WIDTH = 210;
	protected static final float DEFAULT_HEIGHT = 66;

	// フォント
	protected static final float FONT_SIZE_DEFAULT = 36;
	protected static final float FONT_SIZE_MIN = 10;
	protected static final float FONT_SIZE_MAX = 535;

	// 左、中央、右揃えid
	public static final int TEXT_ALIGN_CENTER = 0;
	public static final int TEXT_ALIGN_LEFT = 1;
	public static final int TEXT_ALIGN_RIGHT = 2;

	/**
	 * Unscaled target area; updateDrawText multiplies it by mScaleX and mScaleY before fitting the
	 * font into it.
	 */
	protected float mDrawTextRectWidth;	// 文字列描画エリア幅
	protected float mDrawTextRectHeight;	// 文字列描画エリア高さ
	protected Paint mDrawPaint;		// 文字列描画設定

	private int mAlign;			// 左・中央・右揃え
	protected String mText;			// 描画文字列
	/**
	 * One entry per newline-separated line of mText.
	 */
	protected String[] mDrawText;

	private float mDrawAlignOffset;	// 左・中央・右揃えオフセット値
	private float mDrawTextBaseLineOffset;	// ベースライン描画オフセット値
	private float mDrawTextLineSpaceOffset;	// 改行時の描画オフセット値

	/**
	 * Scale at the last refit; a different mScaleX triggers a new refit.
	 */
	private float mPrevScaleX;

	private Paint mDebugPaint;

	/**
	 * False forces the next update() to refit even when the scale has not changed.
	 */
	protected boolean mSizeCalculated;

	private long mFontId; // フォントID
	private String mFontName; // フォント名
	private int mColorId; // 色ID

	public BaseTextObject(float x, float y, float w, float h, String text, int align) {
		super(x, y, w, h);
		mPrevScaleX = mScaleX;
		// Created before setText, because setText measures the text with this paint.
		mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDrawPaint.setTextSize(FONT_SIZE_DEFAULT);
		// 既定の色
		setTextColor(32, -15263977);
		setText(text, align);
	}

	public BaseTextObject(float x, float y, String text, int align) {
		this(x, y, DEFAULT_WIDTH, DEFAULT_HEIGHT, text, align);
	}

	/**
	 * Any value other than LEFT or RIGHT maps to TEXT_ALIGN_CENTER.
	 */
	public static int convertAlign(Paint.Align align) {

		int ret = TEXT_ALIGN_CENTER;

		switch (align) {
		case LEFT:
			ret = TEXT_ALIGN_LEFT;
			break;
		case RIGHT:
			ret = TEXT_ALIGN_RIGHT;
			break;
		case CENTER:
		default:
			break;
		}

		return ret;
	}

	/**
	 * Unknown ids fall through to CENTER.
	 */
	public static Paint.Align convertAlign(int align) {

		Paint.Align ret = Paint.Align.CENTER;

		switch (align) {
		case TEXT_ALIGN_CENTER:
			ret = Paint.Align.CENTER;
			break;
		case TEXT_ALIGN_LEFT:
			ret = Paint.Align.LEFT;
			break;
		case TEXT_ALIGN_RIGHT:
			ret = Paint.Align.RIGHT;
			break;

		default:
			break;
		}

		return ret;
	}

	// 文字列オフセット値更新
	private void updateDrawOffset() {

		// 左揃え、右揃え描画処理のオフセット値計算
		switch (mAlign) {
		case TEXT_ALIGN_LEFT:
			// With Paint.Align.LEFT each line starts at x, so shifting by half the widest line
			// centres the block on mX; a 200-wide block gives -100.
			mDrawAlignOffset = -(getDrawTextWidth() * 0.5f);
			break;
		case TEXT_ALIGN_RIGHT:
			mDrawAlignOffset = getDrawTextWidth() * 0.5f;
			break;
		default:
			mDrawAlignOffset = 0f;
			break;

		}

		// オブジェクト上下中央にBaseLineが位置するようにベースライン、改行時の描画位置オフセット値を計算
		mDrawTextLineSpaceOffset = getDrawTextSingleHeight();
		// ascent is negative and descent positive, so half their sum is the shift that puts the
		// glyph box's vertical middle on mY.
		float fontHeightOffset = (mDrawPaint.getFontMetrics().ascent + mDrawPaint
				.getFontMetrics().descent) * 0.5f;
		// Each extra line lifts the first baseline by half a line; 3 lines of height 40 raise it
		// by a further 40, so the block stays centred.
		mDrawTextBaseLineOffset = fontHeightOffset + ((mDrawTextLineSpaceOffset * 0.5f) * (mDrawText.length - 1));
	}

	// 文字列サイズ更新
	private boolean updateDrawText() {

		// サイズを更新している場合、または未計算の場合はフォントサイズを再計算
		if (mPrevScaleX != mScaleX || false == mSizeCalculated) {

			mPrevScaleX = mScaleX;

			mSizeCalculated = true;

			// 描画幅、描画高さを取得
			float textWidth = getDrawTextWidth();
			float textHeight = getDrawTextHeight();

			float baseWidth = mDrawTextRectWidth * mScaleX;
			float baseHeight = mDrawTextRectHeight * mScaleY;

			float textSize = mDrawPaint.getTextSize();

			// 描画後のサイズが有効枠内に収まるぎりぎりの値までフォントサイズを調整
			while (textWidth < baseWidth && textHeight < baseHeight) {
				textSize += 1f;
				mDrawPaint.setTextSize(textSize);
				textWidth = getDrawTextWidth();
				textHeight = getDrawTextHeight();
				// Reads back the size the Paint actually holds before the next step.
				textSize = mDrawPaint.getTextSize();
			}

			while ((textWidth > baseWidth || textHeight > baseHeight)
					&& 0 < textSize) {
				textSize -= 1f;
				mDrawPaint.setTextSize(textSize);
				textWidth = getDrawTextWidth();
				textHeight = getDrawTextHeight();
				textSize = mDrawPaint.getTextSize();
			}

			// offset値更新
			return true;
		}

		return false;
	}

	@Override
	public void draw(Canvas canvas) {

		// 中心を軸に傾き適用
		canvas.save();
		// The rotation comes first, so the alignment shift below is applied along the rotated
		// axis.
		canvas.rotate(mRotation, mX, mY);

		// 文字列があれば行ごとに処理
		if (null != mDrawText || 0 < mDrawText.length) {

			// 左揃え、右揃え描画の場合はオフセット値で調整
			canvas.translate(mDrawAlignOffset, 0);

			// フォントベースラインが中心にくるようにオフセット値を設定
			float baseX = mX;
			float baseY = mY - mDrawTextBaseLineOffset;

			// 行ごとに描画
			for (int i = 0; i < mDrawText.length; i++) {
				canvas.drawText(mDrawText[i], baseX, baseY, mDrawPaint);
				baseY += mDrawTextLineSpaceOffset;
			}
		}

		canvas.restore();
	}

	public int getAlign() {
		return mAlign;
	}

	protected float getDrawTextHeight() {

		// An empty string still counts as one line's height.
		return (hasText() ?
				// 1行サイズ x 行数の文字列高さを取得
				getDrawTextSingleHeight() * mDrawText.length :
				// 文字列なしの場合は1文字分サイズ
				getDrawTextSingleHeight());
	}

	protected float getDrawTextSingleHeight() {

		return mDrawPaint.getFontMetrics().descent - mDrawPaint.getFontMetrics().ascent;
	}

	protected float getDrawTextWidth() {

		float w = 0;

		if (hasText()) {
			// 行ごとの最大文字列幅を取得
			for (int i = 0; i < mDrawText.length; i++) {
				float lineWidth = mDrawPaint.measureText(mDrawText[i]);
				if (lineWidth > w) {
					w = lineWidth;
				}
			}
		}
		else {

			// 文字列なしの場合はダミー文字列の幅を返す
			w = mDrawPaint.measureText(EMPTY_TEXT);
		}

		return w;
	}

	public long getFontId() {
		return mFontId;
	}

	public String getFontName() {
		return mFontName;
	}

	public String getText() {
		return mText;
	}

	public int getTextColorId() {
		return mColorId;
	}

	protected boolean hasText() {
		// "".split("\n") gives one empty element, so the mText check is what treats empty text as
		// no text.
		return null != mDrawText && 0 < mDrawText.length && !mText.equals("");
	}

	/**
	 * Uses the current font's measured size unscaled and clears the flag so the next update()
	 * refits.
	 */
	public void initDrawRect() {
		setDrawRect(getDrawTextWidth(), getDrawTextHeight());
		mSizeCalculated = false;
	}

	protected void setDrawRect(float width, float height) {

		mWidth = width;
		mHeight = height;

		mDrawTextRectWidth = mWidth;
		mDrawTextRectHeight = mHeight;

		// The pivot is half the rectangle, for example 210x66 gives (105, 33).
		mCenterX = mWidth * 0.5f;
		mCenterY = mHeight * 0.5f;

		updateRegion();
	}

	// 描画文字列設定
	public void setText(String text, int align) {

		// 文字列を設定
		mText = text == null ? "" : text;
		mDrawText = mText.split("\n");

		// 揃えを設定
		mAlign = align;
		mDrawPaint.setTextAlign(convertAlign(mAlign));

		mSizeCalculated = false;

		// Divided by the scale because updateDrawText multiplies it back; 200 wide at scale 2
		// stores 100, and the fitting target is again 200.
		setDrawRect(getDrawTextWidth() / mScaleX, getDrawTextHeight()
				/ mScaleY);

		update();
	}

	public void setTextColor(int colorId, int color) {
		mColorId = colorId;
		mDrawPaint.setColor(color);
	}

	// 描画フォントを設定
	public void setTypeface(long id, Typeface typeface, String name) {
		mFontId = id;
		mFontName = name;
		mDrawPaint.setTypeface(typeface);

		// 文字列サイズを再計算
		mSizeCalculated = false;

		setDrawRect(getDrawTextWidth() / mScaleX, getDrawTextHeight()
				/ mScaleY);

		update();
	}

	protected void update() {

		// 描画文字列更新
		if (updateDrawText()) {
			// 文字列サイズが更新されていれば描画オフセット値更新
			updateDrawOffset();
		}
	}
}

/*
 * Shows a date as one zero-padded yyyy/MM/dd line, built from today's calendar date or from a
 * "y/m/d" string. It refits its font on each draw before the base text drawing.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Canvas;

import java.util.Calendar;
import java.util.Locale;

public class DateTextObject extends BaseTextObject {

	public static final int TYPE = 10;

	private int mYear;
	private int mMonth;
	private int mDate;

	private DateTextObject(float x, float y, int year, int month, int date) {
		super(x, y, "", TEXT_ALIGN_CENTER);
		setYearMonthDate(year, month, date);
	}

	public static DateTextObject newObject(float x, float y) {

		Calendar cal = Calendar.getInstance();

		DateTextObject newObject = new DateTextObject(x, y,
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, // 経過月を補正してセット
				cal.get(Calendar.DAY_OF_MONTH));

		return newObject;
	}

	public static DateTextObject newObject(float x, float y, String yearMonthDate) {

		// Needs three slash-separated integers; fewer parts throw ArrayIndexOutOfBoundsException
		// and non-numeric parts throw NumberFormatException.
		String[] ymd = yearMonthDate.split("/");

		DateTextObject newObject = new DateTextObject(x, y,
				Integer.valueOf(ymd[0]),
				Integer.valueOf(ymd[1]),
				Integer.valueOf(ymd[2]));

		return newObject;
	}

	@Override
	public void draw(Canvas canvas) {

		// 更新
		update();

		super.draw(canvas);
	}

	public int getDate() {
		return mDate;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getYear() {
		return mYear;
	}

	public void setYearMonthDate(int y, int m, int d) {

		mYear = y;
		mMonth = m;
		mDate = d;

		// Locale.US keeps ASCII digits; 5, 3, 7 becomes "0005/03/07".
		mText = String.format(Locale.US, "%04d/%02d/%02d", mYear, mMonth, mDate);

		// Bypasses setText, so the text stays one line and the alignment is left unchanged.
		mDrawText = new String[1];
		mDrawText[0] = mText;

		mSizeCalculated = false;

		setDrawRect(getDrawTextWidth() / mScaleX, getDrawTextHeight()
				/ mScaleY);

		update();
	}
}

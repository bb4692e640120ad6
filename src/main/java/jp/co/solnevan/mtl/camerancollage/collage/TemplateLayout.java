/*
 * Holds a fixed table of collage templates, each a list of photo slots, and looks one up from a
 * numeric template name. Each slot pairs a layout rectangle and a rotation value with the
 * rectangles that TemplateBgObject fills as its background. The table is built once in the static
 * initializer; list position is template number minus one, and slot order within a template is the
 * order TemplateObject uses for its photo array. Coordinates mostly lie within 640 by 960,
 * TemplateObject's default size, though some layout rectangles run past an edge.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class TemplateLayout {

	/**
	 * Divisor for the template number, so numbers above 50 wrap back onto the table: 53 maps to
	 * the same entry as 3.
	 */
	private static final int MAX_COUNT = 50;

	/**
	 * Shared by every caller; lookups return these same list and RectF instances, so changing them
	 * changes the table for everyone.
	 */
	private static final ArrayList<List<TemplatePhotoLayout>> sTemplatePhotoLayout = new ArrayList<List<TemplatePhotoLayout>>();

	static {
		// コラージュテンプレート1
		{
			// Each block appends one template, so block order fixes which number reaches it; this
			// is template 1, with three slots.
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			// A slot's background may be a union of rectangles: here a 375-wide band from y 0 to
			// 285 and a 260-wide band from 285 to 319 below it. Right and bottom are written as
			// value minus 0, which is just the value.
			rect.add(new RectF(0, 0, 375 - 0, 285 - 0));
			rect.add(new RectF(0, 285, 260 - 0, 319 - 0));
			// Layout rectangle (left, top, right, bottom) then rotation; the clip rectangles need
			// not match the layout rectangle.
			templateData.add(new TemplatePhotoLayout(
					new RectF(6, 34, 372, 320), 2.6f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(268, 277, 640 - 0, 573 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(270, 276, 670,
					576), -2.8f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(6, 603, 379 - 0, 904 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(8, 604, 374, 894), 2.0f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート2
		{
			// Template 2 has three slots with rotation 0; the second and third clip rectangles
			// equal their layout rectangles exactly.
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(49, 157, 372 - 0, 476 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(48, 156, 374, 482), 0.0f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(396, 200, 634 - 0, 494 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(396, 200, 634, 494), 0.0f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(256, 550, 592 - 0, 882 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(256, 550, 592, 882), 0.0f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート3
		{
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(0, 22, 343 - 0, 334 - 0));
			// Layout rectangles may start outside the canvas, as this left of -18 does.
			templateData.add(new TemplatePhotoLayout(new RectF(-18, 34, 340,
					320), -4.6f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(0, 653, 271 - 0, 730 - 0));
			rect.add(new RectF(0, 730, 318 - 0, 923 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(0, 662, 310, 914),
					-5.2f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(271, 378, 626 - 0, 678 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(278, 386, 618,
					666), 3.2f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート4
		{
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(273, 0, 640 - 0, 324 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(290, 16, 658,
					302), -8.4f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(0, 341, 396 - 0, 588 - 0));
			// Clip rectangles can overlap: this one starts at y 396, inside the previous
			// rectangle's 341 to 588 span.
			rect.add(new RectF(0, 396, 270 - 0, 672 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(-8, 354, 392,
					658), -4.6f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(268, 590, 640 - 0, 713 - 0));
			rect.add(new RectF(247, 713, 640 - 0, 920 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(260, 612, 626, 902), 6.0f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート5
		{
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(64, 30, 605 - 0, 528 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(66, 30, 608, 532), 0.0f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(36, 562, 346 - 0, 911 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(56, 576, 326, 896),
					-8.0f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(351, 597, 640 - 0, 954 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(360, 606, 628, 948),
					5.0f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート6
		{
			// Template 6 has four unrotated slots, three of them covered by two stacked bands.
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(16, 62, 356 - 0, 251 - 0));
			rect.add(new RectF(16, 251, 289 - 0, 390 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(16, 62, 358, 390),
					0.0f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(291, 254, 614 - 0, 440 - 0));
			rect.add(new RectF(371, 440, 614 - 0, 564 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(
					292, 254, 614, 566), 0.0f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(49, 442, 372 - 0, 592 - 0));
			rect.add(new RectF(49, 592, 301 - 0, 752 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(
					50, 442, 374, 754), 0.0f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(302, 592, 623 - 0, 905 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(
					302, 592, 626, 904), 0.0f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート7
		{
			// Template 7 has two slots, each background built from three bands whose tops meet the
			// previous bottoms.
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(0, 21, 330 - 0, 354 - 0));
			rect.add(new RectF(0, 354, 226 - 0, 482 - 0));
			rect.add(new RectF(0, 482, 218 - 0, 513 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(6, 40, 318, 498),
					-6.9f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(226, 357, 632 - 0, 463 - 0));
			rect.add(new RectF(221, 463, 632 - 0, 566 - 0));
			rect.add(new RectF(197, 566, 632 - 0, 935 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(214, 366, 620, 926), 3.4f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート8
		{
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(0, 50, 319 - 0, 431 - 0));
			rect.add(new RectF(0, 431, 311 - 0, 542 - 0));
			// Not every extra rectangle is stacked below: this small one sits to the right of the
			// second rectangle, from x 311 to 335.
			rect.add(new RectF(311, 506, 335 - 0, 521 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(6, 56, 320, 530), -4.8f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(322, 205, 632 - 0, 404 - 0));
			rect.add(new RectF(313, 404, 632 - 0, 505 - 0));
			rect.add(new RectF(400, 505, 632 - 0, 522 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(324, 216, 624,
					512), 5.3f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(80, 550, 595 - 0, 923 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(96, 576, 580, 900), 6.8f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート9
		{
			// Template 9 has four slots, two with negative and two with positive rotation.
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(7, 168, 320 - 0, 421 - 0));
			rect.add(new RectF(7, 421, 316 - 0, 515 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(18, 180, 318,
					510), -4.8f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(322, 164, 639 - 0, 418 - 0));
			rect.add(new RectF(318, 418, 639 - 0, 458 - 0));
			rect.add(new RectF(314, 458, 639 - 0, 519 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(330, 180, 630,
					510), 5.2f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(321, 545, 633 - 0, 835 - 0));
			rect.add(new RectF(325, 835, 633 - 0, 900 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(320, 558, 620, 888), 5.0f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(16, 550, 323 - 0, 884 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(18, 554, 318, 884), -2.0f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート10
		{
			// Template 10 has two slots; the first clip rectangle reaches x 640 and the second
			// spans y 481 to 960.
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(160, 0, 640 - 0, 480 - 0));
			templateData.add(new TemplatePhotoLayout(
					new RectF(188, 22, 640, 478), -4.1f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(0, 460, 185 - 0, 481 - 0));
			rect.add(new RectF(0, 481, 500 - 0, 960 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(22, 482, 488,
					948), 3.4f, rect));

			sTemplatePhotoLayout.add(templateData);
		}

		// コラージュテンプレート11
		{
			// Template 11 is the last entry, index 10, so a name resolving to 11 (or 61) is the
			// highest that finds a template.
			List<TemplatePhotoLayout> templateData = new ArrayList<TemplatePhotoLayout>();

			List<RectF> rect = new ArrayList<RectF>();
			rect.add(new RectF(43, 51, 522 - 0, 516 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(43, 51, 522,
					516), 0.0f, rect));

			rect = new ArrayList<RectF>();
			rect.add(new RectF(285, 583, 614 - 0, 903 - 0));
			templateData.add(new TemplatePhotoLayout(new RectF(285, 583, 614,
					903), 0.0f, rect));

			sTemplatePhotoLayout.add(templateData);
		}
	}

	/**
	 * Accepts a template number with an optional leading b, so "b3" and "3" both give template 3;
	 * a name that is not an integer after that step returns null.
	 */
	public static List<TemplatePhotoLayout> getTemplateLayout(String templateName) {
		List<TemplatePhotoLayout> layout = null;
		if (templateName.startsWith("b")) {
			// replace drops every b in the string, not only the first: "b1b" becomes "1".
			templateName = templateName.replace("b", "");
		}
		int width = 0;
		try {
			width = Integer.valueOf(templateName);
		} catch (NumberFormatException e) {
			return layout;
		}
		// Template numbers start at 1, hence the minus one: 11 gives index 10 and 53 gives 52 %
		// 50, index 2.
		final int index = (width - 1) % MAX_COUNT;
		// Numbers from 12 to 50 map past the last template and return null.
		if (index < sTemplatePhotoLayout.size()) {
			layout = sTemplatePhotoLayout.get(index);
		}
		return layout;
	}

	/**
	 * One photo slot: where the photo goes, its rotation value and the rectangles painted behind
	 * it. Equality is Object identity, so indexOf lookups in TemplateObject need the same instance
	 * taken from this table.
	 */
	public static class TemplatePhotoLayout {

		private RectF mLayoutRect;
		private float mLayoutRotation;
		private List<RectF> mClipRects;

		TemplatePhotoLayout(RectF layoutRect, float layoutRotation,
				List<RectF> clipRects) {

			// Stores the given rectangle and list without copying; the static block creates a
			// fresh list per slot so slots do not share one.
			mLayoutRect = layoutRect;
			mLayoutRotation = layoutRotation;
			mClipRects = clipRects;
		}

		public List<RectF> getClipRects() {
			return mClipRects;
		}

		public RectF getLayoutRect() {
			return mLayoutRect;
		}

		public float getLayoutRotation() {
			return mLayoutRotation;
		}
	}
}

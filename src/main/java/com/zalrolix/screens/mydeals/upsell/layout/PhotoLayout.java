/*
 * Holds fixed pixel tables for photo layouts and picks an Orientation for a photo. getOrientation
 * mostly goes by the bitmap's shape, while getCropOrientation goes by the print size alone. The
 * public instance fields carry per-photo layout state, and no code here reads or sets them.
 */
package com.zalrolix.screens.mydeals.upsell.layout;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog.PrintSize;

public class PhotoLayout {

	public static enum Orientation {
		PHOTO_SQUARE, PHOTO_VERTICAL, PHOTO_HORIZONTAL
	};

	/**
	 * Each of these tables has three entries, matching the three Orientation values.
	 */
	private static final int[] targetWidths = { 811, 1142, 1034 };
	private static final int[] targetHeights = { 1034, 1034, 1256 };
	private static final int[] altTargetWidths = { 1142, 1142, 1034 };
	private static final int[] altTargetHeights = { 981, 981, 1256 };

	public static final RectF[] cropRects = new RectF[] {
		new RectF(146, 41, 915, 773),
		new RectF(130, 37, 915, 1107),
		new RectF(148, 133, 1221, 900),
	};

	private static final RectF[] frameRects = new RectF[] {
		new RectF(115, 40, 972, 1107),
		new RectF(115, 40, 972, 1107),
		new RectF(154, 91, 1215, 936), };

	private static final int[][] frameInsets = { { 0, 4, -45, 0, 0, -48, 35, 0, }, // square
		{ 0, 4, -45, 0, 0, -48, 35, 0, }, // vertical
		{ 15, 6, -32, 0, 0, -31, 15, 0, }, // horizontal
	};

	private static final int[][] cropInsets = { { 0, 10, -33, 0, 0, -34, 19, 0, },
		{ 0, 6, -50, 0, 0, -39, 36, 0, },
		{ 14, 7, -27, 7, 0, -27, 24, 5, } };

	public Bitmap bitmap;
	public int layoutIndex;
	public RectF cropRect;
	public int rotationDegrees;
	public int[] pixelOffsets;

	/**
	 * With no print size, the bitmap's shape decides. A print size only matters when it is square;
	 * otherwise the bitmap decides again. For example, a 4x6 print with a 600x400 bitmap gives
	 * PHOTO_HORIZONTAL.
	 */
	public static Orientation getOrientation(PrintSize size, Bitmap bitmap) {
		if (size == null) {
			if (MDPhotoEditHelper.isBitmapSquare(bitmap))
				return Orientation.PHOTO_SQUARE;
			else if (bitmap.getHeight() > bitmap.getWidth())
				return Orientation.PHOTO_VERTICAL;
			else
				return Orientation.PHOTO_HORIZONTAL;

		} else if (Math.abs(size.width - size.height) < 0.00001d) {
			// The tolerance treats sizes that differ by float rounding as square.
			return Orientation.PHOTO_SQUARE;

		} else if (MDPhotoEditHelper.isBitmapSquare(bitmap)) {
			return Orientation.PHOTO_SQUARE;

		} else if (bitmap.getHeight() > bitmap.getWidth()) {
			return Orientation.PHOTO_VERTICAL;

		} else
			return Orientation.PHOTO_HORIZONTAL;
	}

	/**
	 * size must be non-null because it is read at once. For example, a 5x7 print gives
	 * PHOTO_VERTICAL and a 7x5 print gives PHOTO_HORIZONTAL.
	 */
	public static Orientation getCropOrientation(PrintSize size) {
		if (Math.abs(size.width - size.height) < 0.00001d) {
			return Orientation.PHOTO_SQUARE;

		} else if (size.height > size.width) {
			return Orientation.PHOTO_VERTICAL;

		} else
			return Orientation.PHOTO_HORIZONTAL;
	}

}

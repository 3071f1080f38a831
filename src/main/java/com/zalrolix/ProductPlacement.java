/*
 * Builds a record of where a photo is drawn on a product mockup. create turns a product string
 * into a ProductType, whose ordinal indexes the parallel static tables of print rectangles,
 * eight-value offset rows and name and description resources. createDynamic instead takes the
 * rectangle, size, margins and image links from a ProductTemplateMap template. Both start from
 * orientationOf, which classifies the bitmap, or the given default size when there is no bitmap,
 * as square, portrait or landscape; that orientation picks the product variant or the template.
 */
package com.zalrolix;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.zalrolix.mydeaslib.MyDealsResources.ProductRes;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.list.ProductTemplateMap;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion;

public class ProductPlacement {

	/**
	 * Maps integer keys to description resources, filled once by the static block below. The
	 * country check for key 19 therefore runs only once, when the class loads, and a later country
	 * change does not update it. Keys 35 and 41 share the same resource.
	 */
	public static final androidx.collection.ArrayMap<Integer, Integer> productNameIds = new androidx.collection.ArrayMap<>();
	static {
		productNameIds.put(5, ProductRes.printDescription);
		productNameIds.put(16, ProductRes.frameDescription);
		productNameIds.put(2, ProductRes.canvasDescription);
		productNameIds.put(10, ProductRes.easelDescription);
		productNameIds.put(19, (CountryChecks.isUsa() ? (ProductRes.shirtUsDescription) : (ProductRes.shirtUkDescription)));
		productNameIds.put(20, ProductRes.pillowDescription);
		productNameIds.put(21, ProductRes.plateDescription);
		productNameIds.put(23, ProductRes.wallframeDescription);
		productNameIds.put(-10, ProductRes.posterDescription);
		productNameIds.put(25, ProductRes.mugDescription);
		productNameIds.put(30, ProductRes.ornamentDescription);
		productNameIds.put(29, ProductRes.journalDescription);
		productNameIds.put(31, ProductRes.groceryDescription);
		productNameIds.put(32, ProductRes.puzzle);
		productNameIds.put(37, ProductRes.magnetDescription);
		productNameIds.put(27, ProductRes.blanket);
		productNameIds.put(48, ProductRes.mask);
		productNameIds.put(49, ProductRes.popsocket);
		productNameIds.put(42, ProductRes.woodenHeartDescription);
		productNameIds.put(47, ProductRes.photobundle);
		productNameIds.put(13, ProductRes.stamp);
		productNameIds.put(18, ProductRes.boxUkDescription);
		productNameIds.put(24, ProductRes.toteUkDescription);
		productNameIds.put(35, ProductRes.photoTileDescription);
		productNameIds.put(36, ProductRes.productId36Description);
		productNameIds.put(41, ProductRes.photoTileDescription);
	}

	/**
	 * One rectangle per ProductType constant in left, top, right, bottom order, read as
	 * printAreas[ordinal] by create. Every coordinate lies within 0..684, the width and height
	 * create assigns. For example, PRINT at ordinal 0 gets 24,75 to 658,546, an area 634 by 471.
	 */
	public final static RectF[] printAreas = new RectF[] {
		new RectF(24f, 75f, 658f, 546f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(117f, 191f, 566f, 613f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(38f, 338f, 463f, 524f),
		new RectF(48f, 322f, 446f, 587f),
		new RectF(172f, 47f, 513f, 475f),
		new RectF(181f, 71f, 497f, 494f),
		new RectF(135f, 201f, 578f, 539f),
		new RectF(200f, 111f, 515f, 574f),
		new RectF(204f, 160f, 488f, 448f),
		new RectF(205f, 160f, 488f, 495f),
		new RectF(46f, 75f, 642f, 630f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(92f, 102f, 579f, 588f),
		new RectF(158f, 198f, 519f, 482f),
		new RectF(193f, 153f, 478f, 516f),
		new RectF(115f, 143f, 614f, 477f),
		new RectF(177f, 59f, 514f, 560f),
		new RectF(148f, 248f, 540f, 642f),
		new RectF(61f, 104f, 618f, 606f),
		new RectF(358f, 196f, 627f, 483f),
		new RectF(289f, 280f, 489f, 566f),
		new RectF(149f, 60f, 548f, 604f),
		new RectF(160f, 278f, 494f, 648f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(173f, 197f, 382f, 484f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(0f, 0f, 0f, 0f),
		new RectF(76f, 164f, 611f, 492f)
	};
	/**
	 * Eight offset values per ProductType constant, parallel to printAreas and handed to margins
	 * by create. The row order must follow the ordinals, so MUG at ordinal 22 takes the row
	 * starting 0, 100, -114.
	 */
	public final static int[][] printOffsets = new int[][] {
		new int[] {0, 101, -68, 0, 0, -96, 74, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {20, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 5, -14, 0, 0, -15, 14, 0},
		new int[] {0, 13, -5, 0, 0, -29, 9, 0},
		new int[] {0, 3, -14, 0, 0, -23, 18, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {96, 0, 0, 20, -49, 0, 0, -58},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 100, -114, 0, 0, -94, 112, 0},
		new int[] {0, 8, -31, 0, 0, -58, 31, -32},
		new int[] {31, 0, 0, 21, -25, 0, 0, -22},
		new int[] {0, 0, -14, 11, -14, 0, 0, -8},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 28, -30, 0, 0, -20, 38, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0},
		new int[] {0, 0, 0, 0, 0, 0, 0, 0}
	};
	/**
	 * Four rectangles, paired with the four eight-value rows in defaultOffsets. Unlike the other
	 * tables these are instance fields, so each ProductPlacement allocates its own copies.
	 */
	public final RectF[] defaultAreas = new RectF[] {
		new RectF(89, 78, 430, 327),
		new RectF(311, 243, 673, 546),
		new RectF(159, 324, 344, 559),
		new RectF(32, 355, 202, 587)
	};
	public final int[][] defaultOffsets = new int[][] {
		new int[] {24, 0, 0, 14, -14, 0, 0, -16},
		new int[] {0, 64, -52, 0, -2, -69, 49, 0},
		new int[] {0, 31, -45, 0, 0, -30, 45, 0},
		new int[] {0, 29, -45, 0, 0, -29, 37, 0}
	};
	/**
	 * Replaces the single area when the rewritten product string starts with the lowercased
	 * phototile value. create assigns it together with phototileOffsets, which has the same four
	 * rows.
	 */
	public final static RectF[] phototileAreas = new RectF[] {
		new RectF(113, 48, 361, 315),
		new RectF(374, 73, 589, 319),
		new RectF(117, 332, 363, 592),
		new RectF(376, 340, 596, 585)
	};
	public final static int[][] phototileOffsets = new int[][] {
		new int[] {5, 0, 2, -57, -3, -3, 0, 21},
		new int[] {0, 1, 2, -4, -1, -2, -1, 19},
		new int[] {1, 0, 4, 0, -2, -10, -4, 7},
		new int[] {2, 3, 5, -1, -2, -8, -4, 3}
	};
	/**
	 * Three rectangles, assigned with the three rows of mugOffsets when the product string starts
	 * with the mug value.
	 */
	public final static RectF[] mugAreas = new RectF[] {
		new RectF(62, 52, 201, 211),
		new RectF(239, 131, 417, 321),
		new RectF(85, 93, 183, 274)
	};
	/**
	 * Three rectangles, assigned with the three rows of magnetOffsets when the product string
	 * starts with the magnet value.
	 */
	public final static RectF[] magnetAreas = new RectF[] {
		new RectF(185, 190, 362, 438),
		new RectF(385, 89, 619, 257),
		new RectF(397, 312, 572, 550)
	};
	public final static int[][] mugOffsets = new int[][] {
		new int[] {0, 17, 103, 18, -1, -8, 14, 0},
		new int[] {0, 66, -75, 0, 0, -66, 72, 0},
		new int[] {34, 0, 0, 29, -32, 0, 0, -35}
	};
	public final static int[][] magnetOffsets = new int[][] {
		new int[] {0, 23, -29, 0, -3, -3, 0, 21},
		new int[] {18, 0, 0, 22, -19, 0, 0, -31},
		new int[] {0, 35, 0, 24, -40, 0, 0, -28}
	};

	/**
	 * Single-entry arrays that create always reads at index 0. So every table-built placement is
	 * 684 by 684, and the defaultWidth and defaultHeight passed in only affect orientation.
	 */
	public final static int[] defaultWidths = new int[] {684};
	public final static int[] defaultHeights = new int[] {684};
	/**
	 * One string resource per ProductType ordinal, in enum order. DYNAMIC at ordinal 30 maps to
	 * printName here and in descriptionResIds, but createDynamic sets its description directly.
	 */
	public final static int[] nameResIds = new int[] {
		ProductRes.printName, ProductRes.holidayCardName, ProductRes.stamp, ProductRes.woodenHeartName,
		ProductRes.photobundle, ProductRes.boxName, ProductRes.boxUkName, ProductRes.canvasName,
		ProductRes.easelName, ProductRes.frameLandscapeName, ProductRes.framePortraitName, ProductRes.shirtUsName,
		ProductRes.shirtUkName, ProductRes.pillowName, ProductRes.mask, ProductRes.plateName,
		ProductRes.wallframeLandscapeName, ProductRes.wallframePortraitName, ProductRes.posterLandscapeName, ProductRes.posterPortraitName,
		ProductRes.toteUsName, ProductRes.toteUkName, ProductRes.mugName, ProductRes.ornamentName,
		ProductRes.journalName, ProductRes.groceryName, ProductRes.puzzle, ProductRes.magnetName,
		ProductRes.blanket, ProductRes.popsocket, ProductRes.printName, ProductRes.photoTileName,
		ProductRes.inkCardsName, ProductRes.fc, ProductRes.gift, ProductRes.photoBookName
	};
	/**
	 * Same ordinal order as nameResIds. Both frame orientations share frameDescription, and
	 * PHOTO_BOOK, the last entry, reuses printDescription.
	 */
	public final static int[] descriptionResIds = new int[] {
		ProductRes.printDescription, ProductRes.holidayCardDescription, ProductRes.stamp, ProductRes.woodenHeartDescription,
		ProductRes.photobundle, ProductRes.boxDescription, ProductRes.boxUkDescription, ProductRes.canvasDescription,
		ProductRes.easelDescription, ProductRes.frameDescription, ProductRes.frameDescription, ProductRes.shirtUsDescription,
		ProductRes.shirtUkDescription, ProductRes.pillowDescription, ProductRes.mask, ProductRes.plateDescription,
		ProductRes.wallframeDescription, ProductRes.wallframeDescription, ProductRes.posterDescription, ProductRes.posterDescription,
		ProductRes.toteUsDescription, ProductRes.toteUkDescription, ProductRes.mugDescription, ProductRes.ornamentDescription,
		ProductRes.journalDescription, ProductRes.groceryDescription, ProductRes.puzzle, ProductRes.magnetDescription,
		ProductRes.blanket, ProductRes.popsocket, ProductRes.printName, ProductRes.photoTileDescription,
		ProductRes.inkCardsDescription, ProductRes.fc, ProductRes.gift, ProductRes.printDescription
	};

	/**
	 * Fixed rectangles kept outside the ordinal tables. panoramaArea and bannerArea reach past 684
	 * (right edges 932 and 1484), beyond the default size create assigns.
	 */
	public final static RectF boxArea = new RectF(394, 97, 630, 333);
	public final static RectF panoramaArea = new RectF(92, 508, 932, 985);
	public final static RectF bannerArea = new RectF(107, 279, 1484, 465);

	public PhotoOrientation orientation;
	public ProductType productType;
	public Bitmap bitmap;
	/**
	 * Set from printAreas by ordinal in create, or built from the chosen template in
	 * createDynamic.
	 */
	public RectF area;
	/**
	 * Set together with offsets only for phototile, mug and magnet products; otherwise both stay
	 * null.
	 */
	public RectF[] areas;
	/**
	 * url and sampleUrl are filled only by createDynamic, from the chosen template.
	 */
	public String url;
	public String sampleUrl;
	/**
	 * Either a row of printOffsets or the template's margins; a table row is shared, not copied,
	 * so writing into it changes the table for every later placement.
	 */
	public int[] margins;
	public int[][] offsets;
	/**
	 * createDynamic never sets this, so dynamic placements keep the int default of 0.
	 */
	public int nameRes;
	public int descriptionRes;
	public int width, height;

	/**
	 * Returns null for a null or empty product string; any other string yields a placement,
	 * because an unrecognised type falls back to PRINT. Giftbox strings and "exp_shipping_up" map
	 * straight to BOX_UK, and "gift" to GIFT, without an orientation suffix. Otherwise the string
	 * is rewritten toward an enum value and resolved with fromString. For example,
	 * "frame_portrait" with a landscape bitmap becomes "frame_landscape" and so FRAME_LANDSCAPE.
	 */
	public static ProductPlacement create (Bitmap bitmap, int defaultWidth, int defaultHeight, String product) {
		if (product == null || product.isEmpty()) {
			return null;
		}
		ProductPlacement placement = new ProductPlacement();
		placement.orientation = orientationOf(bitmap, defaultWidth, defaultHeight);
		if (product.equals("giftbox") || product.startsWith("giftbox") || product.equals("exp_shipping_up")) {
			placement.productType = ProductType.BOX_UK;
		} else if (product.equals("gift")) {
			placement.productType = ProductType.GIFT;
		} else {
			// A print starting with the country's large size prefix is re-routed to the poster
			// value before the orientation suffix is applied.
			if (product.startsWith(CountryChecks.isUsa() ? "print_20x30m" : "print_24x36m")) {
				product = UpsellProductType.POSTER.getValue();
			}
			// Keeps only the text before the first underscore, then adds a suffix, so
			// "poster_portrait" on a landscape photo becomes "poster_landscape". A string with no
			// underscore is kept whole, so "canvas" becomes "canvas_landscape".
			switch (placement.orientation) {
			case PHOTO_HORIZONTAL:
				product = product.split("_")[0] + "_landscape";
				break;
			case PHOTO_VERTICAL:
				product = product.split("_")[0] + "_portrait";
				break;
			case PHOTO_SQUARE:
				// Only T-shirts have a square variant; wall frames and posters fall back to portrait
				if (product.startsWith(UpsellProductType.TSHIRT.getValue())) {
					product = product.split("_")[0] + "_square";
				} else if (product.startsWith(UpsellProductType.WALLFRAME.getValue()) || product.startsWith(UpsellProductType.POSTER.getValue())) {
					product = product.split("_")[0] + "_portrait";
				}
				break;
			}
			// Totes and T-shirts take the country variant here, replacing any suffix added above,
			// because the enum has only _us and _uk entries for them.
			if (product.startsWith(UpsellProductType.TOTE.getValue())) {
				product = CountryChecks.isUsa() ? "tote_us" : "tote_uk";
			} else if (product.startsWith(UpsellProductType.TSHIRT.getValue())) {
				product = CountryChecks.isUsa() ? "tshirt_us" : "tshirt_uk";
			}
			placement.productType = ProductType.fromString(product);
		}
		placement.bitmap = bitmap;
		// Covers strings that fromString does not recognise, so the ordinal lookups below never
		// see null.
		if (placement.productType == null) {
			placement.productType = ProductType.PRINT;
		}
		// Each table is indexed by the same ordinal, so each needs exactly one entry per
		// ProductType. The RectF is shared, so changing area alters printAreas itself.
		placement.area = printAreas[placement.productType.ordinal()];
		placement.margins = printOffsets[placement.productType.ordinal()];
		placement.width = defaultWidths[0];
		placement.height = defaultHeights[0];
		placement.nameRes = nameResIds[placement.productType.ordinal()];
		placement.descriptionRes = descriptionResIds[placement.productType.ordinal()];
		// Tested against the rewritten product string rather than the enum. Only the phototile
		// value is lowercased before the comparison.
		if (product.startsWith(UpsellProductType.PHOTOTILE.getValue().toLowerCase())) {
			placement.areas = phototileAreas;
			placement.offsets = phototileOffsets;
		} else if (product.startsWith(UpsellProductType.MUG.getValue())) {
			placement.areas = mugAreas;
			placement.offsets = mugOffsets;
		} else if (product.startsWith(UpsellProductType.MAGNET.getValue())) {
			placement.areas = magnetAreas;
			placement.offsets = magnetOffsets;
		}
		return placement;
	}

	/**
	 * Builds a DYNAMIC placement and returns null when the map is null or has no templates. The
	 * portrait template is the default. Only when the map holds exactly two templates does
	 * orientation choose between the "landscape" and "portrait" entries, with square photos taking
	 * portrait. Size, rectangle, margins and both links come from the chosen template, not from
	 * the static tables.
	 */
	public static ProductPlacement createDynamic (Bitmap bitmap, int defaultWidth, int defaultHeight, ProductTemplateMap templateMap) {
		ProductPlacement placement = new ProductPlacement();
		placement.orientation = orientationOf(bitmap, defaultWidth, defaultHeight);
		placement.bitmap = bitmap;
		placement.productType = ProductType.DYNAMIC;
		placement.descriptionRes = ProductRes.printDescription;
		if (templateMap != null && templateMap.getTemplates() != null && !templateMap.getTemplates().isEmpty()) {
			ImageRegion template = templateMap.getPortraitTemplate();
			if (templateMap.getTemplates().size() == 2) {
				switch (placement.orientation) {
					case PHOTO_HORIZONTAL:
						template = templateMap.getTemplate("landscape");
						break;
					case PHOTO_SQUARE:
					case PHOTO_VERTICAL:
						template = templateMap.getTemplate("portrait");
						break;
				}
			}
			// The template's size replaces the fixed 684 used by create, cast to int.
			placement.width = (int) template.width;
			placement.height = (int) template.height;
			placement.area = new RectF(template.left, template.top, template.right, template.bottom);
			placement.margins = template.margins;
			placement.url = template.url;
			placement.sampleUrl = template.sample_url;
			return placement;
		}
		return null;
	}

	/**
	 * Uses the bitmap when one is given, otherwise the default size. With no bitmap, 600 by 900
	 * gives PHOTO_VERTICAL and 900 by 600 gives PHOTO_HORIZONTAL. With a bitmap,
	 * MDPhotoEditHelper.isBitmapSquare is consulted first, and anything neither square nor taller
	 * than wide counts as horizontal.
	 */
	public static PhotoOrientation orientationOf (Bitmap photo, int defaultWidth, int defaultHeight) {
		if (photo == null) {
			// Without a photo, the orientation follows the given dimensions
			if (defaultWidth == defaultHeight) {
				return PhotoOrientation.PHOTO_SQUARE;
			} else if (defaultHeight > defaultWidth) {
				return PhotoOrientation.PHOTO_VERTICAL;
			} else {
				return PhotoOrientation.PHOTO_HORIZONTAL;
			}
		} else {
			if (MDPhotoEditHelper.isBitmapSquare(photo)) {
				return PhotoOrientation.PHOTO_SQUARE;
			} else if (photo.getHeight() > photo.getWidth()) {
				return PhotoOrientation.PHOTO_VERTICAL;
			} else {
				return PhotoOrientation.PHOTO_HORIZONTAL;
			}
		}
	}

	/**
	 * Each constant carries the string that fromString matches product names against.
	 */
	public static enum ProductType {
		// Do not change the order here. The static tables above are indexed by ordinal
		PRINT ("print"),
		HOLIDAY_CARD ("holidaycard"),
		SELF_INK_STAMP ("stamp"),
		WOODEN_HEART ("woodenheart"),
		PHOTOBUNDLE ("photobundle"),
		BOX ("giftbox"),
		BOX_UK ("giftbox_uk"),
		CANVAS ("canvas"),
		EASEL ("easel"),
		FRAME_LANDSCAPE ("frame_landscape"),
		FRAME_PORTRAIT ("frame_portrait"),
		SHIRT_US ("tshirt_us"),
		SHIRT_UK ("tshirt_uk"),
		PILLOW ("pillow"),
		MASK ("mask"),
		PLATE ("plate"),
		WALLFRAME_LANDSCAPE ("wallframe_landscape"),
		WALLFRAME_PORTRAIT ("wallframe_portrait"),
		POSTER_LANDSCAPE ("poster_landscape"),
		POSTER_PORTRAIT ("poster_portrait"),
		TOTE_US ("tote_us"),
		TOTE_UK ("tote_uk"),
		MUG ("mug"),
		ORNAMENT ("ornament"),
		JOURNAL ("journal"),
		GROCERY ("grocery"),
		PUZZLE ("puzzle"),
		MAGNET ("magnet"),
		BLANKET ("blanket"),
		POPSOCKET ("popsocket"),
		DYNAMIC ("dynamic"),
		PHOTO_TILE ("phototiles"),
		INK_CARDS ("inkcards"),
		FC ("fc"),
		GIFT ("gift"),
		PHOTO_BOOK ("photobook");

		private String value;

		ProductType (String value) {
			this.value = value;
		}

		public String getValue () {
			return value;
		}

		/**
		 * Scans constants in declaration order and returns the first whose value equals the text
		 * ignoring case, or is a case-sensitive prefix of it, so earlier constants win. For
		 * example, "print_landscape" resolves to PRINT and "stamp_portrait" to SELF_INK_STAMP.
		 * Null or unmatched text gives null.
		 */
		public static ProductType fromString (String text) {
			if (text != null) {
				for (ProductType productType : ProductType.values()) {
					if (text.equalsIgnoreCase(productType.value) || text.startsWith(productType.value)) {
						return productType;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Produced by orientationOf; create turns these into the _square, _portrait and _landscape
	 * suffixes.
	 */
	public static enum PhotoOrientation {
		PHOTO_SQUARE,
		PHOTO_VERTICAL,
		PHOTO_HORIZONTAL,
	}
}

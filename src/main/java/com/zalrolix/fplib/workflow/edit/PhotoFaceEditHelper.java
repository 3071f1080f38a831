/*
 * Works out where a photo sits inside a page area of a frame: its offset, zoom, rotation and
 * flips, plus an optional pan that brings a detected face into view. In every image rect built
 * here, layerInfo's getIndex() is the width and getTotal() is the height. createDefaultMeta and
 * getCenteredMeta fit the image into the crop rect or the canvas rect through computeFittedRect.
 * setImageMeta and loadSavedMeta turn a stored meta, kept relative to the default fit, into
 * absolute values and back. onEditChanged re-clamps imageMeta after each user edit, and
 * applyFaceDetection only moves the offsets. All of these share imageMeta, layerInfo, frameSize,
 * pageSize and cropRect, so layerInfo and the sizes must be set before any meta is built.
 */
package com.zalrolix.fplib.workflow.edit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;

/**
 * 带人脸检测的照片剪裁帮助工具. 如果对概念不清楚请查看{@link PhotoEditHelperBase}
 */
public class PhotoFaceEditHelper extends PhotoEditHelperBase {
	
	@SuppressWarnings("unused")
	final private static String TAG = "a";


	@Override
	public void setLayerInfo(LayerInfo layerInfo) {
		// sourceSize is cleared here and is set again only by onFrameSizeChanged.
		this.layerInfo = layerInfo;
		this.sourceSize = null;	// 每次设置layer信息后，都设为null.
	}
	
	@Override
	public void onFrameSizeChanged(SizeF frameSize) {
		
		// A null frame size, or one with zero or negative width or height, leaves sourceSize and
		// layerInfo untouched.
		if (null != frameSize && Float.compare(frameSize.width, 0) > 0 && Float.compare(frameSize.height, 0) > 0) {
			this.sourceSize = frameSize;
			
			//如果图片显示区域比例和宽高比例不一致，要用图片显示区域的比例把宽高调整一下。
			if (null != layerInfo) {
				// The index and total must both be positive, so the division below never divides
				// by zero.
				if (Float.compare(layerInfo.getIndex(), 0) > 0 && Float.compare(layerInfo.getTotal(), 0) > 0) {
					float itemRatio = layerInfo.getIndex() / layerInfo.getTotal();
					float frameRatio = sourceSize.width / sourceSize.height;
					
					if (Float.compare(itemRatio, frameRatio) != 0) {
						// The total is kept and the index is rewritten so the index-to-total ratio
						// matches the frame. For example, index 300 and total 200 (1.5) with a
						// 400x200 frame (2.0) give (int)(200*2) = 400. The cast truncates, so the
						// ratio can stay slightly off.
						int val = (int)(layerInfo.getTotal() * frameRatio);
						layerInfo.setIndex(val);
					}
				}
			}
		}
	}
	
	
	/**
	 * 居中
	 */
	public ImageMeta getCenteredMeta() {
		
		// Uses the whole page rect centered in the frame, without the cropRect insets, whereas
		// createDefaultMeta fits into the inset visible rect.
		final RectF cropRect = getCanvasRect();
		final RectF sourceRect = new RectF(0, 0, layerInfo.getIndex(), layerInfo.getTotal());
		
		
		ImageMeta imageMeta = new ImageMeta();
		
		ScaleMode scaleMode = this.getScaleMode();
		VerticalAnchor anchor = VerticalAnchor.VCenter;
		
		if (isNearlySquareRect(sourceRect) && cropRect.width() < cropRect.height()) {
			anchor = VerticalAnchor.VCenter;
		}
		
		// 计算 居中 位置
		imageMeta.bounds = computeFittedRect(cropRect, sourceRect, scaleMode, anchor);
		
		
		imageMeta.offsetX = imageMeta.bounds.left;
		imageMeta.offsetY = imageMeta.bounds.top;
		// Zoom is the fitted width divided by the image width. An image 1000 wide fitted into 500
		// gives 0.5.
		imageMeta.zoom = imageMeta.bounds.width() / layerInfo.getIndex();
		imageMeta.rotation = 0;
		imageMeta.flippedHorizontal = false;
		imageMeta.flippedVertical = false;
		imageMeta.filterEffect = ImageMeta.FILTER_NONE;
		imageMeta.frameWidth = 0;
		
		return imageMeta;
	}
	
	
	@Override
	public ImageMeta createDefaultMeta() {
		
		final RectF cropRect = getVisibleRect();
		final RectF sourceRect = new RectF(0, 0, layerInfo.getIndex(), layerInfo.getTotal());
		
		ImageMeta imageMeta = new ImageMeta();
		
		ScaleMode scaleMode = this.getScaleMode();
		// The default fit anchors to the top, unless the center-crop setting is on or a nearly
		// square image goes into a crop that is taller than it is wide.
		VerticalAnchor anchor = VerticalAnchor.VTop;
		
		if (AppManager.getInstance().getSettings().isCenterCropEnabled()) {
			anchor = VerticalAnchor.VCenter;
		}
		
		if (isNearlySquareRect(sourceRect) && cropRect.width() < cropRect.height()) {
			anchor = VerticalAnchor.VCenter;
		}
		
		// 计算 居中或居上 位置
		imageMeta.bounds = computeFittedRect(cropRect, sourceRect, scaleMode, anchor);
		
		imageMeta.offsetX = imageMeta.bounds.left;
		imageMeta.offsetY = imageMeta.bounds.top;
		imageMeta.zoom = imageMeta.bounds.width() / layerInfo.getIndex();
		imageMeta.rotation = 0;
		imageMeta.flippedHorizontal = false;
		imageMeta.flippedVertical = false;
		imageMeta.filterEffect = ImageMeta.FILTER_NONE;
		imageMeta.frameWidth = 0;
	
		return imageMeta;
	}

	/**
	 * Order matters. Each flip mirrors and then shifts by the image width or height so the image
	 * stays in 0..size. Next come the zoom, then a rotation about the origin (stored in radians,
	 * converted to degrees for Matrix), and last the move to the offset.
	 */
	@Override
	public Matrix createTransform(ImageMeta meta) {
		final ImageMeta imageMeta = meta;
		
		final Matrix matrix = new Matrix();
		
		if (imageMeta.flippedHorizontal) {
			matrix.postScale(-1, 1);
			matrix.postTranslate(layerInfo.getIndex(), 0);
		}
		if (imageMeta.flippedVertical) {
			matrix.postScale(1, -1);
			matrix.postTranslate(0, layerInfo.getTotal());
		}
		matrix.postScale(imageMeta.zoom, imageMeta.zoom);
		matrix.postRotate((float) Math.toDegrees(imageMeta.rotation), 0, 0);
		matrix.postTranslate(imageMeta.offsetX, imageMeta.offsetY);
		
		return matrix;
	}
	

	
	/**
	 * Builds the same flip, zoom and rotation as createTransform, but against frameSize instead of
	 * the image size. The final move comes from the pivot fractions times the fitted canvas bounds
	 * rather than from offsetX and offsetY.
	 */
	public Matrix buildMatrix(ImageMeta relativeMeta, SizeF frameSize) {
		
		final Matrix matrix = new Matrix();
		
		if (relativeMeta.flippedHorizontal) {
			matrix.postScale(-1, 1);
			matrix.postTranslate(frameSize.getWidth(), 0);
		}
		if (relativeMeta.flippedVertical) {
			matrix.postScale(1, -1);
			matrix.postTranslate(0, frameSize.getHeight());
		}
		matrix.postScale(relativeMeta.zoom, relativeMeta.zoom);
		matrix.postRotate((float) Math.toDegrees(relativeMeta.rotation), 0, 0);
		
		
		final RectF cropRect = getCanvasRect();
		final RectF sourceRect = new RectF(0, 0, frameSize.getWidth(), frameSize.getHeight());
		
		ScaleMode scaleMode = this.getScaleMode();
		VerticalAnchor anchor = VerticalAnchor.VCenter;
		
		if (isNearlySquareRect(sourceRect) && cropRect.width() < cropRect.height()) {
			anchor = VerticalAnchor.VCenter;
		}
		
		// 计算 居中 位置
		RectF bounds = computeFittedRect(cropRect, sourceRect, scaleMode, anchor);
		
		// Pivot values are fractions, so pivotX 0.1 on bounds 500 wide moves the image 50 to the
		// right.
		matrix.postTranslate(relativeMeta.pivotX * bounds.width(), relativeMeta.pivotY * bounds.height());
		
		return matrix;
	}
	
	/**
	 * 根据默认的Rect和当前绘制的Rect，找出当前放大的比例，位置坐标点的偏移
	 */
	public ImageMeta getRelativeMeta() {
		
		// Needs imageMeta and its bounds to be non-null. Zoom is measured against the centered
		// fit, but offsets are measured against the default fit.
		ImageMeta imageMetaWithRatation = new ImageMeta();	
		
		// 默认位置
		ImageMeta cardImageRatation = createDefaultMeta(); 
		// 居中位置
		ImageMeta centeredMeta = getCenteredMeta();

		imageMetaWithRatation.bounds = imageMeta.bounds;	// 图片填充的Rect不变
		
		// 放大比例 - 当前照片放大的比例 / 居中图片的比例
		imageMetaWithRatation.zoom = imageMeta.zoom / centeredMeta.zoom;
		
		// 偏移量 - 当前值
		imageMetaWithRatation.offsetX = imageMeta.bounds.left + (imageMeta.offsetX - cardImageRatation.offsetX);
		imageMetaWithRatation.offsetY = imageMeta.bounds.top + (imageMeta.offsetY - cardImageRatation.offsetY);
			
		// 以下两个点为相对默认位置的偏移量的百分比
		imageMetaWithRatation.pivotX = imageMetaWithRatation.offsetX / cardImageRatation.bounds.width();
		// Example: an offsetX of 40 with default bounds 400 wide gives pivotX 0.1, which
		// buildMatrix multiplies back by its own bounds width.
		imageMetaWithRatation.pivotY = imageMetaWithRatation.offsetY / cardImageRatation.bounds.height();
		
		imageMetaWithRatation.rotation = imageMeta.rotation;
		imageMetaWithRatation.flippedHorizontal = imageMeta.flippedHorizontal;
		imageMetaWithRatation.flippedVertical = imageMeta.flippedVertical;
		imageMetaWithRatation.filterEffect = imageMeta.filterEffect;
		imageMetaWithRatation.frameWidth = imageMeta.frameWidth;	
		
		return imageMetaWithRatation;
	}
	


	@Override
	public ImageMeta loadSavedMeta() {
		
		ImageMeta m = new ImageMeta();
		// 默认Meta信息中获取：
		ImageMeta d = createDefaultMeta();
		m.bounds = imageMeta.bounds;	// 宽和高不比较可不用比例换算
		// Offsets are stored as fractions of the default bounds, the inverse of setImageMeta. With
		// a default offsetX of 20, width 400 and a current offsetX of 60, the stored value is 0.1,
		// and setImageMeta restores 20 + 0.1*400 = 60.
		m.offsetX = (imageMeta.offsetX - d.offsetX) / d.bounds.width();
		m.offsetY = (imageMeta.offsetY - d.offsetY) / d.bounds.height();		
		// Zoom is stored as a ratio to the default zoom, so a current zoom of 0.6 over a default
		// of 0.5 saves 1.2.
		m.zoom = imageMeta.zoom / d.zoom;
		m.rotation = imageMeta.rotation;
		m.flippedHorizontal = imageMeta.flippedHorizontal;
		m.flippedVertical = imageMeta.flippedVertical;
		m.filterEffect = imageMeta.filterEffect;
		m.frameWidth = imageMeta.frameWidth;
		return m;
	}
	
	@Override
	public void setImageMeta(ImageMeta meta) {
		// With no meta, a fresh fit is chosen from the center-crop setting: the centered fit when
		// it is on, the default fit when it is off.
		if (null == meta) {
			if (AppManager.getInstance().getSettings().isCenterCropEnabled()) {
				imageMeta = getCenteredMeta();
			} else {
				imageMeta = createDefaultMeta();
			}
		} else {
			
			// 设置 frameWidth
			imageMeta.frameWidth = meta.frameWidth;
			
			ImageMeta relative = meta;
			ImageMeta defaultMeta = createDefaultMeta();
			
			ImageMeta m = new ImageMeta();
			
			// A restored meta takes the default fit's bounds, not the saved ones, so it follows
			// the current frame and page sizes.
			m.bounds = defaultMeta.bounds;
			m.offsetX = defaultMeta.offsetX + relative.offsetX * defaultMeta.bounds.width();
			m.offsetY = defaultMeta.offsetY + relative.offsetY * defaultMeta.bounds.height();
			
			m.zoom = defaultMeta.zoom * relative.zoom;
			
			// 旋转角度需要通过计算将其处理到指定范围，方便处理裁剪算法
			m.rotation = normalizeAngle(relative.rotation);
			m.flippedHorizontal = relative.flippedHorizontal;
			m.flippedVertical = relative.flippedVertical;
			
			m.filterEffect = relative.filterEffect;
			m.frameWidth = relative.frameWidth;
			
			imageMeta = m;
		}
	}
	
	@Override
	public void onEditChanged() {
		/*
		 * 四个方面：当原图在区域内时，则自动放大至填充区域。 当原图被放大超过区域右边缘时，右边边与区域边对齐。
		 * 当原图被放大超过区域左边缘时，左边边与区域边对齐。 当原图被放大超过区域下边缘时，下边边与区域边对齐。
		 */

		boolean imageRatio = isNearlySquare(layerInfo.getIndex(), layerInfo.getTotal());
		// The current transform maps the image's own rect into frame coordinates, so the scaling
		// and clamping below work on what is actually on screen.
		final RectF cropRect = getVisibleRect();
		
		RectF imageRect = new RectF(0, 0, layerInfo.getIndex(), layerInfo.getTotal());
		final Matrix matrix = createTransform(imageMeta);
		matrix.mapRect(imageRect);

		float assumedScale = 1;
		if (imageRatio) {
			// For nearly square images the zoom is never allowed below the default. A current zoom
			// of 0.4 against a default of 0.5 gives a scale of 1.25, and anything above the
			// default leaves the scale at 1.
			ImageMeta defaultMeta = createDefaultMeta();
			
			if (imageMeta.zoom - defaultMeta.zoom > EPSILON) {
				assumedScale = 1;
			} else {
				assumedScale = defaultMeta.zoom / imageMeta.zoom;
			}
		} else {
			float presetScale = computeScale(imageRect, cropRect);
			// Scale factors under 1 are raised to 1, so this step can only enlarge the image until
			// it reaches the crop rect under the current scale mode.
			assumedScale = presetScale > 1 ? presetScale : 1;
		}
		
		scaleRect(imageRect, assumedScale); // 按X,Y缩放assumedScale比例
		// Must run after scaleRect, because scaling about the center can push edges past the crop
		// rect.
		clampRectInside(imageRect, cropRect); // 图片不能超出Rect外
		
		RectF newBounds = alignToBounds(imageRect);

		// The offset is where the image's own top-left corner lands after rotating about the
		// origin. At 90 degrees that corner becomes the top-right of the rotated bounds, at 180
		// the bottom-right, and at 270 the bottom-left. Any other angle leaves imageMeta
		// unchanged.
		if (isClose(imageMeta.rotation, 0)) { 
			imageMeta.offsetX = newBounds.left;
			imageMeta.offsetY = newBounds.top;
			imageMeta.zoom *= assumedScale;

		} else if (isClose(imageMeta.rotation, (float) Math.PI / 2)) {
			// Rotating 90 degrees
			imageMeta.offsetX = newBounds.left + newBounds.width();
			imageMeta.offsetY = newBounds.top;
			imageMeta.zoom *= assumedScale;

		} else if (isClose(imageMeta.rotation, (float) Math.PI)) {
			// Rotating 180 degrees
			imageMeta.offsetX = newBounds.left + newBounds.width();
			imageMeta.offsetY = newBounds.top + newBounds.height();
			imageMeta.zoom *= assumedScale;

		} else if (isClose(imageMeta.rotation, (float) Math.PI * 3 / 2)) {
			// Rotating 270 degrees
			imageMeta.offsetX = newBounds.left;
			imageMeta.offsetY = newBounds.top + newBounds.height();
			imageMeta.zoom *= assumedScale;
		}
	}

	/**
	 * Fill picks the factor that makes the source cover the target, and Fit picks the one that
	 * fits it inside. For a 200x100 source and a 100x100 target, Fill gives 100/100 = 1 and Fit
	 * gives 100/200 = 0.5. A zero height makes the aspects Infinity or NaN rather than throwing.
	 */
	@Override
	protected float computeScale(RectF sourceRect, RectF rect) {
		
		float eScale;
		float aspectSrc = sourceRect.width() / sourceRect.height();
		float aspectDst = rect.width() / rect.height();
		
		ScaleMode scaleMode = getScaleMode();
		
		if (scaleMode == ScaleMode.Fill) {
			if (aspectSrc > aspectDst) {
				eScale = rect.height() / sourceRect.height();
			} else {
				eScale = rect.width() / sourceRect.width();
			}
			
		} else {
			if (aspectSrc > aspectDst) {
				eScale = rect.width() / sourceRect.width();
			} else {
				eScale = rect.height() / sourceRect.height();
			}
		}
		return eScale;
	}
	
	
	@Override
	protected void scaleRect(RectF rect, float sX) {
		
		
		Matrix scale = new Matrix();
		// The center is read before the rect is mapped, so it stays fixed. A 0,0,100,100 rect
		// scaled by 2 becomes -50,-50,150,150.
		scale.postTranslate(-rect.centerX(), -rect.centerY()); // Translate to origin
		scale.postScale(sX, sX); // Scale from middle point.
		scale.postTranslate(rect.centerX(), rect.centerY());

		scale.mapRect(rect);
	}
	
	@Override
	protected  void clampRectInside(RectF src, RectF rect) {
		// On each axis, a smaller src is pulled back inside rect. A larger src is moved so it
		// leaves no gap. For example, src 100..400 against rect 50..250 moves by -50 to 50..350,
		// while src 0..300 already covers 50..250 and stays put. At most one edge is corrected per
		// axis.
		if (src.width() < rect.width()) {
			if (src.right > rect.right) {
				float dx = rect.right - src.right;
				src.offset(dx, 0);
			} else if (src.left < rect.left) {
				float dx = rect.left - src.left;
				src.offset(dx, 0);
			}
		} else {
			if (src.right < rect.right) {
				float dx = rect.right - src.right;
				src.offset(dx, 0);
			} else if (src.left > rect.left) {
				float dx = rect.left - src.left;
				src.offset(dx, 0);
			}
		}

		if (src.height() < rect.height()) {
			if (src.bottom > rect.bottom) {
				float dy = rect.bottom - src.bottom;
				src.offset(0, dy);
			} else if (src.top < rect.top) {
				float dy = rect.top - src.top;
				src.offset(0, dy);
			}
		} else {
			if (src.bottom < rect.bottom) {
				float dy = rect.bottom - src.bottom;
				src.offset(0, dy);
			} else if (src.top > rect.top) {
				float dy = rect.top - src.top;
				src.offset(0, dy);
			}
		}
	}
	
	
	@Override
	protected RectF getCropRect() {
		// The page is centered in the frame, then cropRect's fields act as insets: left and top
		// are added, right and bottom are subtracted. A 500-wide frame, a 400-wide page and a left
		// inset of 10 give a left edge of 60.
		return new RectF(
				(frameSize.width  - pageSize.width)  / 2 + cropRect.left,
				(frameSize.height - pageSize.height) / 2 + cropRect.top,
				(frameSize.width  - pageSize.width)  / 2 + pageSize.width  - cropRect.right,
				(frameSize.height - pageSize.height) / 2 + pageSize.height - cropRect.bottom
			);
	}

	protected RectF getCanvasRect() {
		return new RectF(
				(frameSize.width  - pageSize.width)  / 2,
				(frameSize.height - pageSize.height) / 2,
				(frameSize.width  - pageSize.width)  / 2 + pageSize.width, 
				(frameSize.height - pageSize.height) / 2 + pageSize.height
		);
	}
	
	@Override
	protected RectF getVisibleRect() {
		return getCropRect();
	}
	
	
	// ------------- Face Detection 相关 ------------- //
	public void initFaceMeta() {
		// applyFaceDetection changes and returns the meta it is given, so the default fit is
		// replaced with its face-adjusted version.
		imageMeta = createDefaultMeta();
		imageMeta = applyFaceDetection(imageMeta, false);
	}
	
	
	public ImageMeta applyFaceDetection(ImageMeta meta, boolean keepImageMetaWhenNoFace) {
		Logger.d("face_detect", "getMetaWithFaceDetection");
		ImageMeta toMeta = meta;

		ScaleMode scaleMode = this.getScaleMode();
		
		// Fit mode never pans for a face, and the meta comes back unchanged.
		if (scaleMode == ScaleMode.Fit) {
			return toMeta;
		}
		
		VerticalAnchor anchor = getAnchor();
		
		final RectF targetRect = getCropRect();
		
		// 计算 目标View里Photo的位置，背景area
		RectF targetRandRectF = computeFittedRect(targetRect, new RectF(0, 0, layerInfo.getIndex(), layerInfo.getTotal()), scaleMode, anchor);

		float originalTargetFrameWidth = targetRandRectF.width();
		float originalTargetFrameHeight = targetRandRectF.height();
			
		// 校正Face Detection的位置，使人脸居中
			
		// 背景图片框的中心
		PointF oldTargetFrameCenter = new PointF(0, 0);
		// This is half the fitted size and has no left or top added, so it is the fitted rect's
		// center relative to its own corner.
		oldTargetFrameCenter.x = targetRandRectF.width() / 2;
		oldTargetFrameCenter.y = targetRandRectF.height() / 2;
			
		// 画框area的中心
		
		final RectF fourRandCropRectF = new RectF(0, 0, frameSize.width, frameSize.height);
			
		PointF newTargetFrameCenter = new PointF(0, 0);
		newTargetFrameCenter.x = fourRandCropRectF.width() / 2;
		newTargetFrameCenter.y = fourRandCropRectF.height() / 2;

			
		if (hasFace() && null != face) {

			// Face coordinates are fractions of the fitted image, so they are scaled by the fitted
			// width and height and moved by its left and top into frame coordinates.
			RectF faceRect = new RectF((float) (face.x * targetRandRectF.width() + targetRandRectF.left), 
							(float) (face.y * targetRandRectF.height() + targetRandRectF.top),
							(float) (face.x * targetRandRectF.width() + targetRandRectF.left + face.width * targetRandRectF.width()), 							(float) (face.y * targetRandRectF.height() + targetRandRectF.top + face.height * targetRandRectF.height()));
			Logger.d("face_detect", faceRect.toString());
			
			PointF faceCenter = new PointF(0, 0);
			faceCenter.x = (float) (face.x * targetRandRectF.width() + targetRandRectF.left + face.width * targetRandRectF.width() / 2.0); 
			faceCenter.y = (float) (face.y * targetRandRectF.height() + targetRandRectF.top + face.height * targetRandRectF.height() / 2.0);

			
			switch (scaleMode) {
			case Fit:
				return toMeta;
				
			case Fill:
				
				if (faceRect.height() > fourRandCropRectF.height()) {
					// Moves the fitted rect so the face's vertical center lands on the frame's
					// vertical center, keeping its original height.
					targetRandRectF.top += newTargetFrameCenter.y - faceCenter.y;
					targetRandRectF.bottom = targetRandRectF.top + originalTargetFrameHeight;

				} else {

					if (getCropTop(faceRect) < fourRandCropRectF.top) { 
						// When the face's crop top is above the frame's top edge, the rect moves
						// down by the size of that gap instead of centering.
						float cutHeight = Math.abs(getCropTop(faceRect));
						targetRandRectF.top += cutHeight;
						targetRandRectF.bottom = targetRandRectF.top + originalTargetFrameHeight;

					} else {
						targetRandRectF.top += newTargetFrameCenter.y - faceCenter.y;
						targetRandRectF.bottom = targetRandRectF.top + originalTargetFrameHeight;
					}
				}
				
				// These clamps run after centering. The image's bottom may not rise above the crop
				// bottom, and its top may not drop below the crop top.
				if (getCropBottom(targetRandRectF) < getCropBottom(targetRect)) {
					targetRandRectF.top = getCropBottom(targetRect) - getCropHeight(targetRandRectF);
					targetRandRectF.bottom = targetRandRectF.top + originalTargetFrameHeight;
				}

				if (getCropTop(targetRandRectF) > getCropTop(targetRect)) {
					targetRandRectF.top = getCropTop(targetRect);
					targetRandRectF.bottom = targetRandRectF.top + originalTargetFrameHeight;
				}

				if (faceRect.width() > fourRandCropRectF.width()) {
					targetRandRectF.left += newTargetFrameCenter.x - faceCenter.x;
					targetRandRectF.right = targetRandRectF.left + originalTargetFrameWidth;

				} else {
					// Both branches center the face horizontally. The right and left clamps then
					// stop the image from uncovering either side of the crop.
					targetRandRectF.left += newTargetFrameCenter.x - faceCenter.x;
					targetRandRectF.right = targetRandRectF.left + originalTargetFrameWidth;
				}
				if (getCropRight(targetRandRectF) < getCropRight(targetRect)) {
					targetRandRectF.left = getCropRight(targetRect) - getCropWidth(targetRandRectF);
					targetRandRectF.right = targetRandRectF.left + originalTargetFrameWidth;
				}
				if (getCropLeft(targetRandRectF) > getCropLeft(targetRect)) {
					targetRandRectF.left = getCropLeft(targetRect);
					targetRandRectF.right = targetRandRectF.left + originalTargetFrameWidth;
				}
				break;
					
			default:
				Logger.warn("PhotoEditHelper", "We only add code to deal with FIT and FILL option. If there are new options, " +
						"we need to add codes for them." );
			}
			
			// ------- 更新值到返回Meta中 --------- //
			toMeta.offsetX = getCropLeft(targetRandRectF);
			toMeta.offsetY = getCropTop(targetRandRectF);

		} else {
			if (scaleMode == ScaleMode.Fill) {
				// With no face in Fill mode, only an image whose fitted aspect is narrower than
				// the frame is re-centered vertically. Example: with a frame height of 600 and a
				// fitted height of 800, top moves by 300 - 400 = -100.
				if ((originalTargetFrameWidth / originalTargetFrameHeight) < (fourRandCropRectF.width() / fourRandCropRectF.height())) {

					
					/*
					 * 图片过高, 只需要除去上下两个空白区域;
					 * 中心点对准画框中心的Y值
					*/
					targetRandRectF.top += newTargetFrameCenter.y - oldTargetFrameCenter.y;
					targetRandRectF.bottom = targetRandRectF.top + originalTargetFrameHeight;
					
					// ------- 更新值到返回Meta中 --------- //
					toMeta.offsetY = getCropTop(targetRandRectF);
				}
			}
		}
		return toMeta;
	}
	
	
	@Override
	protected ScaleMode getScaleMode() {
		getVisibleRect();
		// The result is Fill only when layerInfo is set and isEnabled() is false. Otherwise it is
		// Fit.
		ScaleMode scaleMode = ScaleMode.Fit;
		
		if (layerInfo != null) {
			if (!isEnabled()) {
				if (isNearlySquare(layerInfo.getIndex(), layerInfo.getTotal())) {
					scaleMode = ScaleMode.Fill;
				} else {
					scaleMode = ScaleMode.Fill;
				}
			}
		}
		return scaleMode;
	}

	@Override
	protected VerticalAnchor getAnchor() {
		return VerticalAnchor.VTop;
	}

	protected RectF alignToBounds(RectF newBounds) {
		
		// Fill placements are returned as they are, and only Fit placements get re-centered.
		if (getScaleMode() == ScaleMode.Fill) {
			return newBounds;
		}
		
		RectF bounds 			= new RectF(0, 0, getPageSize().width, getPageSize().height);
		RectF frameViewBounds 	= new RectF(0, 0, getFrameSize().width, getFrameSize().height);
		
		// The page rect is centered in the frame only when the page is smaller than the frame in
		// both dimensions. Otherwise it stays at the origin.
		if (getPageSize().width < getFrameSize().width && getPageSize().height < getFrameSize().height) {
			bounds = new RectF(
				(frameViewBounds.width() - bounds.width()) / 2,
				(frameViewBounds.height() - bounds.height()) / 2,
				(frameViewBounds.width() - bounds.width()) / 2 + bounds.width(),
				(frameViewBounds.height() - bounds.height()) / 2 + bounds.height()
			);
		} 
		
		
		if (isEnabled() && (newBounds.width() < bounds.width() || newBounds.height() < bounds.height())) {
			// An image narrower in aspect than the page is centered horizontally, and any other is
			// centered vertically. For a 400x300 page and a 200x300 image, left becomes 100 plus
			// the page's left.
			if (newBounds.width() / newBounds.height() < bounds.width() / bounds.height()) {
				
				newBounds.offsetTo((bounds.width() - newBounds.width()) / 2 + bounds.left, newBounds.top);
			} else {
				float offsetY = (bounds.height() - newBounds.height()) / 2 + bounds.top;
				newBounds.offsetTo(newBounds.left, offsetY);
			}
		}
		
		return newBounds;
	}

}

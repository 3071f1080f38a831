/*
 * Preview that shows one picked or camera photo in an ImageTouchView and keeps its edit state.
 * When a photo arrives, face detection runs first, then the image loads, then loadPhotoIntoEditor
 * builds a PhotoFaceEditHelper from the view size, the bitmap size and the face data. It installs
 * that helper on the view, stores its meta on wdPhoto and renders through savePhoto. Tapping the
 * preview opens PhotoEditActivity with request 1001. The edited meta it returns is applied to the
 * same helper and saved again. wdPhoto stays null until the first load and is cleared on unselect.
 * The remaining picker hooks are stubs or return fixed answers.
 */
package com.pelvobex.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.edit.ImageTouchView;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.edit.PhotoFaceEditHelper;
import com.zalrolix.fplib.workflow.selectphoto.AddPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.product.ImageAppearance;
import com.pelvobex.lib.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class TestPreviewFragment extends AddPhotoFragment {

    /**
     * Set in onCreateView. The detection and loading callbacks write into it, so they assume the
     * view already exists.
     */
    private ImageTouchView imageTouchView;
    /**
     * Null until a photo has loaded and reset on unselect. The click handler checks it, but
     * onActivityResult relies on the editor having been opened only while it was set.
     */
    private WDPhoto wdPhoto;

    @Override
    protected void release() {
        // Clears the shared FaceDetectionManager singleton, not just this fragment's photo.
        FaceDetectionManager.getInstance().clearAll();
    }

    /**
     * Caches decoded images in memory and on disk but not the original bytes. It keeps the aspect
     * ratio and decodes at full ARGB_8888 colour depth.
     */
    protected final ImageOptions imageOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(false)
            .setCacheOnDisk(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Edges are stored as fractions of the view size and turned into pixels by scaleBleedRect.
     */
    private final RectF bleedRect = new RectF(0, 0, 0, 0);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources.LayoutIds.fragmentTestPreview, parent, false);
        imageTouchView = (ImageTouchView) root.findViewById(AppResources.ViewIds.previewImage);
        // MATRIX scale type lets the image's position come from the installed helper's transform
        // rather than a fixed fit mode.
        imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);

        imageTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing has been loaded yet, so there is nothing to edit.
                if(wdPhoto == null) {
                    return;
                }
                Intent photoEditIntent = new Intent(getActivity(), PhotoEditActivity.class);
                photoEditIntent.putExtra("imageview_width", imageTouchView.getWidth());
                photoEditIntent.putExtra("imageview_height", imageTouchView.getHeight());
                photoEditIntent.putExtra("photo", wdPhoto);
                // The editor gets the view's current pixel size and the bleed rect scaled to that
                // size, matching what loadPhotoIntoEditor gave the helper.
                photoEditIntent.putExtra("bleeding", scaleBleedRect(imageTouchView.getWidth(), imageTouchView.getHeight()));
                // Request code 1001 is the case handled in onActivityResult.
                startActivityForResult(photoEditIntent, 1001);
            }
        });


        Button mPersonalizeButton = (Button) root.findViewById(AppResources.ViewIds.personalizeButton);
        // The host must be TestPersonalizeCardActivity or the cast in the handler throws
        // ClassCastException.
        mPersonalizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TestPersonalizeCardActivity) getActivity()).showSelectPhoto();
            }
        });

        return root;
    }

    @Override
    public void showSaveOrderDialog(SelectPhotoActivity context) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed edit leaves the current photo and helper untouched.
        if(resultCode!=Activity.RESULT_OK) {
            return ;
        }
        switch (requestCode){
            case 1001:
                if(intent == null) {
                    return;
                }
                Bundle data = intent.getExtras();
                if(data == null) {
                    return;
                }

                // Reads the edited image meta the editor returns under this key.
                PhotoEditHelperBase.ImageMeta newMeta = data.getParcelable("photoeditinfo");

                wdPhoto.setImageEdited(true);
                wdPhoto.setEditMeta(newMeta);


                // The view's existing helper is updated in place with the new meta and recomputed,
                // then handed back to the view.
                PhotoFaceEditHelper faceEditHelper = imageTouchView.getMaskHelper();
                faceEditHelper.setImageMeta(newMeta);
                faceEditHelper.onEditChanged();

                imageTouchView.setInitialMaskHelper(faceEditHelper);
                // Renders again with the edited transform and filter.
                savePhoto(newMeta);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public ArrayList<String> getPreviewList() {
        return null;
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity source, Source loginSource) {

    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int totalPhotos) {
        return null;
    }

    @Override
    public void ProcessingNextOperation(SelectPhotoMainFragment mainFragment) {

    }

    @Override
    public void cancelled() {
    }

    @Override
    public void dismissed(Activity ac) {
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        // Dismissal is never blocked.
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String album,
                                                                               Photo photo) {
        // Every photo is allowed to be selected.
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public void internalPhotoSelected(View v, String album, Photo photo, Album selectedAlbum, WDFaceResult result) {
        Logger.d("FPLib", "Photo obeject is returned!");
        // Detection runs before the image loads. The WDFaceResult handed to this method is not
        // used; the result from loadFaces is what reaches loadPhotoIntoEditor. If detection fails,
        // nothing is shown.
        FaceDetectionManager.getInstance().loadFaces(photo, new FaceDetectionManager.FaceCallback() {
            @Override
            public void onSuccess(WDFaceResult result) {
                // The photo path is used as the image URI. Only a completed load sets up the
                // editor; a failed load leaves the previous state as it was.
                ImageLoader.getInstance().displayImage(photo.path, imageTouchView, imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadPhotoIntoEditor(photo, imageUri, view, loadedImage, result);
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void internalPhotoUnselected(View v, String album, Photo photo) {
        // Clearing the photo makes later taps on the preview do nothing.
        wdPhoto = null;

        // Stops any detection still pending for this photo so its callback does not load it.
        FaceDetectionManager.getInstance().cancel(photo);
    }


    @Override
    public void savePhoto(PhotoEditHelperBase.ImageMeta meta) {
        // Returns at once when there is no meta.
        if(meta == null){
            return;
        }

        // applyFilters takes parallel lists read by index, so each holds a single entry at index 0
        // and the count passed is 1.
        List<Bitmap> bitmapList = new ArrayList<>();
        List<float[]> matrixList = new ArrayList<>();
        List<ImageAppearance> rectFList = new ArrayList<>();
        List<Integer> filterList = new ArrayList<>();

        // The render area covers the whole measured view.
        ImageAppearance rectF = new ImageAppearance(0,0,imageTouchView.getMeasuredWidth(), imageTouchView.getMeasuredHeight());
        PhotoFaceEditHelper maskHelper = imageTouchView.getMaskHelper();

        // Turns the helper's relative meta into a Matrix and flattens it into the nine values
        // getValues writes.
        Matrix matrix = maskHelper.createTransform(maskHelper.getRelativeMeta());

        float[] matrixArr = new float[9];
        matrix.getValues(matrixArr);

        // The cast holds because loadPhotoIntoEditor sets the view's image with setImageBitmap.
        Bitmap bitmap = ((BitmapDrawable) imageTouchView.getDrawable()).getBitmap();

        bitmapList.add(bitmap);
        matrixList.add(matrixArr);
        rectFList.add(rectF);
        filterList.add(maskHelper.getFilterEffect());

        // One-element final arrays let the anonymous callback store the results by index.
        final String[] newPaths = new String[1];
        final Bitmap[] newBitmaps = new Bitmap[1];

        ImageUtils.applyFilters(AppManager.getInstance().getContext(), bitmapList, matrixList, rectFList, filterList, 1, new ImageUtils.ImageCallback() {
            @Override
            public void onPath(int index, String path) {
                newPaths[index] = path;
            }

            @Override
            public void onBitmap(int index, Bitmap bitmap) {
                newBitmaps[index] = bitmap;
            }
        });
    }

    @Override
    public void cameraPhoto(Photo photo) {
        // Null photos and empty paths are ignored because the path is both the image URI and the
        // source of the photo id.
        if(photo == null){
            return;
        }

        if(TextUtils.isEmpty(photo.path)){
            return;
        }

        // Same detect-then-load chain as internalPhotoSelected.
        FaceDetectionManager.getInstance().loadFaces(photo, new FaceDetectionManager.FaceCallback() {
            @Override
            public void onSuccess(WDFaceResult result) {
                ImageLoader.getInstance().displayImage(photo.path, imageTouchView, imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadPhotoIntoEditor(photo, imageUri, view, loadedImage, result);
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Each edge fraction is multiplied by the matching dimension. For example, a left of 0.05 at
     * width 800 gives 40. Because every edge of bleedRect is 0, the result is always an empty rect
     * at the origin.
     */
    private RectF scaleBleedRect(int width, int height) {
        return new RectF(bleedRect.left * width, bleedRect.top * height,
                bleedRect.right * width, bleedRect.bottom * height);
    }

    private void loadPhotoIntoEditor(Photo mPhoto, String path, View v, Bitmap loadedImage, WDFaceResult detectionResult) {
        // An existing wdPhoto is reused, so its id and photo are replaced rather than a new object
        // being made.
        if(wdPhoto == null){
            wdPhoto = new WDPhoto();
        }

        // The id is the MD5 hex of the path, so the same path always gives the same id.
        wdPhoto.setPhotoId(Md5Utils.md5Hex(mPhoto.path));
        wdPhoto.setPhoto(mPhoto);

        // The bitmap must be on the view before savePhoto, which reads it back from the drawable.
        imageTouchView.setImageBitmap(loadedImage);

        PhotoFaceEditHelper helper = new PhotoFaceEditHelper();
        // Frame, crop and page sizes all come from the view's measured size, which is 0 if the
        // view has not been laid out yet.
        helper.setFrameSize(new SizeF(imageTouchView.getMeasuredWidth(), imageTouchView.getMeasuredHeight()));
        helper.setCropRect(scaleBleedRect(imageTouchView.getMeasuredWidth(), imageTouchView.getMeasuredHeight()));
        helper.setPageSize(new SizeF(imageTouchView.getMeasuredWidth(), imageTouchView.getMeasuredHeight()));

        // The layer and the frame-size change use the bitmap's own pixel size, while the frame
        // itself uses the view size.
        PhotoEditHelperBase.LayerInfo layerInfo = new PhotoEditHelperBase.LayerInfo(null, loadedImage.getWidth(), loadedImage.getHeight());
        helper.setLayerInfo(layerInfo);
        helper.setLabel(path);
        helper.onFrameSizeChanged(new SizeF(loadedImage.getWidth(), loadedImage.getHeight()));

        // Face data is applied after reloadMeta and before initFaceMeta. initFaceMeta runs even
        // when no face was found.
        helper.reloadMeta();

        if(detectionResult == null || detectionResult.getFace() == null){
            Logger.d("face_detect", "initEditInfo--->no face data!");
        }else{

            helper.setFace(detectionResult.getFace());
            helper.setCenter(detectionResult.getCenterPoint());

            helper.setFaces(detectionResult.getFaces());
        }
        helper.initFaceMeta();
        helper.onEditChanged();

        // The view gets the fully prepared helper. Its saved meta is then stored on wdPhoto and
        // rendered.
        imageTouchView.setInitialMaskHelper(helper);
        wdPhoto.setEditMeta(helper.loadSavedMeta());

        savePhoto(helper.loadSavedMeta());
    }
}

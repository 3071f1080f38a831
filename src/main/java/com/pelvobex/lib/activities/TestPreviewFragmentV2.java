/*
 * Shows one chosen photo in a touch-editable preview and keeps its edit state. Photos come from
 * the picker callbacks or the camera and go through face detection first. ImageLoader then loads
 * each one into the ImageTouchView, and loadPhotoIntoEditor builds a PhotoFaceEditHelper, installs
 * it on the view, records its metadata on the shared WDPhoto field and renders through savePhoto.
 * Tapping the preview opens PhotoEditActivity. onActivityResult then either reloads a replacement
 * photo with the returned edits or applies the returned metadata to the current helper.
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
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.edit.ImageTouchView;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.edit.PhotoFaceEditHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenInterface;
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
import com.pelvobex.lib.R;
import com.pelvobex.lib.model.product.ImageAppearance;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class TestPreviewFragmentV2 extends BaseFragment implements SelectPhotoHalfScreenInterface{

    private ImageTouchView imageView;
    /**
     * Holds bleed edges as fractions of the view size, which scaleBleedRect turns into pixels. It
     * is created as all zeros and is not changed in this class.
     */
    private final RectF bleedRect;
    /**
     * Shared by the click handler, onActivityResult and loadPhotoIntoEditor. It is null until the
     * first photo loads and again after an unselect, and while it is null a tap does nothing.
     */
    private WDPhoto photo;
    
    protected final ImageOptions displayOptions;
    
    public TestPreviewFragmentV2()
    {
    	this.bleedRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    	
    	// Images are cached in memory and on disk but not as original data, and they keep their
    	// aspect ratio. They decode as ARGB_8888, so the bitmap handed to the edit helper and the
    	// filters is full 32-bit colour.
    	displayOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(false)
            .setCacheOnDisk(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.br, container, false);

        this.imageView = (ImageTouchView) view.findViewById(R.id.fI);
        // MATRIX makes the view draw through an image matrix rather than a fixed fit, so the edit
        // helper decides where the image sits.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photo == null) return;
                // The editor gets the preview's size and the bleed rect scaled to that size so it
                // can rebuild the same geometry. Request code 1001 is the one onActivityResult
                // checks.
                Intent intent = new Intent(getActivity(), PhotoEditActivity.class);
                intent.putExtra("imageview_width", imageView.getWidth());
                intent.putExtra("imageview_height", imageView.getHeight());
                intent.putExtra("photo", photo);
                intent.putExtra("bleeding", scaleBleedRect(imageView.getWidth(), imageView.getHeight()));
                startActivityForResult(intent, 1001);
            }
        });

        Button saveButton = (Button) view.findViewById(R.id.eH);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TestPersonalizeCardActivityV2)getActivity()).showSelectPhoto();
            }
        });
        
        return view;
    }
    
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	@Override
	protected String getScreenTitle() {
		return null;
	}

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the face detection manager's shared state when the fragment leaves its activity.
        FaceDetectionManager.getInstance().clearAll();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancel, returns here and leaves the preview
        // as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }

        if(requestCode == 1001 && data != null)
        {
            Bundle bundle = data.getExtras();

            if(bundle != null)
            {
                final PhotoEditHelperBase.ImageMeta meta = bundle.getParcelable("photoeditinfo");

                // The editor reports one of two outcomes: the user picked a different photo, or
                // only the edits on the current photo changed.
                boolean replacePhoto = bundle.getBoolean("has_replacephoto");
                if(replacePhoto)
                {
                    final Photo newPhoto = (Photo) bundle.getSerializable("new_photo");

                    // The returned meta is passed as saveMeta, so loadPhotoIntoEditor restores
                    // those edits on the new image instead of building fresh face-based metadata.
                    ImageLoader.getInstance().displayImage(newPhoto.path, imageView, displayOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loadPhotoIntoEditor(newPhoto, imageUri, view, loadedImage, null, meta);
                        }

                    });
                }
                else
                {
                    // Same photo: the image is not reloaded. The returned meta goes onto the
                    // WDPhoto and the existing helper, and the helper is reinstalled so the view
                    // redraws before the result is rendered again.
                    photo.setImageEdited(true);
                    photo.setEditMeta(meta);
                    PhotoFaceEditHelper helper = imageView.getMaskHelper();
                    helper.setImageMeta(meta);
                    helper.onEditChanged();
                    imageView.setInitialMaskHelper(helper);
                    savePhoto(meta);
                }
            }
        }
    }
    
   
    @Override
    public void dismissed(Activity activity) {
    }

	@Override
	public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
		return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
	}

	@Override
	public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String pickerId, Photo photo) {
		return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
	}
	
	@Override
	public void internalPhotoSelected(View hostView, String pickerId,
			final Photo selectedPhoto, Album album, WDFaceResult face) {
		Logger.d("FPLib", "Photo obeject is returned!");
		
		// Detection runs before the image loads. If detection fails, the photo loads without face data.
		FaceDetectionManager.getInstance().loadFaces(selectedPhoto, new FaceDetectionManager.FaceCallback() {
            @Override
            public void onSuccess(final WDFaceResult result) {
                ImageLoader.getInstance().displayImage(selectedPhoto.path, imageView, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadPhotoIntoEditor(selectedPhoto, imageUri, view, loadedImage, result, null);
                    }
                });
            }

            @Override
            public void onFailed() {
                onSuccess(null);
            }
        });
	}
	
	@Override
	public void internalPhotoUnselected(View hostView, String pickerId,
			Photo selectedPhoto) {
        // Clearing photo stops taps from opening the editor. Detection still pending for the
        // unselected photo is cancelled.
        photo = null;
        FaceDetectionManager.getInstance().cancel(selectedPhoto);
	}
	
    @Override
    public void cancelled( )
    {

    }
    
    @Override
    public ArrayList<String>  getPreviewList()
    {
        return null;
    }

    @Override
    public void ProcessingNextOperation(SelectPhotoMainFragment photoMainFragment) {

    }
    
    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source src) {

    }
    
    @Override
    public void onCameraPhoto(int index, Photo photo) {
        cameraPhoto(index, photo);
    }
    
	@Override
	public void onDone()
	{

	}
	@Override
	public void onBack()
	{
        
	}
	
	@Override
	public void showSaveOrderDialog(SelectPhotoActivity activity) {
		
	}
	
    @Override
    public boolean enterMultiTilesWorkflow()
    {
        return false;
    }

    @Override
    public int getMaxPhotoCount() {
        // Only one photo can be picked, which matches the single preview.
        return 1;
    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int selectedCount) {
        return null;
    }

    @Override
    public void savePhoto(final PhotoEditHelperBase.ImageMeta meta)
    {
        // Delegates with index -1.
        savePhoto(-1, meta);
    }

    @Override
    public void savePhoto(int index, final PhotoEditHelperBase.ImageMeta meta)
    {
        // A null meta renders nothing.
        if(meta == null) return;
        List<Bitmap> imageList = new ArrayList<Bitmap>();
        List<float[]> imageValues = new ArrayList<float[]>();
        List<ImageAppearance> appearanceList = new ArrayList<ImageAppearance>();
        List<Integer> filterList = new ArrayList<Integer>();

        // The render area starts at the view's origin and covers the view's full measured size.
        ImageAppearance appearance = new ImageAppearance(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());

        PhotoFaceEditHelper helper = imageView.getMaskHelper();

        // The helper's relative metadata becomes a transform matrix, flattened into the 9 values
        // of its 3x3 grid.
        Matrix matrix = helper.createTransform(helper.getRelativeMeta());
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        // This cast expects a BitmapDrawable, which setImageBitmap in loadPhotoIntoEditor
        // provides.
        imageList.add(((BitmapDrawable)imageView.getDrawable()).getBitmap());
        imageValues.add(matrixValues);
        appearanceList.add(appearance);
        filterList.add(helper.getFilterEffect());

        // Both arrays have one slot for each input image, and each callback fills the slot named
        // by its index.
        final String[] results = new String[imageList.size()];
        final Bitmap[] resultBitmaps = new Bitmap[imageList.size()];
        ImageUtils.applyFilters(AppManager.getInstance().getContext(), imageList, imageValues, appearanceList, filterList, 1.0f, new ImageUtils.ImageCallback() {
            @Override
            public void onPath(int index, String path) {
                results[index] = path;
            }

            @Override
            public void onBitmap(int index, Bitmap bitmap) {
                resultBitmaps[index] = bitmap;
            }
        });
    }

    @Override
    public void cameraPhoto(Photo photo) {
        cameraPhoto(-1, photo);
    }

    @Override
    public void cameraPhoto(int index, final Photo photo) {
        // A null photo or an empty path is ignored.
        if(photo == null || TextUtils.isEmpty(photo.path)) return;
        // As with gallery picks, a failed detection calls onSuccess(null), so the image still
        // loads without face data.
        FaceDetectionManager.getInstance().loadFaces(photo, new FaceDetectionManager.FaceCallback() {

            @Override
            public void onSuccess(final WDFaceResult result) {
                ImageLoader.getInstance().displayImage(photo.path, imageView, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadPhotoIntoEditor(photo, imageUri, view, loadedImage, result, null);
                    }

                });
            }

            @Override
            public void onFailed() {
                onSuccess(null);
            }
        });
    }

    // Scales the relative bleed rect to the given size.
    private RectF scaleBleedRect(int width, int height)
    {
        // Each fraction is multiplied by its own axis. For example, left 0.1 and top 0.05 at 400
        // by 300 give left 40 and top 15.
        return new RectF(bleedRect.left * width, bleedRect.top * height, bleedRect.right * width, bleedRect.bottom * height);
    }

    private void loadPhotoIntoEditor(final Photo photo, final String imageUri, final View view, final Bitmap loadedImage, final WDFaceResult photoDetectedResult, PhotoEditHelperBase.ImageMeta saveMeta)
    {
        // One WDPhoto is created and then reused, so later loads overwrite its fields in place.
        if(this.photo == null) {
            this.photo = new WDPhoto();
        }
        // The id is the MD5 hex of the file path, so loading the same path again gives the same
        // id.
        this.photo.setPhotoId(Md5Utils.md5Hex(photo.path));
        this.photo.setPhoto(photo);

        imageView.setImageBitmap(loadedImage);

        final PhotoFaceEditHelper helper = new PhotoFaceEditHelper();

        // Frame and page size both come from the view's measured size, while layer info and
        // onFrameSizeChanged use the bitmap's pixel size. The helper relates the two.
        helper.setFrameSize(new SizeF(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()));
        helper.setCropRect(scaleBleedRect(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()));
        helper.setPageSize(new SizeF(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()));
        helper.setLayerInfo(new PhotoEditHelperBase.LayerInfo(null, loadedImage.getWidth(), loadedImage.getHeight()));
        helper.setLabel(imageUri);
        helper.onFrameSizeChanged(new SizeF(loadedImage.getWidth(), loadedImage.getHeight()));

        // If the editor returned saved edits, they are used as they are. Otherwise reloadMeta
        // starts fresh metadata, detected face data is added when present, and initFaceMeta
        // derives the initial placement.
        if(saveMeta != null)
        {
            helper.setImageMeta(saveMeta);
        }
        else
        {
            helper.reloadMeta();
            if(photoDetectedResult == null || photoDetectedResult.getFace() == null) {
                Logger.d("face_detect", "initEditInfo--->" + "no face data!");
            } else {
                helper.setFace(photoDetectedResult.getFace());
                helper.setCenter(photoDetectedResult.getCenterPoint());
                helper.setFaces(photoDetectedResult.getFaces());
            }
            helper.initFaceMeta();
        }

        // The helper is updated before it is installed on the view. Its saved meta is then stored
        // on the WDPhoto and rendered.
        helper.onEditChanged();
        imageView.setInitialMaskHelper(helper);
        this.photo.setEditMeta(helper.loadSavedMeta());

        savePhoto(helper.loadSavedMeta());
    }
}

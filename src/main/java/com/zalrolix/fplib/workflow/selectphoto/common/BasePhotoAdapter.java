/*
 * Abstract grid adapter for photos. Subclasses choose the image options and the URL to show for
 * each Photo, and getView loads that URL asynchronously at the size from setupImageSize. When a
 * load completes and the view still shows that photo, the photo's squareness and stored dimensions
 * are updated from the bitmap. The BorderImageView's selection state is then set from the owning
 * fragment, or to not selected when there is no fragment or selection is disabled.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.ResourceIds.LayoutIds;
import com.zalrolix.fplib.ResourceIds.ViewIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAbsListView;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;

public abstract class BasePhotoAdapter extends ArrayAdapter<Photo> {

  protected int width;
  protected int height;
  protected boolean enableSelect = true;
  ImageOptions options;
  /**
   * Null when the adapter is built from a plain Context; every photo is then drawn unselected.
   */
  SelectPhotoMainFragment parentActivity = null;

  public BasePhotoAdapter(Context context) {
    super(context, LayoutIds.photo_item, -1);
    // Called from the constructor, so a subclass implementation runs before the subclass's own
    // fields are initialised and must not depend on them.
    options = createDiaplayImageOptions();
  }
  
  
  public BasePhotoAdapter(SelectPhotoMainFragment activity) {
    super(activity.getActivity(), LayoutIds.photo_item, -1);
    parentActivity = activity;
    options = createDiaplayImageOptions();
  }
  
	abstract protected ImageOptions createDiaplayImageOptions();
    abstract protected String getDisplayImage(Photo tmpObject);

  public void setupImageSize(int w, int h) {
    width = w;
    height = h;
  }
  public void enableSelect(boolean mEnableSelect){
    enableSelect = mEnableSelect;
  }
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
	  
	  if (convertView == null) {
		  convertView =
				  ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				  .inflate(LayoutIds.photo_item, parent, false);
		  // The grid cell size is set only when inflating, so a recycled cell keeps its original
		  // size. The image params below are reset on every call.
		  convertView.setLayoutParams(new TwoWayAbsListView.LayoutParams(width, height));
	  }
	  // The photo_image view must be a BorderImageView; its border state is reset before each new
	  // load.
	  ImageView image = (ImageView) convertView.findViewById(ViewIds.photo_image);

	  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
	  image.setLayoutParams(params);
	  image.setTag(getItem(position));

	  final ProgressBar loading_bar = (ProgressBar) convertView.findViewById(ViewIds.loading_bar);
	  ((BorderImageView)image).reset();  
	  
	  ImageLoadListener listener =
			  new ImageLoadListener() {
		  public void onLoadingStarted(String imageUri, View view) {
			  if(loading_bar != null)
				  loading_bar.setVisibility(View.VISIBLE);
			  ((ImageView) view).setImageBitmap(null);

		  }

		  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			  if(loading_bar != null)
				  loading_bar.setVisibility(View.GONE);

		  }
		  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			  if(loading_bar != null)
				  loading_bar.setVisibility(View.GONE);
			  // The URIs are compared case-insensitively. A mismatch means the view now holds
			  // another photo, so its state is left alone.
			  Photo tmp = (Photo) view.getTag();
			  if (tmp != null && imageUri != null && loadedImage!= null) {
				  if (imageUri.equalsIgnoreCase(getDisplayImage(tmp)) == false) {
					  Logger.d("PhotoAdapter", "need not show!");
					  return;
				  }
				  tmp.isSquare = loadedImage.getWidth() == loadedImage.getHeight();
				  // Stored dimensions below 1.5, which for ints means 0 or 1, count as unknown and
				  // are taken from the bitmap. Otherwise the stored ratio is compared with the
				  // bitmap's inverted ratio. For example, stored 3000x4000 gives 0.75, and a
				  // 400x300 bitmap gives 1/1.333 = 0.75; they are within 0.05, so the stored size
				  // becomes 4000x3000.
				  if(tmp.width < 1.5 || tmp.height < 1.5){
					  tmp.width = loadedImage.getWidth();
					  tmp.height = loadedImage.getHeight();
				  } else if (Math.abs((float)tmp.width / tmp.height - 1 / ((float)loadedImage.getWidth() / loadedImage.getHeight())) < 0.05f) {
					  // Stored size matches the bitmap turned by 90 degrees, so swap it
					  int temp = tmp.width;
					  tmp.width = tmp.height;
					  tmp.height = temp;
				  }
				  
			      // Only PAGE_SELECTED is drawn as selected; any other status the fragment returns
			      // is drawn as not selected.
			      BorderImageView.BORDER_IMAGE_STATUS status = BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;
			      if (parentActivity != null) {
			        status = parentActivity.isSelectedPhoto(tmp);
			      }
			      
			  	  
				  BorderImageView borderImg = (BorderImageView)view;
				  // With selection disabled, the border cannot be selected and is cleared even for
				  // a photo the fragment reports as selected.
				  if (enableSelect == true) {
				    borderImg.setCanSelected(true);
				    if (status == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED)
				      borderImg.setSelection(BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED,false,width);
				    else
				      borderImg.setSelection(BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED,false,width);      
				  }
				  else {
				    borderImg.setCanSelected(false);
				    borderImg.setSelection(BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED,false,width);
				  }
			  }
		  }
	  };
	  loadImageByPath(options, getDisplayImage(getItem(position)), image, listener);
	  return convertView;
  }

  protected void loadImageByPath(
      ImageOptions options,
      String url,
      ImageView image,
      ImageLoadingListener listener) {
    // Same cancel, clear and load order as the album adapters; width and height set the loader's
    // target size.
    ImageLoader.getInstance().cancelDisplayTask(image);
    image.clearAnimation();
    image.setImageDrawable(null);
    ImageSize imageSize = new ImageSize(width, height);
    ImageLoader.getInstance().displayImage(url, image, imageSize, options, listener);
  }


}

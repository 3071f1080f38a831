/*
 * Builds grid cells for a Drive listing, choosing a photo cell or an album cell for each item.
 * Photo cells start an asynchronous thumbnail load through the shared ImageLoader. Its listener
 * drives the spinner, fills in or corrects the photo's stored dimensions, and applies the
 * selection state reported by the parent fragment. Album cells show the name and a placeholder
 * cover without loading anything. Each cell carries a string tag, "photo" or "album", so a
 * recycled view is reused only for the same kind of cell.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAbsListView;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;

public class DrivePhotoAdapter extends OnlinePhotoAdapter
{
	public DrivePhotoAdapter(SelectPhotoMainFragment parent) {
		super(parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Photo entry = (Photo) getItem(position);
		// Items whose runtime class name ends in "Photo" get a photo cell; any other class gets an
		// album cell.
		if(entry.getClass().getName().endsWith("Photo")) {
			return getPhotoView(position, convertView, parent);
		}
		else {
			return getAlbumView(position, convertView, parent);
		}
	}

	private View getPhotoView(int position, View convertView, ViewGroup parent) {
		// A recycled view whose tag is not "photo" is an album cell, so it is replaced by a
		// freshly inflated photo cell sized to width by height.
		if (convertView == null || (convertView != null && ((String) convertView.getTag()).compareToIgnoreCase("photo") != 0)) {
			// if it's not recycled, initialize some attributes
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(ResourceIds.LayoutIds.photoItem, parent, false);
			TwoWayAbsListView.LayoutParams gridItemLayoutParams = new TwoWayAbsListView.LayoutParams(width, height);
			convertView.setLayoutParams(gridItemLayoutParams);
			convertView.setTag("photo");
		}

		ImageView thumbImage = (ImageView) convertView.findViewById(ResourceIds.ViewIds.photoThumb);
		final ProgressBar spinner = (ProgressBar)convertView.findViewById(ResourceIds.ViewIds.progressBar);
		if(spinner != null) {
			spinner.setVisibility(View.VISIBLE);
		}

		if (thumbImage != null) {
			RelativeLayout.LayoutParams gridItemLayoutParams = new RelativeLayout.LayoutParams(width, height);
			thumbImage.setLayoutParams(gridItemLayoutParams);

			// The tag is the item itself, which the load listener reads back to detect that the
			// view was reused.
			thumbImage.setTag(getItem(position));

			((BorderImageView)thumbImage).reset();

			// load the proper thumbnail preview or handle errors
			ImageLoader.getInstance().displayImage(getDisplayImage(getItem(position)), thumbImage, options, new ImageLoadListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if(spinner != null) {
						spinner.setVisibility(View.VISIBLE);
					}
					ImageView drawee = (ImageView) view;
					drawee.setImageBitmap(null);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if(spinner != null) {
						spinner.setVisibility(View.GONE);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(spinner != null) {
						spinner.setVisibility(View.GONE);
					}
					//recheck for view reused during image download
					Photo photo = (Photo) view.getTag();
					if (photo != null && imageUri != null) {
						// If the view was rebound to another photo while this download ran, its
						// tag now yields a different URI, and this result is dropped.
						if (imageUri.equalsIgnoreCase(getDisplayImage(photo)) == false) {
							Logger.d("PhotoAdapter", "need not show!");
							return;
						}

						photo.isSquare = (loadedImage.getWidth() == loadedImage.getHeight());
						// A width or height below 1.5, meaning 0 or 1, counts as unknown and is
						// taken from the bitmap. Otherwise the stored size is swapped when its
						// ratio matches the inverse of the bitmap's ratio within 0.05. For
						// example, a stored 4000x3000 (ratio 1.333) with a 300x400 bitmap (inverse
						// 1.333) becomes 3000x4000.
						if (photo.width < 1.5 || photo.height < 1.5) {
							photo.width = loadedImage.getWidth();
							photo.height = loadedImage.getHeight();
						} else if (Math.abs(((float)photo.width / (float)photo.height) - 1.0f / ((float)loadedImage.getWidth() / (float)loadedImage.getHeight())) < 0.05f) {
							int swap = photo.width;
							photo.width = photo.height;
							photo.height = swap;
						}

						BorderImageView imageView = (BorderImageView)view;
						BasePhotoViewHolder parent = (BasePhotoViewHolder) view.getParent();
						imageView.setCanSelected(true);
						// The selection state comes from the parent fragment and is applied to
						// both the image border and the enclosing view holder.
						BorderImageView.BORDER_IMAGE_STATUS status = parentActivity.isSelectedPhoto(photo);
						imageView.setSelection(status, false, width);
						parent.setSelection(status);
					}
				}
			});
		}
		return convertView;
	}

	private View getAlbumView(int position, View convertView, ViewGroup parent) {
		final Album album = (Album) getItem(position);

		// Uses the same recycling rule as photo cells, keyed on the "album" tag.
		if (convertView == null || (convertView != null && ((String) convertView.getTag()).compareToIgnoreCase("album") != 0)) {
			// if it's not recycled, initialize some attributes
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(ResourceIds.LayoutIds.albumItem, parent, false);
			TwoWayAbsListView.LayoutParams gridItemLayoutParams = new TwoWayAbsListView.LayoutParams(width, height);
			convertView.setLayoutParams(gridItemLayoutParams);
			convertView.setTag("album");
		}

		final ProgressBar spinner = (ProgressBar) convertView.findViewById(ResourceIds.ViewIds.progressBar);
		if(spinner != null) {
			spinner.setVisibility(View.INVISIBLE);
		}

		View albumHeader = convertView.findViewById(ResourceIds.ViewIds.albumInfo);
		if(albumHeader != null) {
			TextView nameView = albumHeader.findViewById(ResourceIds.ViewIds.albumName);
			TextView sizeView = convertView.findViewById(ResourceIds.ViewIds.albumCount);
			if(sizeView != null) {
				sizeView.setText(String.valueOf(album.count));
				// The count text is filled in but kept invisible, so it still takes its space in
				// the layout.
				sizeView.setVisibility(View.INVISIBLE);
			}

			if(nameView != null) {
				// Only the part of the name after the last slash is shown.
				String displayName = album.name;
				if ((album.name.lastIndexOf("/")) != -1) {
					displayName = album.name.substring(album.name.lastIndexOf("/") + 1, album.name.length());
				}
				nameView.setText(displayName);
			}
		}

		ImageView thumbImage = (ImageView) convertView.findViewById(ResourceIds.ViewIds.albumCover);
		if (thumbImage != null) {

			thumbImage.setTag(album);
			RelativeLayout.LayoutParams gridItemLayoutParams = new RelativeLayout.LayoutParams(width, height);
			thumbImage.setLayoutParams(gridItemLayoutParams);

			// No cover is fetched for Drive albums; every album cell shows the same placeholder.
			thumbImage.setImageResource(ResourceIds.DrawableIds.albumPlaceholder);
		}

		return convertView;
	}
}

/*
 * Binds a Drive album into a recycled album cell: it hides the progress bar and the count, shows
 * only the last path segment of the album name, and sizes the cover view to the inherited width
 * and height with a fixed placeholder drawable instead of loading a cover image.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolix.fplib.ResourceIds;

public class DriveAlbumViewHolder extends AlbumViewHolder
{
	public DriveAlbumViewHolder(View itemView, boolean hasHeader) {
		super(itemView, hasHeader);
	}

	@Override
	public void BinderCustomViewHolder(final Object data) {
		// The spinner is hidden before the null check, so even an empty bind leaves no spinner
		// showing; no image load follows that would need it.
		ProgressBar dummyBottom = (ProgressBar) itemView.findViewById(ResourceIds.ViewIds.progressBar);
		if(dummyBottom != null) {
			dummyBottom.setVisibility(View.INVISIBLE);
		}

		if(data == null) {
			return;
		}

		Album album = (Album) data;

		View albumHeader = itemView.findViewById(ResourceIds.ViewIds.albumInfo);
		if(albumHeader != null) {
			TextView nameView = albumHeader.findViewById(ResourceIds.ViewIds.albumName);
			TextView sizeView = itemView.findViewById(ResourceIds.ViewIds.albumCount);
			if(sizeView != null) {
				sizeView.setVisibility(View.GONE);
			}

			if(nameView != null) {
				String displayName = null;

				if(album.name != null) {
					displayName = album.name;
					// Keeps only the text after the last slash, so "Photos/Trip" becomes "Trip"; a
					// null name sets null text.
					if ((album.name.lastIndexOf("/")) != -1) {
						displayName = album.name.substring(album.name.lastIndexOf("/") + 1, album.name.length());
					}
				}

				nameView.setText(displayName);
				nameView.setVisibility(View.VISIBLE);
			}
		}

		ImageView thumbImage = (ImageView) itemView.findViewById(ResourceIds.ViewIds.albumCover);
		if (thumbImage != null) {

			thumbImage.setTag(album);
			RelativeLayout.LayoutParams gridItemLayoutParams = new RelativeLayout.LayoutParams(width, height);
			thumbImage.setLayoutParams(gridItemLayoutParams);
			thumbImage.setImageResource(ResourceIds.DrawableIds.albumPlaceholder);
			thumbImage.setVisibility(View.VISIBLE);
		}
	}

}

/*
 * Binds a Facebook album into an album cell and loads its cover. When the album already has a
 * path, the cover loads at once. Otherwise an asynchronous Graph request finds the cover URL and
 * stores it in the album's path and thumbPath. It then starts the load only if the image view is
 * still tagged with that album. One shared load listener toggles the spinner and reveals the album
 * header once a cover arrives.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumViewHolder extends AlbumViewHolder
{
	public FacebookAlbumViewHolder(View itemView, boolean hasHeader) {
		super(itemView, hasHeader);
	}

	@Override
	public void BinderCustomViewHolder(final Object data)
	{
		final ProgressBar spinner = (ProgressBar) itemView.findViewById(ResourceIds.ViewIds.progressBar);
		if(spinner != null) {
			spinner.setVisibility(View.INVISIBLE);
		}

		if(data == null) {
			return;
		}

		final Album album = (Album) data;
		View albumHeader = itemView.findViewById(ResourceIds.ViewIds.albumInfo);
		if(albumHeader != null) {
			TextView nameView = albumHeader.findViewById(ResourceIds.ViewIds.albumName);
			TextView sizeView = itemView.findViewById(ResourceIds.ViewIds.albumCount);

			if(sizeView != null) {
				// A count of zero or less leaves whatever text the recycled view already had.
				if(album.count > 0) {
					sizeView.setText(String.valueOf(album.count));
				}
			}
			// An empty or null name leaves the name view untouched; any other name shows only the
			// part after the last slash.
			if(nameView != null && TextUtils.isEmpty(album.name) == false) {
				String displayName = album.name;
				if((album.name.lastIndexOf("/")) != -1 && (TextUtils.isEmpty(album.name) == false)) {
					displayName = album.name.substring(album.name.lastIndexOf("/") + 1, album.name.length());
				}
				nameView.setText(displayName);
				nameView.setVisibility(View.VISIBLE);
			}
		}

		final ImageView vwImg = (ImageView) itemView.findViewById(ResourceIds.ViewIds.albumCover);
		if (vwImg != null) {

			vwImg.setTag(album);
			RelativeLayout.LayoutParams gridItemLayoutParams = new RelativeLayout.LayoutParams(width, height);
			vwImg.setLayoutParams(gridItemLayoutParams);
			vwImg.setVisibility(View.VISIBLE);

			final ImageLoadListener imageLoadingListener = new ImageLoadListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
					ImageView drawee = (ImageView) view;
					drawee.setImageBitmap(null);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);

					// The header is found through the image's grandparent and made visible once a
					// cover has loaded.
					View parent = (View) view.getParent().getParent();
					View albumHeader = parent.findViewById(ResourceIds.ViewIds.albumInfo);
					albumHeader.setVisibility(View.VISIBLE);
				}
			};

			// A path cached from an earlier bind skips the Graph request.
			if(album.path != null && album.path.length() > 0) {
				loadImageByPath(options, album.path, vwImg, imageLoadingListener);
			} else {
				spinner.setVisibility(View.VISIBLE);

				vwImg.setImageBitmap(null);

				// With no photos flagged and a zero count there is nothing to fetch, so the cell
				// stays blank.
				if (!album._hasPhotos && album.count == 0) {
					// empty album, no cover to fetch
					spinner.setVisibility(View.INVISIBLE);
					return;
				}

				String accessToken = null;
				if (AccessToken.getCurrentAccessToken() != null)
					accessToken = AccessToken.getCurrentAccessToken().getToken();
				if (accessToken != null) {
					// The "me" album uses the user's profile picture; redirect=false makes the
					// endpoint return JSON with data.url instead of the image itself.
					if (album.id.equals("me")) {
						Bundle parameter = new Bundle();
						parameter.putString("fields", "url");
						parameter.putString("type", "large");
						parameter.putString("redirect", "false");
						final GraphRequest pictureRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "me/picture", new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								final JSONObject responseObject = response.getJSONObject();
								try {
									if (responseObject == null) {
										album.path = "drawable://" + ResourceIds.DrawableIds.profilePlaceholder;
									} else {
										JSONObject data = responseObject.getJSONObject("data");
										String imgURL = data.getString("url");
										album.path = imgURL;
									}
								} catch (JSONException e) {
									album.path = "drawable://" + ResourceIds.DrawableIds.profilePlaceholder;
									e.printStackTrace();
								}

								album.thumbPath = album.path;
								//recheck for view reused during image download
								if(album != null && vwImg.getTag().equals(album) && album.path != null && album.path.length() > 0) {
									loadImageByPath(options, album.path, vwImg, imageLoadingListener);
								}else if(album == null || (album != null && vwImg.getTag().equals(album) && album.thumbPath == null))  {
									spinner.setVisibility(View.GONE);
								}
							}
						});
						pictureRequest.setParameters(parameter);
						pictureRequest.executeAsync();
					} else {
						Bundle parameter = new Bundle();
						parameter.putString("fields", "picture");
						// Other albums ask the cover photo node for its picture field; an empty
						// answer leaves path unset.
						final GraphRequest pictureRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), album.coverPhotoID, new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								final JSONObject responseObject = response.getJSONObject();
								if (responseObject != null && !TextUtils.isEmpty(responseObject.optString("picture"))) {
									album.path = responseObject.optString("picture");
									album.thumbPath = album.path;
								}
								if(album != null && vwImg.getTag().equals(album) && album.path != null && album.path.length() > 0) {
									loadImageByPath(options, album.path, vwImg, imageLoadingListener);
								}else if(album == null || (album != null && vwImg.getTag().equals(album) && album.thumbPath == null)) {
									spinner.setVisibility(View.GONE);
								}
							}
						});
						pictureRequest.setParameters(parameter);
						pictureRequest.executeAsync();
					}
				} else {
					// Without an access token no request can be made, so the spinner is hidden and
					// the image stays cleared.
					spinner.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}

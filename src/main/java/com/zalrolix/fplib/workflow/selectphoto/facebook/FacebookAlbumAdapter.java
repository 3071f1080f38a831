/*
 * Adapter for a grid of photo albums whose covers come from the Facebook Graph API. getView binds
 * each recycled cell to an album by tagging its image view. When the album has no cover URL yet,
 * it shows a spinner and runs an AsyncTask that asks the Graph API for one, then passes the result
 * to displayImage. displayImage loads the image and reveals the album name and count once it
 * arrives. Both paths check the view's tag against the album, so a cell reused for another album
 * is not overwritten by a late result.
 */
package com.zalrolix.fplib.workflow.selectphoto.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.ResourceIds.DrawableIds;
import com.zalrolix.fplib.ResourceIds.LayoutIds;
import com.zalrolix.fplib.ResourceIds.ViewIds;
import com.zalrolix.fplib.network.HttpUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.AlbumAdapter;
import com.zalrolix.fplib.workflow.selectphoto.common.GridView.TwoWayAbsListView;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumAdapter extends AlbumAdapter {

    public FacebookAlbumAdapter(Context context) {
        super(context, false);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Album a = getItem(position);

        // Only a fresh inflation sets the cell's grid layout params; recycled cells keep the ones
        // they had.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(LayoutIds.album_cell, parent, false);
            convertView.setLayoutParams(new TwoWayAbsListView.LayoutParams(width, height));
        }

        ProgressBar spinner = (ProgressBar) convertView.findViewById(com.zalrolix.fplib.ResourceIds.ViewIds.progress_spinner);

        ImageView vwImg = (ImageView) convertView.findViewById(com.zalrolix.fplib.ResourceIds.ViewIds.album_image);
        // The image view is resized to the cell size on every bind, recycled cells included.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        vwImg.setLayoutParams(lp);

        // The tag records which album this cell currently shows; the async callbacks compare
        // against it to detect that the cell was recycled.
        vwImg.setTag(a);
        if (a.path == null || a.path.length() <= 0) {

            // Cover path not known yet: fetch it before displaying
            spinner.setVisibility(View.VISIBLE);

            // Name and count stay hidden until a cover is shown or the lookup fails.
            convertView.findViewById(ViewIds.album_info).setVisibility(View.INVISIBLE);
            vwImg.setImageBitmap(null);

            // The task writes the fetched URL into the Album object itself, so a later bind of the
            // same album finds a path and skips the request.
            new AsyncTask<Object, Void, Album>() {
                protected Album doInBackground(Object... params) {
                    Album a = (Album) params[0];

                    // One-pass do/while. Any exception is printed and break jumps to the return,
                    // handing back the album with whatever path it had by then.
                    do {
                        try {
                            String token = AccessToken.getCurrentAccessToken().getToken();
                            if (token != null) {

                                // The album with id me stands for the user's profile picture;
                                // redirect=false makes the endpoint answer with JSON holding
                                // data.url instead of the image itself.
                                if (a.id.equals("me") == true) {
                                    // special logic for first album:
                                    String sql = "https://graph.facebook.com/me/picture?type=large&redirect=false&access_token="
                                            + token;

                                    JSONObject json_obj = HttpUtils.fetchJson(sql);

                                    // No response or a missing url falls back to a bundled
                                    // drawable URI, so this branch always ends with a non-empty
                                    // path.
                                    if (json_obj == null) {
                                        a.path = "drawable://" + DrawableIds.default_profile_picture;

                                    } else {
                                        try {
                                            JSONObject data_obj = json_obj
                                                    .getJSONObject("data");
                                            a.path = data_obj.getString("url");
                                        } catch (JSONException e) {
                                            a.path = "drawable://" + DrawableIds.default_profile_picture;
                                            e.printStackTrace();
                                        }

                                    }

                                } else {
                                    // request facebook
                                    String sql = "https://graph.facebook.com/"
                                            + a.coverPhotoID
                                            + "?fields=picture&access_token="
                                            + token;

                                    JSONObject json_obj = HttpUtils.fetchJson(sql);

                                    // A failed request returns the album with its path still
                                    // empty, so the next getView for this album tries again.
                                    if (json_obj == null) {
                                        return a;
                                    }
                                    try {
                                        // A response without picture leaves path unset, which
                                        // makes onPostExecute show the placeholder.
                                        a.path = json_obj.getString("picture");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // The thumbnail path mirrors the cover URL; the early return above
                                // leaves it untouched.
                                a.thumbPath = a.path;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }

                    } while (false);

                    return a;

                }

                protected void onPostExecute(Album a) {
                    super.onPostExecute(a);
                    // Skips the update when the cell's tag no longer matches this album, meaning
                    // the view was rebound while the request ran.
                    if (a != null && vwImg.getTag().equals(a)) {
                        if (a.path != null && a.path.length() > 0) {
                            displayImage(a, vwImg, spinner);
                        } else {
                            // No cover URL: show the placeholder with the name and count right
                            // away, leaving the count blank for the me album.
                            spinner.setVisibility(View.GONE);
                            vwImg.setImageResource(DrawableIds.album_placeholder);
                            View cell = (View) vwImg.getParent();
                            cell.findViewById(ViewIds.album_info).setVisibility(View.VISIBLE);
                            ((TextView) cell.findViewById(ViewIds.album_name)).setText(a.name);
                            ((TextView) cell.findViewById(ViewIds.album_count)).setText(
                                    a.id.equals("me") ? "" : String.valueOf(a.count));
                        }

                    }

                }
            }.execute(a);

        } else {
            displayImage(a, vwImg, spinner);
        }

        return convertView;
    }

    /**
     * Loads a.path into the view through the base class's loadImageByPath. The listener runs the
     * spinner and reveals the info overlay only after a successful load.
     */
    private void displayImage(final Album a, final ImageView vwImg,
                              final ProgressBar spinner) {
        // Start lazy download
        ImageLoadListener t = new ImageLoadListener() {
            // Resets the cell to the placeholder and hides the info while loading, which also
            // clears what a recycled cell was showing.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Set progress bar status
                spinner.setVisibility(View.VISIBLE);
                ((ImageView) view)
                        .setImageResource(DrawableIds.album_placeholder);

                ((View) view.getParent()).findViewById(
                        ViewIds.album_info).setVisibility(
                        View.INVISIBLE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // On failure only the spinner is hidden; the placeholder and the hidden info
                // overlay stay as they were.
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);

                View v_temp = (View) view.getParent();
                View vc = (View) v_temp
                        .findViewById(ViewIds.album_info);
                vc.setVisibility(View.VISIBLE);

                TextView txtName = (TextView) vc
                        .findViewById(ViewIds.album_name);
                TextView txtCount = (TextView) v_temp
                        .findViewById(ViewIds.album_count);

                // Reads the album from the tag rather than the captured one, and fills in text
                // only if the loaded URI is that album's path, so a load finishing on a recycled
                // cell does not label it with the wrong album.
                Album a = (Album) view.getTag();
                if (a != null) {
                    try {
                        if (a.path != null && a.path.equals(imageUri)) {
                            Logger.i("Facebook", "album: " + a.name);
                            txtName.setText(a.name);
                            // The me album has no photo count, so its count text is cleared.
                            if (a.id.equals("me") == true) {
                                txtCount.setText("");
                            } else {
                                txtCount.setText(String
                                        .valueOf(a.count));
                            }
                        }
                    } catch (NullPointerException e) {

                    }

                }
            }
        };

        loadImageByPath(options, a.path, vwImg, t);
    }
}

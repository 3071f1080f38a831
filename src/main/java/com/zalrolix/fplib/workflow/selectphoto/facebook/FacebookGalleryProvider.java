/*
 * Supplies Facebook albums and photos to a gallery receiver through the Graph API. init registers
 * a login callback that requires three read permissions and asks for them again once; enumAlbums
 * then pages through me/albums, and enumPhotos loads one album's photos in batched pages, each
 * paired with a dependent like-count request. Results go to two Handlers bound to the constructing
 * thread's looper, which forward them to the weakly held IGalleryReceiver; a null album or null
 * photo there marks the end of a listing. Parsed albums and the most recently loaded album's
 * photos are cached, and later calls replay the caches without network access.
 */
package com.zalrolix.fplib.workflow.selectphoto.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.view.ToastMaker;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.facebook.FacebookUserIdFetcher;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookGalleryProvider extends BaseGalleryProvider {
	private final static String TAG = "FacebookGalleryProvider";

    /**
     * Held weakly so the provider does not keep the receiver alive; every delivery first checks
     * both the reference and get() for null.
     */
    private WeakReference<IGalleryReceiver> receiver;
	/**
	 * Albums of the current enumeration, keyed by Graph id, in the order they were delivered; the
	 * "me" pseudo album is always inserted first.
	 */
	private LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
	/**
	 * Photos accumulated across all pages of the album being loaded; enumPhotos clears it before
	 * each uncached load.
	 */
	private ArrayList<Photo> photos = new ArrayList<>();

	/**
	 * Field list for photo requests; parsePhotos reads id, name, images, source, picture,
	 * created_time and place from it.
	 */
	public static final String FIELDS = "data,page,id,name,count,picture,source,width,height,cover_photo,created_time,backdated_time,place,images";

	/**
	 * Used as an album id, so the photo request path for this pseudo album becomes me/photos.
	 */
	public static final String kFacebookAlbumPhotosOfMeID = "me";

	public Context mContext;

	/**
	 * didLogin, getSignStatus and the login callback accept a token only if it grants all three of
	 * these.
	 */
	final static List<String> requiredPermission = Arrays
			.asList("public_profile", "user_photos", "email");
	public CallbackManager callbackManager;
	public Bundle mSavedInstanceState;
	/**
	 * Counts extra permission prompts; it is reset only in the constructor, so one provider
	 * instance re-prompts at most once.
	 */
	public int mPermissionTry = 0;

	/**
	 * Batch entry names; the likes request refers to the photos request by the first name to read
	 * its result.
	 */
	private final static String batchFirst = "first";
	private final static String batchSecond = "second";
	/**
	 * PAGE_LIMIT is used by the two-argument iterateStatuses, PAGE_LIMIT_COMMON by the batched
	 * photo loading, and ALBUM_PAGE_LIMIT by album paging.
	 */
	private final static int PAGE_LIMIT = 50;
	private final static int PAGE_LIMIT_COMMON = 200;
	private final static int ALBUM_PAGE_LIMIT = 60;

	/**
	 * Like totals keyed by Graph photo id, filled by the likes request and read by parsePhotos;
	 * entries persist across albums and loads.
	 */
	private Map<String, Integer> likesMap = new HashMap<>();

	// cache objects
	private LinkedHashMap<String, Album> cachedAlbums;
	private HashMap<String, LinkedHashMap<String, Photo>> cachedPhotos;
	/**
	 * Latest photo page, written by a request callback and read by the batch callback, which
	 * passes it to the listener and reads its paging data to decide whether to go on.
	 */
	private GraphResponse getPhotosResponse;
	private LoadPhotoListener mLoadPhotoListener;

	private Handler mHandler;
	private Handler sHandler;

	/**
	 * Must run before getLoginURL, because it sets the context that the login call casts to
	 * Activity and registers the login callback.
	 */
	public void init(final Context context, final Bundle savedInstanceState) {
		mContext = context;
		mSavedInstanceState = savedInstanceState;

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// A login can succeed while the user declines some permissions, so the granted set
				// is checked against all required ones.
				if (!AccessToken.getCurrentAccessToken().getPermissions().containsAll(requiredPermission)) {
					// The first shortfall re-opens the permission prompt; a second one reports a
					// failed login.
					if (mPermissionTry < 1) {
						mPermissionTry++;
						LoginManager.getInstance().logInWithReadPermissions((Activity) FacebookGalleryProvider.this.mContext, requiredPermission);
					} else {
						if (receiver != null && receiver.get() != null) {
							receiver.get().loginFailed();
						}
					}
				} else {
					// With every permission granted, the email request, the user id fetch and the
					// token hook run before the receiver hears of the success.
					uploadFacebookEmail();
					FacebookUserIdFetcher.getInstance().fetchUserId();
					registerTokenForFacebook();
					if (receiver != null && receiver.get() != null) {
						receiver.get().loginSuccess();
					}
				}
			}

			@Override
			public void onCancel() {
				if (receiver != null && receiver.get() != null) {
					receiver.get().loginFailed();
				}
			}

			@Override
			public void onError(FacebookException error) {
				if (error != null) {
					ToastMaker
                            .makeText(mContext,
                                    (error.getMessage() != null ? error.getMessage() : error
                                            .toString()), 0).show();
				}
				if (receiver != null && receiver.get() != null) {
					receiver.get().loginFailed();
				}
			}
		});
		// Refreshes an existing token in the background so later Graph calls and expiry checks see
		// current data.
		if (AccessToken.getCurrentAccessToken() != null) {
			AccessToken.refreshCurrentAccessTokenAsync();
		}
	}

    public FacebookGalleryProvider(IGalleryReceiver receiver) {
        this.receiver = new WeakReference<>(receiver);
		mPermissionTry = 0;

		// Album messages carry an Album to deliver; a null Album is the end signal, passed on as
		// gotAlbum(null) followed by finishGotAlbum(null).
		mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Album album = (Album) msg.obj;
                if (album != null) {
					if (FacebookGalleryProvider.this.receiver != null && FacebookGalleryProvider.this.receiver.get() != null) {
						FacebookGalleryProvider.this.receiver.get().gotAlbum(album);
					}
                } else {
					if (FacebookGalleryProvider.this.receiver != null && FacebookGalleryProvider.this.receiver.get() != null) {
						FacebookGalleryProvider.this.receiver.get().gotAlbum(null);
						FacebookGalleryProvider.this.receiver.get().finishGotAlbum(null);
					}
                }
            }
        };
		// Photo messages carry a map with "album" and "photo" entries; each message calls both
		// gotPhoto and finishGotAlbum, so finishGotAlbum arrives once per photo as well as at the
		// end.
		sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				if (FacebookGalleryProvider.this.receiver != null && FacebookGalleryProvider.this.receiver.get() != null) {
					FacebookGalleryProvider.this.receiver.get().gotPhoto((Album) map.get("album"), (Photo) map.get("photo"));
					FacebookGalleryProvider.this.receiver.get().finishGotAlbum((Album) map.get("album"));
				}
            }
        };
    }

	public static void refreshFacebookToken() {
		AccessToken.refreshCurrentAccessTokenAsync();
	}

	@Override
	public boolean didLogin() {
		// False when there is no token, when any required permission is missing, or when the token
		// has expired.
		if (AccessToken.getCurrentAccessToken() == null
				|| !AccessToken.getCurrentAccessToken().getPermissions().containsAll(requiredPermission)
				|| AccessToken.getCurrentAccessToken().isExpired()) {
			return false;
		}
		return true;
	}

	@Override
	public String getLoginURL() {
		// After release or before init there is no context, so no login can be started.
		if (mContext == null) {
			Logger.d(TAG, "mContext == null");
			return "";
		}
		// Starts the login flow; the outcome arrives through the callback registered in init, and
		// the returned string is always empty.
		LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, requiredPermission);
		return "";
	}

	@Override
	public boolean enumAlbums() {
		boolean albumLoaded = false;
		// Once cachedAlbums is set, albums are replayed in stored order and closed with the same
		// end signal that mHandler sends, without a network call.
		if (cachedAlbums != null) {
			for (String albumID : cachedAlbums.keySet()) {
				if (receiver != null && receiver.get() != null) {
					receiver.get().gotAlbum(cachedAlbums.get(albumID));
				}
			}
			if (receiver != null && receiver.get() != null) {
				receiver.get().gotAlbum(null);
				receiver.get().finishGotAlbum(null);
			}
			return true;
		}

		if (albums == null) {
			albums = new LinkedHashMap<>();
		} else {
			albums.clear();
		}

		// add the "photos of me" album first
		Album personAlbum = new Album();
		personAlbum.from = Source.Facebook;
		personAlbum.id = kFacebookAlbumPhotosOfMeID;
		personAlbum.name = AppManager.getInstance().getContext().getString(ResourceIds.string.photos_of_me);
		// Placeholder count for the pseudo album, which has no count from the Graph API at this
		// point.
		personAlbum.count = 20;
		albums.put(personAlbum.id, personAlbum);
		// Posted before the album request starts, so the receiver gets the "me" album first.
		mHandler.sendMessage(mHandler.obtainMessage(0, personAlbum));

		Bundle bundle = new Bundle();
		bundle.putString("limit", "" + ALBUM_PAGE_LIMIT);
		bundle.putString("fields", "id,name,cover_photo,count");

		GraphRequest request = GraphRequest.newGraphPathRequest(
				AccessToken
						.getCurrentAccessToken(), "me/albums", new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						// Each page is parsed before the next is requested, so albums arrive in
						// page order; checkAlbumPageNext sends the end signal after the last page.
						parseAlbum(response);
						checkAlbumPageNext(response);
					}
				});
		request.setParameters(bundle);
		request.executeAsync();

		return albumLoaded;
	}

	public void loadAllPhotos(LoadPhotoListener loadPhotoListener, final Album album) {
		this.mLoadPhotoListener = loadPhotoListener;
		// The photo request is the batch's first entry; the likes request depends on it and takes
		// its ids from that entry's result.
		final GraphRequest albumPhotosRequest = getPhotosRequest(album, PAGE_LIMIT_COMMON);
		final GraphRequest likesRequest = getLikesRequest(album);
		GraphRequestBatch Batch = new GraphRequestBatch(albumPhotosRequest, likesRequest);
		Batch.addCallback(new GraphRequestBatch.Callback() {
			@Override
			public void onBatchCompleted(GraphRequestBatch batch) {
				// The photo request's callback has already stored its page in getPhotosResponse,
				// which is handed on here before paging continues.
				if (mLoadPhotoListener != null) {
					mLoadPhotoListener.onGetCommonPagePhotos(getPhotosResponse, album);
				}
				//loop statuses
				iterateStatuses(album);
				Logger.d(TAG, "onBatchCompleted: batch" + batch);
			}
		});
		Batch.executeAsync();
	}

	/**
	 * Fetches the following pages one batch at a time, each from the cursor of the page in
	 * getPhotosResponse, until a page has no next link. Both the next URL and the after cursor
	 * must be non-empty to continue; otherwise the stored response is cleared and
	 * onGetPhotoComplete fires once.
	 */
	public void iterateStatuses(final Album album) {
		boolean isLoadComplete = true;

		String nextUrl = null;
		String afterUrl = null;
		if (getPhotosResponse != null && getPhotosResponse.getJSONObject() != null) {
			JSONObject pageObject = getPhotosResponse.getJSONObject().optJSONObject("paging");
			if (pageObject != null) {
				nextUrl = pageObject.optString("next");
                JSONObject cursors = pageObject.optJSONObject("cursors");
                if (cursors != null && !TextUtils.isEmpty(cursors.optString("after"))){
                    afterUrl = cursors.optString("after");
                }
			}
		}
		if (!TextUtils.isEmpty(nextUrl) && !TextUtils.isEmpty(afterUrl)) {
			isLoadComplete = false;
		}

		if (!isLoadComplete) {
			Bundle bundle = new Bundle();
			bundle.putString("limit", "" + PAGE_LIMIT_COMMON);
			bundle.putString("fields", FIELDS);
			// The after cursor of the previous page selects where this page starts.
			bundle.putString("after", afterUrl);
			final GraphRequest albumPhotosRequest = new GraphRequest(
					AccessToken.getCurrentAccessToken(), album.id + "/photos", bundle, HttpMethod.GET, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					Logger.d(TAG, "onCompleted: ");
					getPhotosResponse = response;
				}
			});
			albumPhotosRequest.setBatchEntryName(batchFirst);
			albumPhotosRequest.setBatchEntryOmitResultOnSuccess(false);
			// Follow-up pages carry no likes request, so likesMap gains entries only for the first
			// page.
			GraphRequestBatch Batch = new GraphRequestBatch(albumPhotosRequest);
			Batch.addCallback(new GraphRequestBatch.Callback() {
				@Override
				public void onBatchCompleted(GraphRequestBatch batch) {
					if (mLoadPhotoListener != null) {
						mLoadPhotoListener.onGetCommonPagePhotos(getPhotosResponse, album);
					}
					// Recursion: the new page is now in getPhotosResponse, so the next call reads
					// its paging data.
					iterateStatuses(album);
				}
			});
			Batch.executeAsync();
		} else {
			getPhotosResponse = null;
			if (mLoadPhotoListener != null) {
				mLoadPhotoListener.onGetPhotoComplete(album);
			}
		}
	}

	/**
	 * The returned request stores its page in getPhotosResponse on completion. It is named as the
	 * first batch entry and keeps its result in the batch reply, which the dependent likes request
	 * needs.
	 */
	public GraphRequest getPhotosRequest(final Album album, final int size) {
		Bundle bundle = new Bundle();
		bundle.putString("limit", "" + size);
		bundle.putString("fields", FIELDS);

		final GraphRequest albumPhotosRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), album.id + "/photos", bundle, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				getPhotosResponse = response;
				Logger.d(TAG, "onCompleted: response" + response);
			}
		});
		albumPhotosRequest.setBatchEntryName(batchFirst);
		albumPhotosRequest.setBatchEntryOmitResultOnSuccess(false);
		albumPhotosRequest.setParameters(bundle);
		return albumPhotosRequest;
	}

	private GraphRequest getLikesRequest(final Album album) {
		//get all likes
		Bundle likeBundle = new Bundle();
		// Requests only the summary of each object's likes, from which total_count is read.
		likeBundle.putString("summary", "total_count,can_like,has_liked");
		// Batch JSONPath reference: the ids are every data[].id of the first entry's result, so
		// one call covers the whole page.
		likeBundle.putString("ids", "{result=first:$.data.*.id}");

		GraphRequest likeRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "likes", likeBundle, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response != null && response.getJSONObject() != null) {
					JSONObject dataObject = response.getJSONObject();
					// The reply is an object keyed by photo id, each value holding a summary;
					// entries without a summary are skipped.
					Iterator<String> it = dataObject.keys();
					while (it.hasNext()) {
						String key = it.next();
						JSONObject value = dataObject.optJSONObject(key);
						if (value != null) {
							JSONObject summary = value.optJSONObject("summary");
							if (summary != null) {
								likesMap.put(key, summary.optInt("total_count"));
							}
						}
					}
				}
				Logger.d(TAG, "onCompleted: response " + response);
			}
		});
		likeRequest.setBatchEntryName(batchSecond);
		likeRequest.setBatchEntryOmitResultOnSuccess(false);
		// Declares the dependency so the batch runs this request after the photo request.
		likeRequest.setBatchEntryDependsOn(batchFirst);
		return likeRequest;
	}

	/**
	 * Replaces the four standard English album names with localized strings; other names pass
	 * through unchanged, and a failing resource lookup also leaves the original name.
	 */
	private String localizeAlbumName(String aName) {
		if (aName == null) {
			return null;
		}
		String name = aName;
		try {
			if (aName.equals("Cover Photos")) {
				name = AppManager.getInstance().getContext().getString(ResourceIds.string.cover_photos);
			} else if (aName.equals("Timeline Photos")) {
				name = AppManager.getInstance().getContext().getString(ResourceIds.string.timeline_photos);
			} else if (aName.equals("Profile Pictures")) {
				name = AppManager.getInstance().getContext().getString(ResourceIds.string.profile_pictures);
			} else if (aName.equals("Mobile Uploads")) {
				name = AppManager.getInstance().getContext().getString(ResourceIds.string.mobile_uploads);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return name;
	}

	/**
	 * check if there is the next page,
	 * if has the next page, we load the next page,
	 * if not, we send a signal to notify the end of loading.
	 *
	 * @param response root albums response
	 */
	public void checkAlbumPageNext(GraphResponse response) {
		try {
			// The SDK returns null here when the response has no next page, which ends paging with
			// a null album message.
			final GraphRequest graphRequest = response
					.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
			if (graphRequest != null) {
				Bundle bundle = new Bundle();
				bundle.putString("limit", "" + ALBUM_PAGE_LIMIT);
				bundle.putString("fields", "id,name,cover_photo,count");

				graphRequest.setCallback(new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						parseAlbum(response);
						checkAlbumPageNext(response);
					}
				});
				graphRequest.setParameters(bundle);
				graphRequest.executeAsync();
			} else {
				if (mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(0, (Album) null));
				}
			}
		} catch (Exception ex) {
			if (mHandler != null) {
				mHandler.sendMessage(mHandler.obtainMessage(0, (Album) null));
			}
		}
	}

	/**
	 * parse albums from a graph request
	 *
	 * @param response
	 */
	public void parseAlbum(GraphResponse response) {
		try {
			// A response without JSON leaves albums and cachedAlbums as they were.
			if (response.getJSONObject() == null) {
				return;
			}
			JSONArray dArray = (JSONArray) response.getJSONObject().get("data");

			if (dArray == null) {
				cachedAlbums = albums;
				return;
			}

			for (int i = 0; i < dArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) dArray.get(i);

				String albumIDStr = (String) jsonObj.get("id");
				// An album already in the map, such as the "me" pseudo album, is reused as it is
				// and posted again.
				Album album = albums.get(albumIDStr);
				if (album == null) {
					album = new Album();
					album.from = Source.Facebook;
					album.parentID = null;
					album.id = albumIDStr;
					try {
						// Albums without a cover photo keep coverPhotoID unset.
						album.coverPhotoID = jsonObj.getJSONObject("cover_photo").getString("id");
					} catch (Exception ex) {
						// nothing
					}
					try {
						album.name = localizeAlbumName(jsonObj.getString("name"));
					} catch (Exception ex1) {
						ex1.printStackTrace();
					}
					try {
						album.count = jsonObj.getInt("count");
						// skip empty albums
						if (album.count == 0) {
							continue;
						}
					} catch (Exception ex1) {
						ex1.printStackTrace();
					}
				}
				albums.put(albumIDStr, album);
				mHandler.sendMessage(mHandler
						.obtainMessage(0, album));
			}
			// Set after every page, so a later enumAlbums call replays the pages parsed up to that
			// moment.
			cachedAlbums = albums;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean enumAlbumsWithoutNotification() {
		return false;
	}

	@Override
	public boolean enumPhotos(final Album album, boolean forceRefresh) {
		// A cached album is replayed only when no refresh is asked for; the end marker is
		// gotPhoto(null, null) for a zero count and gotPhoto(album, null) otherwise, followed by
		// finishGotAlbum.
		if (!forceRefresh && cachedPhotos != null
				&& cachedPhotos.containsKey(album.id)) {
			Iterator<String> iter = cachedPhotos.get(album.id)
					.keySet()
					.iterator();
			while (iter.hasNext()) {
				if (receiver != null && receiver.get() != null) {
					receiver.get().gotPhoto(album, cachedPhotos.get(album.id)
							.get(iter.next()));
				}
			}
			if (album.count == 0) {
				if (receiver != null && receiver.get() != null) {
					receiver.get().gotPhoto(null, null);
				}
			} else {
				if (receiver != null && receiver.get() != null) {
					receiver.get().gotPhoto(album, null);
				}
			}
			if (receiver != null && receiver.get() != null) {
				receiver.get().finishGotAlbum(album);
			}
			// True means the photos were delivered synchronously from cache; the network path
			// below returns false and delivers later through sHandler.
			return true;
		}
		if (receiver != null && receiver.get() != null) {
			receiver.get().refreshGrid();
		}
		if (album.id != null && !album.id.isEmpty()) {
			// Clearing rather than adding means only one album's photos are cached at a time.
			if (cachedPhotos == null) {
				cachedPhotos = new HashMap<>();
			} else {
				cachedPhotos.clear();
			}
			if (photos == null) {
				photos = new ArrayList<>();
			} else {
				photos.clear();
			}

			LoadPhotoListener loadPhotoListener = new LoadPhotoListener() {
				@Override
				public void onGetCommonPagePhotos(GraphResponse response, Album album) {
					parsePhotos(album, response);
				}

				@Override
				public void onGetPhotoComplete(Album album) {
					HashMap<String, Object> map = new HashMap<>();
					// An album that ended up with no photos is reported as null, the same marker
					// parsePhotos sends for an empty page.
					if (album == null || album._hasPhotos) {
						map.put("album", album);
					} else {
						map.put("album", null);
					}
					map.put("photo", null);
					sHandler.sendMessage(sHandler.obtainMessage(0,
							map));
				}
			};

			loadAllPhotos(loadPhotoListener, album);
		} else {
			if (receiver != null && receiver.get() != null) {
				receiver.get().gotPhoto(album, null);
				receiver.get().finishGotAlbum(album);
			}
		}
		return false;
	}

	@Override
	public Album getRootAlbum() {
		// Builds a fresh album each call, with its id taken from the source title and the "photos
		// of me" name.
		Album rootAlbum = new Album();
		rootAlbum.from = Source.Facebook;
		rootAlbum.id = Source.Facebook.getTitle();
		rootAlbum.name = AppManager.getInstance().getContext().getString(ResourceIds.string.photos_of_me);
		return rootAlbum;
	}

	@Override
	public void release() {
		super.release();
		mContext = null;
	}

	/**
	 * utility for sorting photos
	 */
	private static class JsonComparator implements
			Comparator<JSONObject> {
		@Override
		public int compare(JSONObject m, JSONObject v) {
			// Orders by pixel area, smaller first.
			return m.optInt("width") * m.optInt("height") > v.optInt("width") * v.optInt("height")
					? 1
					: -1;
		}
	}

	/**
	 * Callbacks for batched photo loading: one call per fetched page, then one when paging stops.
	 */
	public interface LoadPhotoListener {
		void onGetCommonPagePhotos(GraphResponse response, Album album);

		void onGetPhotoComplete(Album album);
	}

	/**
	 * Follows the SDK's next-page requests with a page size of PAGE_LIMIT, parsing each page
	 * before requesting the one after it. It stops silently when no next page exists and sends no
	 * completion call.
	 */
	public void iterateStatuses(final Album album, GraphResponse response) {
		final GraphRequest graphRequest = response
				.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
		if (graphRequest != null) {
			Bundle bundle = new Bundle();
			bundle.putString("limit", "" + PAGE_LIMIT);
			bundle.putString("fields", FIELDS);

			graphRequest.setCallback(new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					parsePhotos(album, response);
					iterateStatuses(album, response);
				}
			});
			graphRequest.setParameters(bundle);
			graphRequest.executeAsync();
		}
	}

	/**
	 * Turns one page into Photo objects and posts each to sHandler, then rebuilds the album's
	 * cache entry and count from every page parsed so far. A missing id or images array throws
	 * JSONException, which the outer catch handles, so the rest of that page is skipped.
	 */
	private void parsePhotos(Album album, GraphResponse otherQueryResult) {
		try {
			if (otherQueryResult.getJSONObject() == null) {
				return;
			}
			JSONArray dataArray = otherQueryResult.getJSONObject()
					.getJSONArray("data");
			for (int j = 0; j < dataArray.length(); j++) {
				JSONObject json = dataArray.getJSONObject(j);
				Photo p = new Photo();
				p.from = Source.Facebook;
				p.id = json.getString("id");
				try {
					p.name = json.getString("name");
				} catch (Exception ex) {
					// Nothing
				}

				JSONArray images = json.getJSONArray("images");
				// Picks the largest rendition; its URL serves as both the full and the
				// low-resolution path.
				FBPhoto facebookPhoto = getSourceURLFromFacebookImages(images);
				p.lowResPath = facebookPhoto.path;
				p.path = facebookPhoto.path;
				p.id = p.path;
				p.width = facebookPhoto.width;
				p.height = facebookPhoto.height;
				// The thumbnail prefers source and falls back to picture.
				if (json.has("source")) {
					p.thumbPath = json.optString("source");
				} else {
					p.thumbPath = json.optString("picture");
				}

				photos.add(p);

				// Parse image timestamp(s)
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
				if (!(json.optString("created_time") == null ||
						"".equals(json.optString("created_time")))) {
					try {
						p.timestamp = (formatter.parse(json.optString("created_time")) == null ? 0
								: formatter.parse(json.getString("created_time")).getTime());
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}

				// The field is read only when the response has updated_time; otherwise
				// latestmodifieditemstamp is not touched.
				if (!TextUtils.isEmpty(json.optString("updated_time"))) {
					try {
						p.latestmodifieditemstamp = (formatter.parse(json.optString("updated_time")) == null ? 0
								: formatter.parse(json.getString("updated_time")).getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// The lookup uses the Graph object id, since p.id at this point holds the image URL.
				// A photo with no entry in likesMap gets 0.
				p.likesCount = (likesMap.get(json.optString("id")) == null) ? 0 : likesMap.get(json.optString("id"));
				p.comment = p.name;

				if (json.optJSONObject("place") != null) {
					JSONObject location = json.optJSONObject("place")
							.optJSONObject("location");
					if (location != null) {
						// Only the city of the place's location is kept.
						p.location = location.optString("city");
					}
				}

				HashMap<String, Object> map = new HashMap<>();
				map.put("album", album);
				map.put("photo", p);
				sHandler.sendMessage(sHandler.obtainMessage(0, map));
			}

			// Keyed by p.id, which holds the image URL, so photos sharing a URL collapse into one
			// entry. Insertion order keeps the page order for cache replay.
			LinkedHashMap<String, Photo> photoIndexer = new LinkedHashMap<>();
			for (int index = 0; index < photos.size(); index++) {
				photoIndexer.put(photos.get(index).id, photos.get(index));
			}
			// Counts the accumulated list, so after pages of 200 and 37 photos the album's count
			// is 237.
			album._hasPhotos = photos.size() > 0;
			album.count = photos.size();
			// An empty result posts the null album and null photo marker straight away.
			if (!album._hasPhotos) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("album", null);
				map.put("photo", null);
				sHandler.sendMessage(sHandler.obtainMessage(0,
						map));
			}
			cachedPhotos.put(album.id,
					photoIndexer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Applies the same check as didLogin, but statically, without a provider instance.
     */
    public static boolean getSignStatus() {
        if (AccessToken.getCurrentAccessToken() != null
                && AccessToken.getCurrentAccessToken().getPermissions().containsAll(requiredPermission)
                && !AccessToken.getCurrentAccessToken().isExpired()) {
            return true;
        }
        return false;
    }

    public static void signout() {
        LoginManager.getInstance().logOut();
    }

	/**
	 * Requests the email field of the current user; the callback ignores the reply.
	 */
	private void uploadFacebookEmail() {
		GraphRequest emailRequest = GraphRequest
				.newMeRequest(
						AccessToken.getCurrentAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(
									JSONObject object,
									GraphResponse response) {
							}
						});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "email");
		emailRequest.setParameters(parameters);
		emailRequest.executeAsync();
	}

	@Override
	public void pageFinished(String url) {
		// Nothing to be done
	}

	/**
	 * Copies the array, sorts it by area with JsonComparator, and returns the source of the first
	 * element, or an empty string when the array is empty or sorting fails.
	 */
	private String sortJsonArrayByResolution(JSONArray dataArray) {
		try {
			List<JSONObject> JsonValues = new ArrayList<>();
			for (int i = 0; i < dataArray.length(); i++) {
				JsonValues.add(dataArray.optJSONObject(i));
			}
			Collections.sort(JsonValues, new JsonComparator());

			if (JsonValues.size() > 0) {
				return JsonValues.get(0)
						.optString("source");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Keeps the entry with the largest longer side; because the test is >=, a tie goes to the
	 * later entry. For images of 720x480 and 960x640 the longer sides are 720 and 960, so the
	 * second entry is chosen. An empty array returns null.
	 */
	private FBPhoto getSourceURLFromFacebookImages(JSONArray imagesArray) {
		FBPhoto selectedFBPhoto = null;
		int minDimension = 0;
		try {
			for (int i = 0; i < imagesArray.length(); i++) {
				JSONObject json = imagesArray.getJSONObject(i);
				int width = json.optInt("width");
				int height = json.optInt("height");
				int dimension = Math.max(width, height);
				if (dimension >= minDimension) {
					minDimension = dimension;
					selectedFBPhoto = new FBPhoto();
					selectedFBPhoto.path = json.optString("source");
					selectedFBPhoto.width = width;
					selectedFBPhoto.height = height;
				}
			}

			return selectedFBPhoto;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return selectedFBPhoto;
	}

	/**
	 * Holds the URL and size of the chosen image rendition.
	 */
	private static class FBPhoto {
		public String path;

		public int width;
		public int height;
	}

	public static void registerTokenForFacebook() {
	}
}

/*
 * Remembers, per source and album, the last position the user reached, and stores those records in
 * Preferences as Base64-encoded, Java-serialized Album objects. Selected albums live in the shared
 * static list mSelectedAlbums and are stored under the source title plus a running index.
 * Per-source root records live in mRootAlbums under the title plus "_root", and the latest album
 * has its own key. getLatestAlums fills the lists lazily from storage, and
 * saveAllSelectedAlbumsToPersitData writes them back and empties them. The login, enumeration and
 * root-album methods return false or null by default.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.util.Base64;

import com.zalrolix.fplib.tools.Preferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BaseGalleryProvider implements IGalleryProvider {
	/**
	 * Appended to a source title to form the key of that source's root record; for example, title
	 * T gives "T_root".
	 */
	private static final String FAKE_ROOT_ALBUM_SUFFIX = "_root";
	
	public static final String SAVE_TAG_LATESTALBUM = "LatestAlbum";
	
	/**
	 * Static, so every provider instance and any outside caller share the same list.
	 */
	public static ArrayList<Album> mSelectedAlbums = new ArrayList<Album>();
	private static List<Album> mRootAlbums = new ArrayList<Album>();
	private static Album mLatestAlbum = null;
	
	/**
	 * Only these sources are saved, loaded or removed, in this order; albums from any other source
	 * are never persisted.
	 */
	private static Source[] sourceList = {Source.RecentPhotos, Source.Local, Source.FreePrints, Source.Facebook, Source.Instagram, Source.Dropbox, Source.Picasa,Source.GoogleDrive,Source.OneDrive,Source.SnapFish,Source.DropboxListAll};
	
	
	protected boolean noPNG = false;
	
	
	public boolean isNoPNG() {
		return noPNG;
	}

	public void setNoPNG(boolean noPNG) {
		this.noPNG = noPNG;
	}
	
	/**
	 * A null album falls back to getRootAlbum(). If that is also null, as in this base class, a
	 * placeholder keyed by the source title records the position among root records and the latest
	 * album is cleared. Otherwise the position is stored on the album and the album is recorded in
	 * the selected list. Only a non-null argument becomes the latest album.
	 */
	public void setOperatedPosition(Album album, Source from,int position) {
		if (album == null) {
			album = getRootAlbum();
		}
		else {
			 mLatestAlbum = album;
		}
		if (album == null){
			Album fetchedAlbum = new Album();
			fetchedAlbum.from = from;
			fetchedAlbum.latestPosition = position;
			fetchedAlbum.id = from.getTitle();
			addToListIfNotExist(mRootAlbums, fetchedAlbum);
			mLatestAlbum = null;
		}
		if (album != null) {
			album.latestPosition = position;
			addToListIfNotExist(mSelectedAlbums, album);
		}
	}
	
	/**
	 * Matches on a case-insensitive id and the same source, then only copies the position into the
	 * existing entry, so the list keeps the first instance. An album with a null id never matches
	 * and is always appended.
	 */
	private static void addToListIfNotExist(List<Album> list, Album album){
		boolean exist = false;
		for (int i=0;i<list.size();i++) {
			if (album.id != null && album.id.equalsIgnoreCase(list.get(i).id) && album.from == list.get(i).from) {
				list.get(i).latestPosition = album.latestPosition;
				exist = true;
				break;
			}
		}
		if (exist == false) {
			list.add(album);
		}
	}
	
	/**
	 * Each list is reloaded from storage only when it is empty in memory. Because saving empties
	 * both lists, the next call reads back what was just stored.
	 */
	public ArrayList<Album> getLatestAlums(){
		if (mSelectedAlbums == null || mSelectedAlbums.size() == 0) {
			_loadSelectedAlbums();
		}
		if (mRootAlbums == null || mRootAlbums.isEmpty()) {
			_loadRootAlbums();
		}
		return mSelectedAlbums;
	}
	
	
	/**
	 * For a null album, the first root record with that source wins; with no such record, the
	 * lookup falls through to the provider's own root album. A return of -1 means no record was
	 * found.
	 */
	public int getLastPosition(Album album,Source source){
		if(album == null){
			if (mRootAlbums != null) {
				for (Album tAlbum : mRootAlbums){
					if (tAlbum != null && tAlbum.from.equals(source)) {
						return tAlbum.latestPosition;
					}
				}

			}
		}

		if (album != null && mSelectedAlbums != null ) {
			for (Album tAlbum : mSelectedAlbums) {
				if (tAlbum != null && tAlbum.id != null && tAlbum.id.equalsIgnoreCase(album.id) && tAlbum.from != null && album.from != null && tAlbum.from.equals(album.from)) {
					return tAlbum.latestPosition;
				}
			}
			return -1;
		}
		

		if (getRootAlbum() == null || mSelectedAlbums == null ) {
			return -1;
		}
		for (Album tAlbum : mSelectedAlbums) {
			if (tAlbum != null && tAlbum.id != null && tAlbum.id.equalsIgnoreCase(getRootAlbum().id) && tAlbum.from.equals(getRootAlbum().from)) {
				return tAlbum.latestPosition;
			}
		}

		return -1;
		
	}
	
	
	
	/**
	 * Old keys are removed before writing, so saving fewer albums than last time leaves no stale
	 * entries. Both lists are then emptied.
	 */
	public static void saveAllSelectedAlbumsToPersitData(){
		if (mSelectedAlbums != null && mSelectedAlbums.size() != 0) {
			_removeAllSelectedAlbums();
			_saveSelectedAlbums();
			mSelectedAlbums.clear();
		}
		if (mRootAlbums != null  && !mRootAlbums.isEmpty()) {
			_removeAllRootAlbums();
			_saveAllRootAlbums();
			mRootAlbums.clear();
		}
	}
	
	// Selected albums are stored under the source title followed by a running index
	public static void _removeAllSelectedAlbums(){
		// Removal stops at the first missing index; for example, with keys T0, T1 and T3, the scan
		// ends at T2 and T3 stays.
		for (int i=0;i<sourceList.length;i++){
			boolean exist = Preferences.getInstance().contains(sourceList[i].getTitle() + 0);
			int findIndex = 0;
			while(exist){
				Preferences.getInstance().remove(sourceList[i].getTitle()  + findIndex);
				findIndex ++;
				exist = Preferences.getInstance().contains(sourceList[i].getTitle() + findIndex);
			}
		}
	}
	
	private static void _saveSelectedAlbums(){
		for (int i=0;i<sourceList.length;i++){
			// The index restarts at 0 for each source, so each source's keys run contiguously from
			// 0.
			int index =0;
			for(Album tAlbum:mSelectedAlbums){			
				if (tAlbum.from == sourceList[i]){
					saveAlbumToPersitData(tAlbum,sourceList[i].getTitle() + index,sourceList[i]);
					index ++;
				}
			}
		}
	}
	
	private void _loadSelectedAlbums(){
		mSelectedAlbums.clear();
		for (int i=0;i<sourceList.length;i++){
			// Reading stops at the first missing index. An entry that fails to deserialize is
			// skipped, but the scan continues.
			boolean exist = Preferences.getInstance().contains(sourceList[i].getTitle() + 0);
			int findIndex = 0;
			while(exist){
				Album tAlbum = loadAlbumFromPersistData(sourceList[i].getTitle() + findIndex); 
				if(tAlbum != null){
					mSelectedAlbums.add(tAlbum);
				}
				findIndex ++;
				exist = Preferences.getInstance().contains(sourceList[i].getTitle() + findIndex);
			}
		}
	}

	/**
	 * For the latest-album tag, a null album is replaced by a placeholder with the given source, a
	 * null id and position 0. The caching check below compares the tag case-insensitively. A
	 * serialization failure is printed and nothing is written.
	 */
	public static void saveAlbumToPersitData(Album album,String tag,Source from){
		if(SAVE_TAG_LATESTALBUM.equals(tag) && album == null){
			album = new Album();
			album.from = from;
			album.latestPosition = 0;
			album.id = null;
		}
		
		if (SAVE_TAG_LATESTALBUM.equalsIgnoreCase(tag)) {
			mLatestAlbum = album;
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();    
		try {  
		    ObjectOutputStream oo = new ObjectOutputStream(bo);   
		    oo.writeObject(album);
			String dataString = Base64.encodeToString(bo.toByteArray(),Base64.NO_PADDING);

			Preferences.getInstance().putString(tag, dataString);  
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public static void removeLastAlbumFromPersitData(){
		if (Preferences.getInstance().contains(SAVE_TAG_LATESTALBUM)) {
			Preferences.getInstance().remove(SAVE_TAG_LATESTALBUM);
		}
		mLatestAlbum = null;
	}

	/**
	 * Reads from storage only while nothing is cached, so a null result is read again on every
	 * call.
	 */
	public static Album getLatestAlbum(){
		if (mLatestAlbum == null) {
			mLatestAlbum = loadAlbumFromPersistData(SAVE_TAG_LATESTALBUM);
		}
		return mLatestAlbum;
	}
	
	/**
	 * Root records are left untouched.
	 */
	public static void clearLatestSelectInfo(){
		try {
			mSelectedAlbums.clear();
			mLatestAlbum = null;
			_removeAllSelectedAlbums();
			Preferences.getInstance().remove(SAVE_TAG_LATESTALBUM);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * A missing key and an empty stored string both yield null, as does a failure to deserialize.
	 */
	private static Album loadAlbumFromPersistData(String tag){
		String base64String = Preferences.getInstance().getString(tag,"");  
		if ("".equals(base64String)) {  
			return null;
		}
		byte[] data  = Base64.decode(base64String.getBytes(), Base64.NO_PADDING);  
		Album album = null;  
		ByteArrayInputStream bis = new ByteArrayInputStream(data);  
		try {  
			ObjectInputStream ois = new ObjectInputStream(bis);  
		  	try {
		    	album = (Album) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return album;
	}
	
	
	
	/**
	 * There is one key per source, so if several root records share a source, the last one written
	 * wins.
	 */
	private static void _saveAllRootAlbums(){
		for (int i=0;i<sourceList.length;i++){
			for(Album tAlbum:mRootAlbums){
				if (tAlbum.from == sourceList[i]){
					saveAlbumToPersitData(tAlbum,sourceList[i].getTitle() + FAKE_ROOT_ALBUM_SUFFIX,sourceList[i]);
				}
			}
		}
	}

	public static void _removeAllRootAlbums(){
		for (int i=0;i<sourceList.length;i++){
			if (Preferences.getInstance().contains(sourceList[i].getTitle() + FAKE_ROOT_ALBUM_SUFFIX)) {
				Preferences.getInstance().remove(sourceList[i].getTitle() + FAKE_ROOT_ALBUM_SUFFIX);
			}
		}
	}
	
	private void _loadRootAlbums(){
		mRootAlbums.clear();
		for (int i=0;i<sourceList.length;i++){
			if (Preferences.getInstance().contains(sourceList[i].getTitle() + FAKE_ROOT_ALBUM_SUFFIX)) {
				Album tempAlbum = loadAlbumFromPersistData(sourceList[i].getTitle() + FAKE_ROOT_ALBUM_SUFFIX);
				if(tempAlbum != null){
					mRootAlbums.add(tempAlbum);
				}
			}
		}
	}
	
	
	/**
	 * Defaults to true; it is only stored and returned here.
	 */
	protected boolean isSupportSquarePhoto = true;
	
	public void setSupportSquarePhoto(boolean check){
		this.isSupportSquarePhoto = check;
	}
	
	public boolean isSquarePhoto(){
		return this.isSupportSquarePhoto;
	}
	public boolean didLogin() {
		return false;
	}

	public void pageFinished(String url) {

	}

	public String getLoginURL() {
		return null;
	}
	public boolean isEnumeratingPhotos() {
		return false;
	}
	public boolean enumAlbums() {
		return false;
	}
	public boolean enumAlbumsWithoutNotification() {
		return false;
	}
	public boolean enumPhotos(Album album , boolean append) {
		return false;
	}
	/**
	 * Returning null sends setOperatedPosition and getLastPosition down their placeholder and -1
	 * paths unless a subclass overrides it.
	 */
	public Album getRootAlbum() {
		return null;
	}
	public void release() {

	}


}

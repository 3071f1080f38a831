/*
 * Mutable record of a photo's list position, URL, photo string and id; the getter is where the URL
 * is rewritten, while the stored value keeps what was set.
 */
package com.pelvobex.libcommons.model;

public class PhotoRecord {

	private int position;    
    private String photoUrl;
    private String photo;
    private String snapiId;
    
    public int getPosition() {
        return position;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public String getSnapiId() {
        return snapiId;
    }
    
    public void setSnapiId(String snapiId) {
        this.snapiId = snapiId;
    }
    
    public String getPhoto() {
        return photo;
    }
    
    public void setPhoto(String photo) {
        this.photo = photo;
    }
    
    public String getPhotoUrl() {
    	    // Always hand out the photo URL over https.
        return photoUrl == null ? null : photoUrl.replace("http:", "https:");
    }
    
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

}

/*
 * Holds a like count and the current user's like flag, serialized field by field by
 * Like$$Parcelable.
 */
package com.pelvobex.lib.model.product;

import org.parceler.Parcel;

@Parcel
public class Like {

    int like_count;
    boolean current_user_liked;

    public Like() {
    }

    public int getLikeCount() {return like_count;}
    public boolean isCurrentUserLiked() {return current_user_liked;}
}

/*
 * A Glide target that hands a loaded bitmap to a photo side view, together with the stored index,
 * a false flag and both strings. It does nothing when photoSide is null. Clearing the load is also
 * a no-op.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class PhotoBitmapTarget(
    private val photoSide: UkCardPhotoSideView?,
    private val index: Int,
    private val firstString: String,
    private val secondString: String
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        photoSide?.setPhotoBitmap(index, resource, false, firstString, secondString)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

/*
 * Edits the back-of-card message for one contact and stores it as a per-contact custom message.
 * onCreate reads the contact from the arguments, and onViewCreated looks up any stored message
 * before deferring card setup to an idle handler that applies the template, font, colour and text.
 * Pressing Done snapshots the shown back side to a cached PNG and uploads it when the text is not
 * empty. finishWithMessage then builds a CustomMessage, saves it into the card model and card
 * cache, stores the bitmap in the activity-scoped view model, reports to a checkout target and
 * pops the back stack.
 */
package com.pelvobex.cardslib.screens.ukcustomize

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.alnoro.wrenda.commonlibrary.tools.Logger
import com.pelvobex.cardslib.R
import com.pelvobex.cardslib.misc.payload.Events
import com.pelvobex.cardslib.model.InkCardModel
import com.pelvobex.cardslib.network.ErrorIgnoringSubscriber
import com.pelvobex.cardslib.network.responses.misc.ProfileResponse
import com.pelvobex.cardslib.screens.checkout.CardCheckoutFragment
import com.pelvobex.cardslib.screens.contacts.viewmodels.ContactImageViewModel
import com.pelvobex.cardslib.screens.contacts.models.Contact
import com.pelvobex.cardslib.screens.ukcustomize.cardview.UkFlatBackView
import com.pelvobex.cardslib.util.CardCache
import com.pelvobex.cardslib.util.CardModelUpdater
import com.pelvobex.cardslib.util.android.Dialogs
import com.pelvobex.cardslib.util.android.ResourceHelper
import com.pelvobex.cardslib.util.file.FileUtil
import com.pelvobex.cardslib.views.CardCustomizerView
import com.pelvobex.cardslib.views.SignatureView
import com.pelvobex.libcommons.model.CustomMessage
import org.parceler.Parcels
import rx.Observer
import rx.Subscriber

/**
 * Registers itself as the signature callback on both back views so that any signature shown resets
 * their signature views.
 */
class UkCardCustomizeMessageFragment : UkCardCustomizeFragment(), SignatureView.SignatureShowCallback {

    /**
     * Null when the contact has no stored message; when present, its font colour and font name are
     * used instead of the card model's.
     */
    private var customMessage: CustomMessage? = null
    private var contact: Contact? = null
    /**
     * Set in onViewCreated and read by the idle handler, so it must be assigned before that
     * handler runs.
     */
    private var messageText: String? = null

    override fun isCustomMessageMode(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Extract arguments.
        arguments!!.apply {
            // Reads the key that createInstance writes; missing arguments throw on the non-null
            // assertion.
            contact = Parcels.unwrap(getParcelable("contact"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        customMessage = cardModel.getCustomMessage(contact!!.id)
        // If no message is stored for this contact yet, the editor starts with empty text.
        messageText = if (customMessage == null) "" else customMessage!!.message

        // Template setup waits for the idle queue, after the views have been laid out, while the
        // toolbar is configured at once.
        initCardOnIdle()
        setupToolbar()

        ensureCardSaver()
        customizeView.cardView!!.isInnerPhotoClickable = false
    }

    override fun setupContacts() {
        // Scoped to the activity, so other fragments of the same activity share these cached
        // bitmaps and strings.
        messageViewModel = ViewModelProviders.of(activity!!).get(ContactImageViewModel::class.java)
    }

    /**
     * Writes into text slot 0 of whichever back views exist; a null view is skipped by the safe
     * call.
     */
    private fun applyMessageText(text: String) {
        customizeView.cardView!!.flatBackView?.apply {
            setTextAt(0, text)
            activateSelected()
        }

        customizeView.cardView!!.foldedBackView?.apply {
            setTextAt(0, text)
            activateSelectedEditText()
        }
    }

    private fun bindSignatureCallbacks() {
        val flatBackView =
            customizeView.cardView!!.flatBackView?.signatureView
        val foldedBackView =
            customizeView.cardView!!.foldedBackView?.signatureView
        flatBackView?.setOnSignatureShowCallback(this)
        foldedBackView?.setOnSignatureShowCallback(this)
    }

    private fun updateFontColor() {
        val color =
            customMessage?.messageFontColor ?: cardModel.messageFontColor
        // A colour of -2 leaves the views' current text colour untouched.
        if (color != -2) {
            customizeView.cardView!!.flatBackView?.setTextColor(color)
            customizeView.cardView!!.foldedBackView?.setTextColor(color)
        }
    }

    private fun updateFontName() {
        // When a stored message exists its font name is used even if empty, in which case nothing
        // is applied and the card model's font is not used either.
        val fontName =
            if (customMessage != null) customMessage!!.messageFontName else cardModel.messageFontName
        if (!TextUtils.isEmpty(fontName)) {
            // Stored statically on CardCustomizerView and cleared again in onDestroyView.
            CardCustomizerView.setFontName(fontName)
            customizeView.cardView!!.flatBackView?.setFont(fontName)
            customizeView.cardView!!.foldedBackView?.setFont(fontName)
        }
    }

    private fun setupToolbar() {
        val messageToolbar = customizeView.messageToolbar!!
        val contactNameText = String.format(
            ResourceHelper.getString(R.string.customize_message_title),
            contact!!.name
        )
        messageToolbar.setName(contactNameText)
        messageToolbar.setCancelListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fragmentManager!!.popBackStack()
            }
        })
        messageToolbar.setDoneListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The progress dialog stays up until the save chain ends in success, an error or
                // an upload failure.
                showProgressDialog()
                saveCardSnapshot()
            }
        })
        mToolbar!!.visibility = View.GONE
    }

    override fun handleBackPressFunction(): Boolean {
        // Only that back-press state is handled here; returning false lets the default back
        // handling run.
        if (mBackPressFunction != 9358) {
            return false
        }
        customizeView.resetToolbarText()
        freezeCard()
        customizeView.showMessageToolbar()
        ensureCardSaver()
        return true
    }

    override fun ensureCardSaver() {
        super.ensureCardSaver()
    }

    private fun freezeCard() {
        customizeView.cardView!!.setFreeze(true)
    }

    private fun saveCardSnapshot() {
        val cardView = customizeView.cardView!!
        // Takes the size of the first edit text on the flat back, then the folded back, else 10f;
        // with neither view present the saved size is "10.0".
        val textSize =
            cardView.flatBackView?.editTexts?.get(0)?.textSize
                ?: cardView.foldedBackView?.editTexts?.get(0)?.textSize ?: 10f

        var bitmap: Bitmap
        var text: String
        // The snapshot and text come from the side currently shown; any other side is treated as
        // the folded back, which must then exist.
        if (cardView.currentShownSide is UkFlatBackView) {
            bitmap = cardView.flatBackView!!.messageSnapshots!![0]
            text = cardView.flatBackView!!.getTextAt(0)
        } else {
            bitmap = cardView.foldedBackView!!.messageSnapshots[0]
            text = cardView.foldedBackView!!.getTextAt(0)
        }
        val fontSize = textSize.toString()
        // Android ignores the quality hint for PNG, which is lossless.
        FileUtil.saveBitmapToCache(
            requireActivity(),
            bitmap,
            Bitmap.CompressFormat.PNG,
            100
        )
            .subscribe(object : Subscriber<String>() {
                override fun onCompleted() {}

                // A failed cache write only hides the dialog; the fragment stays open and nothing
                // is saved.
                override fun onError(e: Throwable) {
                    hideProgressDialog()
                }

                override fun onNext(path: String) {
                    uploadPhotoThenSave(bitmap, path, text, fontSize)
                }
            })
    }

    private fun uploadPhotoThenSave(
        bitmap: Bitmap,
        path: String,
        text: String,
        fontSize: String
    ) {
        // Text is uploaded only when it is not empty; otherwise saving goes on at once with an
        // empty photo id.
        if (!TextUtils.isEmpty(text)) {
            mApiClient.uploadPhoto(
                requireActivity(),
                path
            )
                .subscribe(object : ErrorIgnoringSubscriber<ProfileResponse>() {
                    override fun onSuccess(photoUploadResponse: ProfileResponse) {
                        val photoId = photoUploadResponse.id
                        finishWithMessage(
                            bitmap,
                            text,
                            fontSize,
                            photoId
                        )
                        hideProgressDialog()
                    }

                    // On upload failure the message is not saved and the fragment stays open,
                    // showing an error.
                    override fun onFailure(e: Throwable) {
                        Logger.d("onError", e.message)
                        hideProgressDialog()
                        Dialogs.showErrorMessage(
                            context,
                            ResourceHelper.getString(R.string.photo_upload_failed)
                        )
                    }
                })
        } else {
            finishWithMessage(bitmap, text, fontSize, "")
        }
    }

    /**
     * Font colour and name are read from the card view at save time, not from the stored message,
     * so edits made on this screen are kept.
     */
    private fun finishWithMessage(
        bitmap: Bitmap,
        text: String,
        fontSize: String,
        photoId: String
    ) {
        val newMessage = CustomMessage()
        val contactId = contact!!.id
        newMessage.setAddressbookId(contactId)
        newMessage.setMessage(text)
        newMessage.setMessageFontSize(fontSize)
        newMessage.setMessagePhotoId(photoId)
        newMessage.setMessageFontColor(customizeView.cardView!!.fontColor)
        newMessage.setMessageFontName(customizeView.cardView!!.fontName)

        // The message is saved and cached before the result goes to the target, and the back stack
        // is popped last.
        saveCustomMessage(contactId, newMessage)
        cacheContactMessage(contactId, bitmap, photoId)
        returnResultToTarget(contactId, photoId)

        fragmentManager!!.popBackStack()
        hideProgressDialog()
    }

    private fun returnResultToTarget(
        contactId: String,
        photoId: String
    ) {
        // Only a CardCheckoutFragment target receives the result, through a direct
        // onActivityResult call with fixed request and result codes.
        if (targetFragment is CardCheckoutFragment) {
            val dataIntent = Intent()
            dataIntent.putExtra("contactId", contactId)
            dataIntent.putExtra("photoId", photoId)
            targetFragment?.onActivityResult(
                1123,
                1223, dataIntent
            )
        }
    }

    override fun saveCardDraft() {

    }

    override fun loadCacheCustomMessages() {

    }

    /**
     * Looks up the cached copy of the card by product id; if found, the message goes into that
     * copy, which CardModelUpdater merges with cardModel, and into cardModel itself. On a lookup
     * error it goes into cardModel only. Either way a CardRemoved event is posted with cardModel.
     */
    fun saveCustomMessage(
        contactId: String,
        message: CustomMessage
    ) {
        CardCache.findCard(cardModel.productId)
            .subscribe(object : Observer<InkCardModel> {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    cardModel.putCustomMessage(contactId, message)
                    mBus.post(Events.CardRemoved(cardModel))
                }

                override fun onNext(inkCardModel: InkCardModel) {
                    saveMessageToCard(inkCardModel)
                }

                private fun saveMessageToCard(inkCardModel: InkCardModel) {
                    inkCardModel.putCustomMessage(contactId, message)
                    CardModelUpdater(cardModel)
                        .updateCard(inkCardModel)

                    cardModel.putCustomMessage(contactId, message)
                    mBus.post(Events.CardRemoved(cardModel))
                }
            })
    }

    /**
     * Marks the contact as loaded and keys both the snapshot bitmap and the photo id by contact id
     * in the shared view model.
     */
    private fun cacheContactMessage(
        contactId: String,
        bitmap: Bitmap,
        photoId: String
    ) {
        // Cache the updates.
        messageViewModel!!.addLoadedKey(contactId)
        messageViewModel!!.putBitmap(
            contactId,
            bitmap
        )
        messageViewModel!!.putCachedString(
            contactId,
            photoId
        )
    }

    private fun initCardOnIdle() {
        // Set up the card once the message queue is idle.
        Looper.myQueue()
            .addIdleHandler(object : MessageQueue.IdleHandler {
                // Returning false removes this handler after one run.
                override fun queueIdle(): Boolean {
                    val template =
                        cardModel.selectedTemplate
                    // With a null or empty template type, no template, font, text or freeze is
                    // applied.
                    if (!TextUtils.isEmpty(template.type)) {
                        // Back text appearances are added only when applyTemplate succeeds and the
                        // template is not folded, passing true for any type other than "classic".
                        if (customizeView.cardView!!.applyTemplate(
                                cardModel.selectedTemplate, true,
                                true, true
                            )
                            && !cardModel.selectedTemplate.isFolded
                        ) {
                            customizeView.addBackTextAppearances(cardModel.selectedTemplate.type != "classic")
                        }

                        applyFunctionState(785)

                        bindSignatureCallbacks()
                        updateFontColor()
                        updateFontName()
                        applyMessageText(messageText!!)
                        refreshCardViews()

                        // Freezing comes after the text and signatures are set.
                        freezeCard()

                        // The second state is applied on the next idle pass, after work queued by
                        // this setup has drained.
                        Looper.myQueue()
                            .addIdleHandler(object : MessageQueue.IdleHandler {
                                override fun queueIdle(): Boolean {
                                    applyFunctionState(891)
                                    return false
                                }
                            })
                    }
                    return false
                }
            })
    }

    /**
     * Resets the signature on whichever back views exist; also run whenever a signature view
     * reports it was shown.
     */
    private fun refreshCardViews() {
        customizeView.cardView!!.flatBackView?.resetSignatureView()
        customizeView.cardView!!.foldedBackView?.resetSignature()
    }

    override fun onSignatureShown() {
        refreshCardViews()
    }

    override fun onDestroyView() {
        // The font name is static, so it is reset here to keep it from carrying over to later
        // screens.
        CardCustomizerView.setFontName("")
        super.onDestroyView()
    }

    companion object MessageFragmentFactory {
        /**
         * Wraps both models with Parceler; onCreate reads the "contact" key back.
         */
        fun createInstance(
            inkCardModel: InkCardModel,
            contact: Contact
        ): UkCardCustomizeMessageFragment {
            val fragment =
                UkCardCustomizeMessageFragment()
            val args = Bundle()
            args.putParcelable(
                "ink_card",
                Parcels.wrap(inkCardModel)
            )
            args.putParcelable(
                "contact",
                Parcels.wrap(contact)
            )
            fragment.arguments = args
            return fragment
        }
    }
}

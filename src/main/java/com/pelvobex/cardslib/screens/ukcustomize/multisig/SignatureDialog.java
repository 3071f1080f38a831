/*
 * Bottom sheet that hosts a MultiSignatureView and sits between it and the caller's listener. A
 * choice is forwarded and then closes the sheet. A delete is forwarded and leaves the sheet open.
 * The view's cancel button cancels the dialog.
 */
package com.pelvobex.cardslib.screens.ukcustomize.multisig;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class SignatureDialog extends BottomSheetDialog implements CancelCallback
{

    private SignatureListener listener;
    MultiSignatureView signatureView;


    public SignatureDialog(Context context, SignatureListener listener)
    {
        super(context);
        this.listener = listener;

        // forwardingListener is declared below, but as an instance field initializer it runs
        // before this constructor body, so it is not null here.
        signatureView = new MultiSignatureView(context, forwardingListener, this);
        setContentView(signatureView);
    }


    public void setData(List<String> data)
    {
        signatureView.setData(data);
    }


    public void removeSignature(String signaturePath)
    {
        signatureView.removeSignature(signaturePath);
    }


    private SignatureListener forwardingListener = new SignatureListener()
    {
        @Override
        public void onSignatureChosen(String signaturePath)
        {
            if (listener != null)
            {
                listener.onSignatureChosen(signaturePath);
            }

            //close the dialog after a selection is made
            dismiss();
        }


        @Override
        public void onSignatureDeleted(String signaturePath)
        {
            // No dismiss here, so the sheet stays open after a delete request and the caller can
            // update it through removeSignature.
            if (listener != null)
            {
                listener.onSignatureDeleted(signaturePath);
            }
        }
    };


    @Override
    public void onCancel()
    {
        // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
        cancel();
    }
}

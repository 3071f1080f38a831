/*
 * An abstract card preview for checkout that subclasses fill in: they load a card by id with a
 * callback, take front snapshots, clear and refresh their views, and handle swipes as a
 * SwipeTouchHelper listener. The base class only keeps two values its subclasses read: whether the
 * back is shown, fixed at construction, and the back-text snapshot.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.screens.cardcustomize.SwipeTouchHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedFrameLayout;

public abstract class BaseCheckoutCardView extends InjectedFrameLayout implements SwipeTouchHelper.SwipeListener {

    /**
     * Holds whatever bitmap setBackTextSnapShot last gave; it stays null until that is called.
     */
    protected Bitmap backTextSnapshot;

    protected boolean showBack;

    abstract public boolean injectDependencies();

    abstract public void loadCard(int cardId, ActionListener callback);

    abstract public void setCardListener(ActionListener callback);

    abstract public void clearViews();

    abstract public void setFrontSnapshot(Bitmap snapshot);

    abstract public void updateView();

    public BaseCheckoutCardView(Context context, InkCardModel model, boolean showBack) {
        super(context);
        this.showBack = showBack;
    }

    public void setBackTextSnapShot(Bitmap snapShot) {
        this.backTextSnapshot = snapShot;
    }

}

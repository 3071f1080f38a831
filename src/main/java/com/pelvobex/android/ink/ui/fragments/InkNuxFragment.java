/*
 * Shows the first-run screen, whose two buttons both lead to the card browser. Building the
 * content view binds the buttons with ButterKnife and, if the session has no uid yet, requests one
 * from the hello endpoint and stores it in the session. That subscription is passed to
 * addSubscription so the base class can manage it. Leaving the screen marks the intro as seen,
 * launches InkActivity and finishes the current activity.
 */
package com.pelvobex.android.ink.ui.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvobex.android.ink.R;
import com.pelvobex.android.ink.ui.activities.InkActivity;
import com.pelvobex.lib.network.model.response.HelloResponse;
import com.pelvobex.lib.ui.fragments.BaseFragment;

import rx.Observer;
import rx.Subscription;

public class InkNuxFragment extends BaseFragment {

    @Override
    protected View getFragmentContentView(LayoutInflater inflater, ViewGroup container) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.layout_ink_nux, container, false);
        ButterKnife.bind(this, view);

        getUid();

        return view;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @OnClick(R.id.nux_browse_cards_button)
    public void onBrowseCardsClick(View sender) {
        goToBrowseCards();
    }

    /**
     * Choosing a photo takes exactly the same path as browsing cards.
     */
    @OnClick(R.id.nux_choose_photo_button)
    public void onChooseAPhotoClick(View sender) {
        goToBrowseCards();
    }

    @Override
    protected String getScreenTrackingTag() {
        return "View: NUX";
    }

    private void goToBrowseCards() {
        mSession.hasSeenNUX();
        InkActivity.launchActivity(getActivity());
        // Finishing the host activity removes it from the task, so Back from InkActivity does not
        // return to this screen.
        getActivity().finish();
    }

    private void getUid() {
        // The request is sent only while the stored uid is null or empty. Errors are ignored, so a
        // failed call leaves the uid empty and the next content-view build tries again.
        if (TextUtils.isEmpty(mSession.getUid())) {
            Observer<HelloResponse> helloResponseObserver = new Observer<HelloResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(HelloResponse helloResponse) {
                    mSession.setUid(helloResponse.getUid());
                }
            };

            Subscription subscription = mApiClient.hello().subscribe(helloResponseObserver);

            addSubscription(subscription);
        }
    }
}

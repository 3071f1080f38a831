/*
 * Hosts the photo picker fragment inside a ConstraintLayout that moves between collapsed,
 * half-screen and full-screen layouts by applying one of three ConstraintSets with a 250 ms
 * AutoTransition. initView inflates the layout, captures the three sets and configures the
 * fragment. Later, showSelectPhoto commits that fragment, subscribes to the event bus, adds the
 * view to a parent and queues the move to half screen, while dimissSelectPhoto unsubscribes and
 * collapses. While subscribed, bus events from the picker drive the status changes, and most
 * public methods forward to the fragment.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.model.BackEvent;
import com.zalrolix.fplib.model.FullScreenEvent;
import com.zalrolix.fplib.model.BottomPickerFullScreenEvent;
import com.zalrolix.fplib.model.PhotoIndex;
import com.zalrolix.fplib.model.SelectPhotoDismissEvent;
import com.zalrolix.fplib.tools.DataHolder;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.squareup.otto.Subscribe;

/**
 * 可嵌入任意布局的半屏选照片视图，通过ConstraintSet在收起、半屏、全屏三种状态间切换
 */
public class SelectPhotoBottomView extends ConstraintLayout {

    private Album mLatestAlbum;
    private Source mLatestSource;

    private SelectPhotoMainFragment mSelectPhotoMainFragment;

    /**
     * The three layout states; setSelectPhotoStatus maps each one to its own ConstraintSet.
     */
    public enum SELECTPHOTO_STATUS {
        COLLAPSE, HALFSCREEN, FULLSCREEN
    }

    /** 当前的view的状态 */
    private SELECTPHOTO_STATUS mStatus = SELECTPHOTO_STATUS.COLLAPSE;
    /**
     * Defaults used by the one- and two-argument constructors; the six-argument constructor
     * overwrites them before initView copies them into the fragment.
     */
    private boolean isRadioMode = true;
    private boolean isHideBottomBar = false;
    private boolean isAutoClose = false;
    private boolean enableDeselectPhoto = false; //支持再次点击已选择的照片取消选择
    private boolean justNeedSelectOnePhoto = false; //app只需选择一张照片
    private int mSelectedPosition = 0;

    private View rootView;
    /**
     * The collapsed set is cloned from the inflated layout, so it matches the state the view
     * starts in; the half and full sets come from separate layout files.
     */
    private ConstraintSet mConstraintSet_Collpase;
    private ConstraintSet mConstraintSet_Half;
    private ConstraintSet mConstraintSet_Full;
    private ConstraintLayout constraintLayout;
    private Guideline guideline;
    /**
     * May be null; every call site checks it before notifying.
     */
    private ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior;

    /**
     * Null until it is supplied by the six-argument constructor or resolved from a
     * FragmentActivity context in showFragments.
     */
    private FragmentManager fragmentManager;

    /**
     * Bus subscriber kept as a separate object so that only these methods are registered; it is
     * registered in showSelectPhoto and unregistered in dimissSelectPhoto, so events are handled
     * only while the picker is open.
     */
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onSelectPhotoTopBarLeftButtonEvent(BackEvent event) {
            // Back and dismiss events from the picker both close it through the same path,
            // including the onPickerClosed callback.
            dimissSelectPhoto();
        }

        @Subscribe
        public void onSelectPhotoTopBarRightButtonEvent(SelectPhotoDismissEvent event) {
            dimissSelectPhoto();
        }

        @Subscribe
        public void onSelectPhotoFullScreenEvent(BottomPickerFullScreenEvent event) {
            // BottomPickerFullScreenEvent expands the picker to full screen.
            setSelectPhotoStatus(SELECTPHOTO_STATUS.FULLSCREEN);

        }

        @Subscribe
        public void onSelectPhotoHalfScreenEvent(FullScreenEvent event) {
            // FullScreenEvent moves the picker back to half screen.
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        }

        @Subscribe
        public void onSelectPhotoTakePhotoEvent(PhotoIndex photoIndex) {

        }
    };

    /**
     * Returns 0 when no fragment exists instead of failing.
     */
    public int getCurrentSelectSize() {
        if (mSelectPhotoMainFragment == null) {
            return 0;
        }

        return mSelectPhotoMainFragment.getCurrentSelectSize();
    }

    /**
     * Face detection is initialised and every option is stored before initView, because initView
     * reads these fields when it configures the fragment.
     */
    public SelectPhotoBottomView(Context context, FragmentManager fragmentManager, boolean isRadioMode,
            boolean isHideBottomBar, boolean isAutoClose,
            ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        super(context);
        FaceDetectionManager.getInstance().init(getContext());
        this.fragmentManager = fragmentManager;
        this.isRadioMode = isRadioMode;
        this.isHideBottomBar = isHideBottomBar;
        this.isAutoClose = isAutoClose;
        this.selectPhotoBottomViewBehavior = selectPhotoBottomViewBehavior;
        this.initView();
    }

    public SelectPhotoBottomView(Context context, FragmentManager fragmentManager,
            boolean isRadioMode, ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        // Delegates with the bottom bar shown and auto close off.
        this(context, fragmentManager, isRadioMode, false, false, selectPhotoBottomViewBehavior);
    }

    /**
     * Stored and pushed to the fragment at once; initView does not forward this flag, so this
     * setter is the only path by which it reaches the fragment.
     */
    public void setJustNeedSelectOnePhoto(boolean justNeedSelectOnePhoto) {
        this.justNeedSelectOnePhoto = justNeedSelectOnePhoto;
        if (mSelectPhotoMainFragment != null) {
            mSelectPhotoMainFragment.setJustNeedSelectOnePhoto(justNeedSelectOnePhoto);
        }
    }

    /**
     * Forwarded immediately because initView has already configured the fragment with the default
     * false.
     */
    public void setEnableDeselectPhoto(boolean enableDeselectPhoto) {
        this.enableDeselectPhoto = enableDeselectPhoto;
        if (mSelectPhotoMainFragment != null) {
            mSelectPhotoMainFragment.setEnableDeselectFeature(enableDeselectPhoto);
        }
    }

    public void setSelectPhotoBottomViewBehavior(
            ISelectPhotoBottomViewBehavior selectPhotoBottomViewBehavior) {
        this.selectPhotoBottomViewBehavior = selectPhotoBottomViewBehavior;
    }

    /**
     * Keeps the field defaults, does not initialise face detection, and leaves fragmentManager for
     * showFragments to resolve.
     */
    public SelectPhotoBottomView(Context context) {
        super(context);
        this.initView();
    }

    public SelectPhotoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 101 goes to the picker fragment; any other code is passed to the Facebook
        // provider's callback manager, and failures such as a missing provider are printed and
        // ignored.
        if (requestCode == 101) {
            mSelectPhotoMainFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            // 回调给 FB sdk
            try {
                ((FacebookGalleryProvider) mSelectPhotoMainFragment.getProviders()
                        .get(Source.Facebook)).callbackManager.onActivityResult(requestCode, resultCode,
                        data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回true表示返回键已在这里处理
     */
    public boolean onBackPressed() {
        // Returns false only when collapsed, so the caller can run its own back handling.
        if (this.mStatus == SELECTPHOTO_STATUS.COLLAPSE) {
            return false;
        }
        // Full screen steps down to half screen; half screen asks the fragment first and closes
        // only when goBackIfNeeded returns true. In both cases the press counts as handled.
        if (this.mStatus == SELECTPHOTO_STATUS.FULLSCREEN) {
            setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        } else {
            if (mSelectPhotoMainFragment.goBackIfNeeded()) {
                dimissSelectPhoto();
            }
        }

        return true;
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout directly to it.
        this.rootView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.select_photo_bottom_view, this);
        this.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        this.mConstraintSet_Collpase = new ConstraintSet();
        this.mConstraintSet_Half = new ConstraintSet();
        this.mConstraintSet_Full = new ConstraintSet();

        constraintLayout = (ConstraintLayout) rootView.findViewById(R.id.constraint_layout);
        // Cloned before any set is applied, so it records the collapsed constraints from the XML.
        this.mConstraintSet_Collpase.clone(constraintLayout);

        this.mConstraintSet_Half.clone(this.getContext(), R.layout.select_photo_bottom_view_half);
        this.mConstraintSet_Full.clone(this.getContext(), R.layout.select_photo_bottom_view_full);

        this.guideline = (Guideline) this.rootView
                .findViewById(R.id.guideline);

        AppManager.getInstance().setActive(true);

        // The fragment is created here but committed only in showFragments; radio and multi-radio
        // modes are always set to opposite values.
        this.mSelectPhotoMainFragment = new SelectPhotoMainFragment();
        this.mSelectPhotoMainFragment.setChangeLayout(true);
        this.mSelectPhotoMainFragment.setSingleSelectMode(false);
        this.mSelectPhotoMainFragment.setHalfScreenSelectMode(true);
        this.mSelectPhotoMainFragment.setRadioMode(this.isRadioMode);
        this.mSelectPhotoMainFragment.setMultiRadioMode(!this.isRadioMode);
        this.mSelectPhotoMainFragment.setHideBottomBar(this.isHideBottomBar);
        this.mSelectPhotoMainFragment.setAutoClose(this.isAutoClose);
        this.mSelectPhotoMainFragment.setEnableDeselectFeature(this.enableDeselectPhoto);
    }

    public void setSelectPhotoStatus(SELECTPHOTO_STATUS status) {
        // Null and repeated statuses are ignored, so duplicate events do not restart the
        // animation.
        if (status == null) {
            return;
        }
        if (status != null && this.mStatus == status) {
            return;
        }

        this.mStatus = status;
        // beginDelayedTransition must run before applyTo so that the constraint change animates
        // over 250 ms.
        AutoTransition autoTransition = new AutoTransition();
        autoTransition.setDuration(250);

        switch (status) {
            case HALFSCREEN:
                TransitionManager
                        .beginDelayedTransition(constraintLayout, autoTransition);
                this.mConstraintSet_Half.applyTo(constraintLayout);
                // With the bottom bar hidden, the guideline is moved after the half set has been
                // applied, so the value from the dimension resource overrides the set's percent.
                if (this.isHideBottomBar) {
                    TypedValue value = new TypedValue();
                    this.getResources()
                            .getValue(R.dimen.guideline_percent_hide_bottom_bar, value, true);
                    this.guideline.setGuidelinePercent(value.getFloat());
                }
                break;

            case FULLSCREEN:
                TransitionManager
                        .beginDelayedTransition(constraintLayout, autoTransition);
                this.mConstraintSet_Full.applyTo(constraintLayout);
                break;

            default:
                TransitionManager
                        .beginDelayedTransition(constraintLayout, autoTransition);
                this.mConstraintSet_Collpase.applyTo(constraintLayout);
                break;
        }
    }

    public SELECTPHOTO_STATUS getSelectPhotoStatus() {
        return this.mStatus;
    }

    /**
     * True in both half and full screen.
     */
    public boolean isPhotoPickerShown() {
        return this.getSelectPhotoStatus() != SELECTPHOTO_STATUS.COLLAPSE;
    }

    /**
     * Non-null while the picker is open; showSelectPhoto adds the view to the parent only while
     * this is null, and dimissSelectPhoto clears it.
     */
    private View hostView;

    public void showSelectPhoto(ViewGroup parentViewContainer, View view) {
        // The fragment commit and the bus registration happen on every show.
        this.showFragments();
        this.registerEvent();
        if (this.hostView == null) {
            // indexOfChild keeps the view from being added twice to the same parent.
            if (parentViewContainer.indexOfChild(this) == -1) {
                parentViewContainer.addView(this);
            }
        }
        if (this.selectPhotoBottomViewBehavior != null) {
            this.selectPhotoBottomViewBehavior.onPickerOpened();
        }
        // The half-screen switch is queued through AppManager instead of running inline, and only
        // after the opened callback.
        AppManager.getInstance().postRunnable(() -> {
            this.setSelectPhotoStatus(SELECTPHOTO_STATUS.HALFSCREEN);
        });

        // The host view is stored and handed to the fragment after the switch has been queued.
        this.hostView = view;
        this.mSelectPhotoMainFragment.setHostView(this.hostView);

    }

    public void dimissSelectPhoto() {
        // Unregistering first stops bus events from resizing the picker while it collapses;
        // onPickerClosed fires after the collapse has started.
        this.unRegisterEvent();
        this.setSelectPhotoStatus(SELECTPHOTO_STATUS.COLLAPSE);
        if (this.selectPhotoBottomViewBehavior != null) {
            this.selectPhotoBottomViewBehavior.onPickerClosed();
        }
        this.hostView = null;
    }

    private void showFragments() {
        // 首次放入容器，之后复用已添加的fragment
        if (this.fragmentManager == null && this.getContext() instanceof FragmentActivity) {
            this.fragmentManager = ((FragmentActivity) this.getContext()).getSupportFragmentManager();
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // A fragment that is already added is shown again instead of being added a second time.
        if (this.mSelectPhotoMainFragment.isAdded()) {
            transaction.show(this.mSelectPhotoMainFragment);
        } else {
            transaction.add(R.id.select_photo_container,
                    this.mSelectPhotoMainFragment);
        }
        try {
            // Allowing state loss lets the picker open after the activity state has been saved; an
            // IllegalStateException is printed.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setSelectPhotoUpdateCallback(SelectPhotoHalfScreenInterface sphsi) {
        // Set through a static method, so the callback is shared with every other picker,
        // including SelectPhotoHalfScreenActivity, which replaces it in onResume and clears it in
        // onDestroy.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(sphsi);

    }

    public void registerEvent() {
        DataHolder.getInstance().register(this.ottoBusEventHandler);
    }

    public void unRegisterEvent() {
        DataHolder.getInstance().unregister(this.ottoBusEventHandler);
    }

    public void unselectPhoto(String albumId, Photo photo) {
        if (this.mSelectPhotoMainFragment == null) {
            return;
        }
        if (!TextUtils.isEmpty(albumId)) {
            // An albumId of "/" or "root" unselects from the root album; any other id, or a null
            // or empty one, uses the current album. The title is refreshed afterwards in every
            // case.
            if (albumId.equalsIgnoreCase("/") || albumId.equals("root")) {
                this.mSelectPhotoMainFragment.unselectPhotoFromRootAlbum(photo);
            } else {
                this.mSelectPhotoMainFragment.unselectPhotoFromCurrentAlbum(photo);
            }
        } else {
            this.mSelectPhotoMainFragment.unselectPhotoFromCurrentAlbum(photo);
        }
        this.mSelectPhotoMainFragment.updateTitleText();
    }

    public void updatePhotoCountAndSelect() {
        if (this.mSelectPhotoMainFragment == null) {
            return;
        }
        // Counts are refreshed before the title so that the title reflects them.
        this.mSelectPhotoMainFragment.updatePhotoCountAndSelect();
        this.mSelectPhotoMainFragment.updateTitleText();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    /**
     * 更新recycle view
     * */
    public void refreshPhotoList() {
        if (this.mSelectPhotoMainFragment == null) {
            return;
        }
        mSelectPhotoMainFragment.refreshRecycleView();
    }

    /**
     * Callbacks for the host: showSelectPhoto calls onPickerOpened before queuing the half-screen
     * switch, and dimissSelectPhoto calls onPickerClosed after collapsing.
     */
    public interface ISelectPhotoBottomViewBehavior {

        void onPickerOpened();

        void onPickerClosed();
    }

}

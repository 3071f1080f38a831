/*
 * Wraps a subclass's content view in a shared layout with a toolbar and connects each screen to
 * app-wide services. onCreate injects dependencies and picks up the host activity's optional
 * callbacks. onCreateView builds the wrapper once and returns the same tree on later calls.
 * onStart and onStop register and unregister with the event bus, and onDestroy cancels Rx
 * subscriptions collected through addSubscription. Subclasses supply the title, tracking tag and
 * content view, and may override toolbar visibility, drawer use and back handling, while loading
 * indicators are requested by posting bus events.
 */
package com.pelvobex.lib.ui.fragments;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.bus.SynergyBusClasses;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Handles general fragment operations
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Implemented by a host activity that wants to know which fragment became current; onStart
	 * calls it each time the fragment starts.
	 */
	public interface BaseActivityCallback {
		void onNewFragmentReplaced(BaseFragment currentFragment);
	}

	/**
	 * Implemented by a host activity with a drawer; this class calls only setDrawerOpened and
	 * shouldEnableDrawer.
	 */
	public interface DrawerActivityCallback {
		void setDrawerOpened(boolean opened);

		void selectMainMenuItem();

		boolean shouldRefreshCardHistory();

		boolean shouldExecuteFlowCompleteAction();

		void shouldEnableDrawer(boolean enableDrawer);
	}

	/**
	 * Values subclasses can store in mBackPressFunction; nothing in this class reads that field.
	 */
	protected static final int BACK_PRESS_FUNCTION_DEFAULT = 0;
	protected static final int BACK_PRESS_FUNCTION_DISABLED = -1;

	protected abstract String getToolbarTitle();

	/**
	 * Called only on the first onCreateView for an instance, and its result goes into the content
	 * container.
	 */
	protected abstract View getFragmentContentView(LayoutInflater inflater, ViewGroup container);

	private BaseActivityCallback mBaseActivityCallback;
	protected DrawerActivityCallback mDrawerActivityCallback;
	/**
	 * Kept across view recreation, so every onCreateView after the first returns this same tree
	 * without rebuilding it.
	 */
	private ViewGroup mRootView;
	protected Toolbar mToolbar;
	private TextView mTextViewToolbarTitle;
	private FrameLayout mFrameLayoutMainContentContainer;
	protected int mBackPressFunction;

	/* ---------- Injections ----------- */
	@Inject
	protected Bus mBus;
	@Inject
	protected Glider mGlider;
	@Inject
	protected ApiClient mApiClient;
	@Inject
	protected Session mSession;
	@Inject
	protected MarketingHandler mMarketingHandler;

	/**
	 * Gathers subclass subscriptions so onDestroy can cancel them all in one call.
	 */
	private CompositeSubscription mSubscriptions = new CompositeSubscription();


	/* ----------- Core Methods --------------*/

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first: mMarketingHandler is used on the next line and mBus in
		// onStart.
		SincerelyLib.getSincerelyComponent().inject(this);
		mMarketingHandler.trackViewFragment(getScreenTrackingTag());
		// Each callback stays null when the activity lacks that interface; onStart checks for null
		// before calling.
		if(getActivity() instanceof BaseActivityCallback) mBaseActivityCallback = (BaseActivityCallback)getActivity();
		if(getActivity() instanceof DrawerActivityCallback) mDrawerActivityCallback = (DrawerActivityCallback) getActivity();
		// Required for onOptionsItemSelected to receive the toolbar's home button press.
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initViews must run before initToolbar, which uses the fields it sets, and before the
		// content is added to the container.
		if (mRootView == null) {
			mRootView = (ViewGroup)inflater.inflate(R.layout.layout_base_fragment,null);
			initViews();
			initToolbar();
			mFrameLayoutMainContentContainer.addView(getFragmentContentView(inflater, container));
		}
		// Runs on every call, including when the cached root is reused.
		mRootView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
		return mRootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After handling home, the item still goes to the superclass, whose result is returned.
		if(item.getItemId() == android.R.id.home){
			onHomeButtonPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/* ---------- Private Methods --------------*/
	private void initViews(){
		mFrameLayoutMainContentContainer = (FrameLayout)mRootView.findViewById(R.id.FrameLayout_fragment_view_container);
		mToolbar = (Toolbar)mRootView.findViewById(R.id.Toolbar_base_fragment);
		mTextViewToolbarTitle = (TextView)mRootView.findViewById(R.id.TextView_toolbar_title);
	}

	/* ----------- Protected Methods --------------*/
	protected void addViewToFragmentRootView(View v){
		mRootView.addView(v);
	}

	protected void removeViewFromFragmentRootView(View v){
		mRootView.removeView(v);
	}

	protected void initToolbar(){
		int toolbarVisibility;
		if(shouldShowToolbar()) toolbarVisibility = View.VISIBLE;
		else toolbarVisibility = View.GONE;

		mToolbar.setTitle("");
		mTextViewToolbarTitle.setText(getToolbarTitle());
		// Drawer screens get a menu icon and others a back chevron, matching the action chosen in
		// onHomeButtonPressed.
		if(shouldEnableDrawer()){
			mToolbar.setNavigationIcon(R.drawable.ic_menu_black_36dp);
		}else{
			mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_48dp);
		}

		// Tints whichever icon was just set, so it must follow the setNavigationIcon calls above.
		mToolbar.getNavigationIcon().setColorFilter(ResHelper.getColor(R.color.primaryTintColor), PorterDuff.Mode.SRC_ATOP);

		// A hidden toolbar is still installed as the action bar with the home button enabled.
		mToolbar.setVisibility(toolbarVisibility);
		((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	protected void setToolbarExpanded(boolean expand){
		setToolbarExpanded(mToolbar,expand);
	}

	/**
	 * Animates the toolbar's y to 0 to expand, or to minus its height to collapse, over 200 ms.
	 * For example, a toolbar 56 pixels high moves to y = -56, just above its parent. The height is
	 * read at call time, so before layout it is 0 and a collapse does not move the toolbar.
	 */
	protected void setToolbarExpanded(Toolbar toolbar,final boolean expand){
		float distance;
		if(expand){
			distance = 0;
		}else{
			distance = -1 * toolbar.getHeight();
		}
		ObjectAnimator raiseAnimation = ObjectAnimator.ofFloat(toolbar,"y",distance);
		raiseAnimation.addListener(new AnimationUtils2.AnimationEndListener() {
			@Override
			public void onAnimationEnd() {
			}
		});
		raiseAnimation.setDuration(200);
		raiseAnimation.start();
	}

	/* ---------- Public Methods --------------*/
	@Override
	public void onStart() {
		super.onStart();
		// Bus events reach the fragment only between onStart and onStop.
		mBus.register(this);
		if(mBaseActivityCallback != null) {
			mBaseActivityCallback.onNewFragmentReplaced(this);
		}
		if(mDrawerActivityCallback != null){
			// Sent on every start, so returning to a screen reapplies its drawer setting.
			mDrawerActivityCallback.shouldEnableDrawer(shouldEnableDrawer());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mBus.unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once a CompositeSubscription is unsubscribed, anything added to it later is unsubscribed
		// at once.
		if(!mSubscriptions.isUnsubscribed()) {
			mSubscriptions.unsubscribe();
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, final int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

		// When the superclass supplies no animation but a resource was requested, it is loaded
		// here so a listener can be attached.
		if (anim == null && nextAnim != 0) {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}

		if (anim != null) {
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Only the two slide-left resources lead to onFragmentAnimationEnd; other
					// animations end silently.
					if(nextAnim == R.anim.slide_in_left){
						onFragmentAnimationEnd(enter);
					}else if(nextAnim == R.anim.slide_out_left){
						onFragmentAnimationEnd(enter);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		}
		return anim;
	}

	protected void showProgressDialog(String message, boolean cancellable){
		// The fragment only posts the event; the loading view is shown by whichever bus subscriber
		// handles it.
		mBus.post(new SynergyBusClasses.FragmentShowLoadingViewEvent(message, cancellable));
	}
	protected void showProgressDialog(boolean cancellable){
		mBus.post(new SynergyBusClasses.FragmentShowLoadingViewEvent("", cancellable));
	}
	protected void showProgressDialog(String message){
		mBus.post(new SynergyBusClasses.FragmentShowLoadingViewEvent(message, true));
	}
	/**
	 * Uses an empty message and makes the view cancellable.
	 */
	protected void showProgressDialog(){
		showProgressDialog("", true);
	}

	protected void hideProgressDialog(){
		mBus.post(new SynergyBusClasses.FragmentHideLoadingViewEvent());
	}



	protected void setToolBarTitle(String title){
		mTextViewToolbarTitle.setText(title);
	}

	protected boolean shouldShowToolbar(){
		return true;
	}

	protected boolean shouldEnableDrawer(){
		return false;
	}

	protected void onFragmentAnimationEnd(boolean entering){

	}

	/**
	 * Drawer screens open the drawer through the activity callback; other screens pop the fragment
	 * back stack.
	 */
	protected void onHomeButtonPressed(){
		if(shouldEnableDrawer()){
			mDrawerActivityCallback.setDrawerOpened(true);
		}else{
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * The base version handles nothing and returns false; subclasses override it to act on back
	 * presses.
	 */
	public boolean onBackPressed(){
		return false;
	}

	protected abstract String getScreenTrackingTag();

	protected void addSubscription(Subscription s){
		mSubscriptions.add(s);
	}
}

/*
 * Base frame layout holding the shared state of a menu bar view: the inflater, the context and the
 * attached activity. Attaching and showing or hiding the bar are delegated to a MenuHelper,
 * passing this view along.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/*!
	作用和功能：

	WDMenuViewBase继承自FrameLayout
*/
public class WDMenuViewBase extends FrameLayout {

	protected LayoutInflater inflater;
	/**
	 * Each view creates its own helper, which receives the activity and this view on attach.
	 */
	protected MenuHelper helper = new MenuHelper();
	/**
	 * None of these constructors assign this field, so a subclass has to set it before using it.
	 */
	protected Context context = null;							//上下文
	protected Activity activity = null;							//activity


	public WDMenuViewBase(Context context) {
		super(context);
	}
	
	public WDMenuViewBase(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public WDMenuViewBase(Context context, AttributeSet attributeSet, int style) {
		super(context, attributeSet, style);
	}

	public Activity getParentActivity() {
		return activity;
	}


	public void attachActivity(Activity activity, boolean isShow) {
		this.activity = activity;
		// The overload with a null callback also assigns activity, so assigning it here first has
		// no further effect.
		attachActivity(activity, isShow, null);
	}


	public void attachActivity(Activity activity, boolean isShow, MenuHelper.MenuCallback menuCallback) {
		this.activity = activity;
		// Hands the helper this view together with the initial visibility and an optional
		// callback.
		helper.attach(this.activity, this, isShow, menuCallback);
	}


	//设置底部菜单菜单条是否可见。
	public void setMenuVisible(boolean isShow) {
		setMenuVisible(isShow, null);
	}


	//设置底部菜单菜单条是否可见。
	public void setMenuVisible(boolean isShow, final MenuHelper.MenuCallback menuCallback) {
		helper.setVisible(isShow, menuCallback);
	}
		

	public int getMenuTotalHeightInPixels() {
		// Always returns 0 in this class.
		return 0;
	}
}

/*
 * Abstract base fragment that gives subclasses a shared public option-menu id constant.
 */
package com.zalrolix.fplib;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;

public abstract class FBYBaseFragment extends BaseFragment {

    public static final int OPTIONMENU_LIVECHAT = 10001;

    private static final String TAG = "FBYBaseFragment";
}

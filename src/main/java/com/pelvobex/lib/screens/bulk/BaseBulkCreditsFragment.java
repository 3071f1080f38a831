package com.pelvobex.lib.screens.bulk;

import com.pelvobex.lib.screens.BaseFragment;

/**
 * Base of the screen that sells card credits in bulk; each app supplies its own
 * (BaseNavigationActivity.createBulkCreditsFragment).
 */
public abstract class BaseBulkCreditsFragment extends BaseFragment {
}

package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import com.zalrolix.screens.MDBaseDesignFragment;

/**
 * base blanket design fragment.
 */
public abstract class BaseDesignBlanketFragment extends MDBaseDesignFragment
{

}

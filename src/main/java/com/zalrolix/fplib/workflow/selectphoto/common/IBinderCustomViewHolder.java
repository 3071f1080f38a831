package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * A grid view holder that shows one item of the picker's grid.
 */
public interface IBinderCustomViewHolder {

    void BinderCustomViewHolder(Object item);
}

/*
 * Looks binders up by enum ordinal, so binders must be added in the enum's declaration order.
 */
package com.pelvobex.lib.adapter;

public abstract class EnumAdapter<E extends Enum<E>> extends CompositeAdapter {

    public <T extends ItemBinder> T getBinderByKey(E enumKey) {
        return getBinder(enumKey.ordinal());
    }

    public <T extends ItemBinder> T getBinderAt(int position) {
        return getBinder(position);
    }

}

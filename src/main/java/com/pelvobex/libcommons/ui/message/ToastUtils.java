package com.pelvobex.libcommons.ui.message;

/**
 * The toasts of com.pelvobex.libcommons.util.toast.ToastUtils under the package these screens use.
 */
public class ToastUtils extends com.pelvobex.libcommons.util.toast.ToastUtils {
}

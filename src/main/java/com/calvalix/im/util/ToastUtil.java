/*
 * Shows short toasts, with two fixed messages for bad data and for network failure that the
 * sign-in screen and its tests rely on.
 */
package com.calvalix.im.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorData(Context context) {
        showToast(context, "数据异常");
    }

    public static void showNetError(Context context) {
        showToast(context, "网络异常");
    }
}

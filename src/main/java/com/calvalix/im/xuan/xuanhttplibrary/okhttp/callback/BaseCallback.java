/*
 * Parses an OkHttp response into an ObjectResult of the requested data class and delivers it, or
 * any failure, on the main thread. Network errors arrive in onFailure. A body that cannot be read
 * or parsed is rewrapped as an IOException and passed through onFailure, so subclasses see every
 * problem in onError.
 */
package com.calvalix.im.xuan.xuanhttplibrary.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import com.calvalix.im.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseCallback<T> implements Callback {

    /**
     * Bound to the main looper so the abstract callbacks can update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Type type;

    public BaseCallback(Class<T> clazz) {
        // Builds the runtime type ObjectResult<clazz>, such as ObjectResult<SignInStatus>, because
        // with the erased T alone Gson would leave data as a generic map.
        type = TypeToken.getParameterized(ObjectResult.class, clazz).getType();
    }

    public abstract void onResponse(ObjectResult<T> result);

    public abstract void onError(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(() -> onError(call, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // Any exception from reading the body or parsing the JSON is caught below and reported
            // as a failure.
            ObjectResult<T> result = new Gson().fromJson(response.body().string(), type);
            handler.post(() -> onResponse(result));
        } catch (Exception e) {
            onFailure(call, new IOException(e));
        }
    }
}

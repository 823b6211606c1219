/*
 * Generic reply envelope filled by Gson in BaseCallback: a numeric result code, a message and the
 * typed data, which is null when the reply has none.
 */
package com.calvalix.im.xuan.xuanhttplibrary.okhttp.result;

public class ObjectResult<T> {

    private int resultCode;
    private String resultMsg;
    private T data;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public T getData() {
        return data;
    }
}

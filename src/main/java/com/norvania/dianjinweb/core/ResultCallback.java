/*
 * Callback that receives either decoded data or, on failure, a ResultCode.
 */
package com.norvania.dianjinweb.core;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(ResultCode err);
}

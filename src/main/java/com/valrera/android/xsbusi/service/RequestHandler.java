/*
 * The result callbacks of BaseService.postRequest, always run on the main thread: code 0, another
 * code, or no parsable reply.
 */
package com.valrera.android.xsbusi.service;

public interface RequestHandler<T> {
    void onPostRequestSuccess(String action, T origin, String response);

    void onPostRequestFail(String action, int errorCode, String errorMsg);

    void onPostRequestServerError(String action, String errorMsg, String response);
}

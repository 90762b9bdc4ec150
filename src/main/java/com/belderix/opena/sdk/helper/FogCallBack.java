/*
 * Receives the response body text on success, or an error code and message on failure.
 */
package com.belderix.opena.sdk.helper;

public interface FogCallBack {

    void onSuccess(String data);
    void onFailure(int errID,String errCon);
}

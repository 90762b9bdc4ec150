/*
 * Sends HTTP requests marked as JSON through one OkHttp client and reports each outcome to a
 * FogCallBack through CommonFunc, which skips a null callback. Each public method starts a new
 * thread and returns at once, so the callback never runs on the caller's thread. POST, PUT and
 * DELETE build their request with a static helper and run it synchronously on that thread. GET
 * enqueues its request instead. An optional trailing jwt argument becomes the Authorization
 * header.
 */
package com.belderix.opena.sdk.httputils;

import android.util.Log;

import com.belderix.opena.sdk.helper.CommonFunc;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.opena.sdk.helper.MiCOConstParam;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpSendParam {
    private String TAG = "---http---";
    /**
     * Used only to forward outcomes to the callback, skipping a null one.
     */
    private CommonFunc comfunc = new CommonFunc();
    /**
     * Built once per instance by the constructor. A new Builder gives each HttpSendParam its own
     * connection pool and dispatcher.
     */
    private OkHttpClient client = null;

    public HttpSendParam() {
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }
    }

    /**
     * Only jwt[0] is used and sent verbatim as Authorization, and further values are ignored. With
     * no trailing arguments Java passes an empty array, so length 0 selects the branch without
     * that header.
     */
    private static Request postRequest(String httpsUrl, RequestBody formBody, String... jwt) {
        Request request;
        if (jwt.length > 0) {
            request = new Request.Builder()
                    .url(httpsUrl)
                    .post(formBody)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", jwt[0])
                    .build();
        } else {
            request = new Request.Builder()
                    .url(httpsUrl)
                    .post(formBody)
                    .addHeader("Content-Type", "application/json")
                    .build();
        }
        return request;
    }

    /**
     * The request runs synchronously on a new thread. A status in 200..299 passes the body text to
     * onSuccess. Any other status passes the code and body text to onFailure, so a 401 arrives
     * with the server's error body.
     */
    public void doHttpPost(final String httpsUrl, final RequestBody formBody, final FogCallBack fogcb, final String... jwt) {
        if (client != null) {
            new Thread() {
                public void run() {
                    Request request;
                    // The callbacks are called inside this try, so if onSuccess throws, the catch
                    // also calls onFailure on the same callback.
                    try {
                        // Errors while building the request, such as a URL OkHttp can't parse,
                        // also reach the catch.
                        request = postRequest(httpsUrl, formBody, jwt);
                        if (request != null) {
                            // execute() blocks this thread until the response headers arrive and
                            // throws IOException on network failure.
                            Response response = client.newCall(request).execute();

                            if (!response.isSuccessful()) {
                                comfunc.failureCBFilterUser(response.code(), response.body().string(), fogcb);
                                Log.d(TAG, "Unexpected code " + response);
                            } else {
                                // string() reads the whole body into memory and closes it, so each
                                // branch reads the body exactly once.
                                comfunc.successCBFilterUser(response.body().string(), fogcb);
                            }
                        }
                    } catch (Exception e) {
                        // The code passed is the exception's hashCode, which differs per exception
                        // object. The PUT, GET and DELETE paths pass MiCOConstParam.EXCEPTIONCODE
                        // instead.
                        comfunc.failureCBFilterUser(e.hashCode(), e.getMessage(), fogcb);
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Same header rules as postRequest, but builds a PUT.
     */
    private static Request putRequest(String httpsUrl, RequestBody formBody, String... jwt) {
        Request request;
        if (jwt.length > 0) {
            request = new Request.Builder()
                    .url(httpsUrl)
                    .put(formBody)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", jwt[0])
                    .build();
        } else {
            request = new Request.Builder()
                    .url(httpsUrl)
                    .put(formBody)
                    .addHeader("Content-Type", "application/json")
                    .build();
        }
        return request;
    }

    /**
     * Same threading and status mapping as doHttpPost. Exceptions, including ones thrown by the
     * callback, report MiCOConstParam.EXCEPTIONCODE with the message.
     */
    public void doHttpPut(final String httpsUrl, final RequestBody formBody, final FogCallBack fogcb, final String... jwt) {
        if (client != null) {
            new Thread() {
                public void run() {
                    try {
                        Request request = putRequest(httpsUrl, formBody, jwt);
                        if (request != null) {
                            Response response = client.newCall(request).execute();

                            if (!response.isSuccessful()) {
                                comfunc.failureCBFilterUser(response.code(), response.body().string(), fogcb);
                                Log.d(TAG, "Unexpected code " + response);
                            } else {
                                comfunc.successCBFilterUser(response.body().string(), fogcb);
                            }
                        }
                    } catch (Exception e) {
                        comfunc.failureCBFilterUser(MiCOConstParam.EXCEPTIONCODE, e.getMessage(), fogcb);
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * This method uses enqueue, so the started thread ends right after queuing and fogcb is called
     * from OkHttp's dispatcher thread.
     */
    public void doHttpGet(final String httpsUrl, final FogCallBack fogcb, final String... jwt) {
        if (client != null) {
            new Thread() {
                public void run() {
                    Request request;
                    try {
                        // Same header rules as postRequest. The GET carries no body but still gets
                        // a Content-Type header.
                        if (jwt.length > 0) {
                            request = new Request.Builder()
                                    .url(httpsUrl)
                                    .addHeader("Content-Type", "application/json")
                                    .addHeader("Authorization", jwt[0])
                                    .build();
                        } else {
                            request = new Request.Builder()
                                    .url(httpsUrl)
                                    .addHeader("Content-Type", "application/json")
                                    .build();
                        }
                        if (request != null) {
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.d(TAG, "onFailure");
                                    comfunc.failureCBFilterUser(MiCOConstParam.EXCEPTIONCODE, e.getMessage(), fogcb);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // An exception from reading the body or from onSuccess leaves
                                    // onResponse and goes to OkHttp, not to fogcb.
                                    if (response.isSuccessful()) {
                                        comfunc.successCBFilterUser(response.body().string(), fogcb);
                                    } else {
                                        try {
                                            comfunc.failureCBFilterUser(response.code(), response.body().string(), fogcb);
                                        } catch (Exception e) {
                                            // Any exception from reading the error body or from
                                            // the user's onFailure is replaced by an IOException
                                            // carrying the status line. OkHttp receives that
                                            // exception instead of fogcb.
                                            throw new IOException("Unexpected code " + response);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Covers only building and queuing the request, so failures inside the
                        // async callbacks above never reach here.
                        comfunc.failureCBFilterUser(MiCOConstParam.EXCEPTIONCODE, e.getMessage(), fogcb);
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Same header rules as postRequest, but builds a DELETE that carries a body.
     */
    private static Request deleteRequest(String httpsUrl, RequestBody formBody, String... jwt) {
        Request request;
        if (jwt.length > 0) {
            request = new Request.Builder()
                    .url(httpsUrl)
                    .delete(formBody)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Authorization", jwt[0])
                    .build();
        } else {
            request = new Request.Builder()
                    .url(httpsUrl)
                    .delete(formBody)
                    .addHeader("Content-Type", "application/json")
                    .build();
        }
        return request;
    }

    /**
     * Same flow as doHttpPut: a synchronous execute on a new thread, the status code and body for
     * a non-2xx status, and MiCOConstParam.EXCEPTIONCODE for exceptions.
     */
    public void doHttpDelete(final String httpsUrl, final RequestBody formBody, final FogCallBack fogcb, final String... jwt) {
        if (client != null) {
            new Thread() {
                @Override
                public void run() {
                    Request request;
                    try {
                        request = deleteRequest(httpsUrl, formBody, jwt);
                        if (request != null) {
                            Response response = client.newCall(request).execute();

                            if (!response.isSuccessful()) {
                                comfunc.failureCBFilterUser(response.code(), response.body().string(), fogcb);
                                Log.d(TAG, "Unexpected code " + response);
                            } else {
                                comfunc.successCBFilterUser(response.body().string(), fogcb);
                            }
                        }
                    } catch (Exception e) {
                        comfunc.failureCBFilterUser(MiCOConstParam.EXCEPTIONCODE, e.getMessage(), fogcb);
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

}

/*
 * Acts as the login adaptor behind IAlinkLoginAdaptor, backed by an OpenA client and by values
 * kept through SharePreHelper. login reads the stored user name and password, or the verification
 * code when the password is empty, and sends them with the app id. On a success reply it saves the
 * token and user and tells the callback. It then posts a message so LHandler can register the push
 * client id with that token. The getters read stored values and return null until mContext is set
 * by login, init or setContext; logout and refreshSession only report success.
 */
package com.belderix.tcsmart.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.sdk.android.openaccount.Environment;
import com.aliyun.alink.business.login.IAlinkLoginAdaptor;
import com.aliyun.alink.business.login.IAlinkLoginCallback;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.bean.OpenaCode;
import com.belderix.tcsmart.bean.OpenaResponse;

public class OpenALoginAdapterImpl implements IAlinkLoginAdaptor {
    private Context mContext;
    /**
     * Replaced by a new SharePreHelper on each getSPH call that finds a context.
     */
    SharePreHelper sph;
    private String TAG = "---oa-adapter---";
    OpenA opena;
    String mUserName = null;
    String mPassword = null;
    /**
     * Message code shared by send2handler and LHandler; LHandler handles no other code.
     */
    private int PUSHCLIENTID = 101;
    /**
     * Built with the no-argument Handler constructor, so this object must be created on a thread
     * with a Looper, and handleMessage later runs on that thread.
     */
    Handler LHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PUSHCLIENTID) {
                PushManager pm = PushManager.getInstance();
                // The client id is read from PushManager when the message is handled; nothing is
                // sent when it is null or empty.
                String clientid = pm.getClientid(mContext);
                if (ComHelper.checkPara(clientid)) {
                    // Registers the id together with the session token from getSessionID; the
                    // outcome is only logged.
                    opena.openaPushClient(clientid, new FogCallBack() {

                        @Override
                        public void onSuccess(String message) {
                            Log.d(TAG, message);

                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Log.d(TAG, message);
                        }
                    }, getSessionID());
                }
            }
        }
    };

    public OpenALoginAdapterImpl() {
        opena = new OpenA();
    }

    public void login(Context context, final IAlinkLoginCallback callback) {
        // mContext must be set before getSPH runs; otherwise sph is never assigned and the reads
        // below fail.
        mContext = context;
        getSPH();
        mUserName = sph.getData(Constants._OPENA_USER);
        mPassword = sph.getData(Constants._OPENA_PSW);
        boolean isvercode = false;
        // An empty stored password means a code login: the stored verification code goes in its
        // place, and isvercode tells OpenA which one was sent.
        if (!ComHelper.checkPara(mPassword)) {
            mPassword = sph.getData(Constants._OPENA_VERCODE);
            isvercode = true;
        }
        opena.login(mUserName, mPassword, Constants._APPID, isvercode, new FogCallBack() {

            @Override
            public void onSuccess(String message) {
                Log.d(TAG, "login onSuccess");
                Gson gson = new Gson();
                // An empty reply skips the callback entirely, but the push registration below
                // still runs.
                if (ComHelper.checkPara(message)) {
                    // The reply is parsed twice: first for its code, then as OpenaResponse to reach
                    // the token message.
                    OpenaCode oc = gson.fromJson(message, OpenaCode.class);
                    if (oc.getCode() == Constants._SUCCESS) {
                        OpenaResponse or = gson.fromJson(message, OpenaResponse.class);
                        try {
                            if (ComHelper.checkPara("" + or.getCode())) {
                                if (or.getCode() == Constants._SUCCESS) {
                                    // Saves the token from the reply's message along with the user
                                    // name read at the start of login, which makes isLogin return
                                    // true.
                                    saveToken(or.getMessage());
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    callback.onFailure(or.getCode(), "");
                                }

                            }
                        } catch (Exception e) {
                            // Any exception while parsing or saving is reported as _UNKNOWNCODE
                            // with an empty message.
                            callback.onFailure(Constants._UNKNOWNCODE, "");
                        }
                    } else {
                        callback.onFailure(oc.getCode(), "");
                    }
                }

                // Runs after every success reply, whatever its code.
                send2handler(PUSHCLIENTID, sph.getData(Constants.GETUI_CLIENTID));

            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, code + "   " + message);
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });

    }

    public void logout(Context context, IAlinkLoginCallback callback) {
        Log.d(TAG, "logout");
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getSessionID() {
        Log.d(TAG, "getSessionID");
        if (getSPH()) {
            Log.d(TAG, "获取到了");
            return sph.getData(Constants._OPENA_TOKEN);
        }
        return null;
    }

    public String getUserID() {
        Log.d(TAG, "getUserID");
        if (getSPH()) {
            Log.d(TAG, "获取到了 = " + sph.getData(Constants._OPENA_USER));
            return sph.getData(Constants._OPENA_USER);
        }
        return null;
    }

    public String getNickName() {
        Log.d(TAG, "getNickName");
        if (getSPH()) {
            return sph.getData(Constants._OPENA_NICK);
        }
        return null;
    }

    public String getAvatarUrl() {
        Log.d(TAG, "getAvatarUrl");
        if (getSPH()) {
            return sph.getData(Constants._OPENA_AVATAR);
        }
        return null;
    }

    /**
     * Returns true only when a context is set and a non-empty token is stored; logout leaves the
     * stored token in place.
     */
    public boolean isLogin() {

        boolean isl = false;
        Log.d("islogin---", "isLogin");
        if (getSPH()) {
            if (ComHelper.checkPara(sph.getData(Constants._OPENA_TOKEN))) {
                Log.d("islogin---", "获取到了 = true");
                isl = true;
            } else {
                Log.d("islogin---", "没获取到");
                isl = false;
            }
        }
        return isl;
    }

    public void refreshSession(Context context, final int refreshSessionType,
            IAlinkLoginCallback callback) {
        Log.d(TAG, "refreshSession");
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void setInitResultCallback(IAlinkLoginCallback callback) {
        Log.d(TAG, "setInitResultCallback");
    }

    public String getAccountType() {
        Log.d(TAG, "getAccountType");
        return Constants.USER_TYPE;
    }

    /**
     * Stores the context and environment and reports success at once; callback must not be null.
     */
    public void init(Context context, Environment env, IAlinkLoginCallback callback) {
        mContext = context;
        ConfigManager.getInstance().setEnvironment(env);
        callback.onSuccess();
    }

    private void saveToken(com.belderix.tcsmart.bean.Message message) {
        if (getSPH()) {
            sph.addData(Constants._OPENA_TOKEN, message.getToken());
            sph.addData(Constants._OPENA_USER, mUserName);
            Log.d("islogin---", "保存了" + mUserName);
        }
    }

    /**
     * Returns false and leaves sph as it was when mContext is null.
     */
    private boolean getSPH() {
        boolean checkcontext = true;
        Log.d(TAG, "mContext是否存在？" + (mContext != null));
        if (mContext != null) {
            sph = new SharePreHelper(mContext);
            checkcontext = true;
        } else {
            checkcontext = false;
        }
        return checkcontext;
    }

    /**
     * Lets the getters work without a prior login or init.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    private void send2handler(int code, String obj) {
        // The message is queued and handled later on LHandler's thread, not during this call.
        Message msg = new Message();
        msg.what = code;
        msg.obj = obj;
        LHandler.sendMessage(msg);
    }
}

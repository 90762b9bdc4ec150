package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.aliyun.alink.business.login.IAlinkLoginCallback;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.tcsmart.helper.Constants;

import org.junit.Test;

/** The login adaptor sends the stored verification code only when no password is stored. */
public class LoginAdaptorTest extends AppTest {

    @Test
    public void sendsThePasswordWhenOneIsStoredAndElseTheCode() {
        new OpenA().getVerifyCode(PHONE, new FogCallBack() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        waitFor(() -> server.lastCodeSentTo(PHONE) != null);
        String code = server.lastCodeSentTo(PHONE);
        assertEquals(Constants.PASSWORD_ERROR_CODE, login("wrong1", code));
        assertEquals("", sp.getData(Constants._OPENA_TOKEN));
        assertEquals(0, login("", code));
        assertNotEquals("", sp.getData(Constants._OPENA_TOKEN));
    }

    /** Logs in through the login service with what is stored, giving 0 or the failure code. */
    private int login(String password, String code) {
        sp.addData(Constants._OPENA_USER, PHONE);
        sp.addData(Constants._OPENA_PSW, password);
        sp.addData(Constants._OPENA_VERCODE, code);
        final int[] result = {-1};
        AlinkLoginBusiness.getInstance().login(app, new IAlinkLoginCallback() {
            @Override
            public void onSuccess() {
                result[0] = 0;
            }

            @Override
            public void onFailure(int code, String message) {
                result[0] = code;
            }
        });
        waitFor(() -> result[0] != -1);
        return result[0];
    }
}

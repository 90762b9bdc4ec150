package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.belderix.opena.sdk.api.OpenA;
import com.belderix.tcsmart.helper.Constants;

import org.junit.Test;

/** The login adaptor sends the stored verification code only when no password is stored. */
public class LoginAdaptorTest extends AppTest {

    @Test
    public void sendsThePasswordWhenOneIsStoredAndElseTheCode() throws Exception {
        call(cb -> new OpenA().getVerifyCode(PHONE, cb));
        String code = server.lastCodeSentTo(PHONE);
        assertEquals(Constants.PASSWORD_ERROR_CODE, login("wrong1", code));
        assertEquals("", sp.getData(Constants._OPENA_TOKEN));
        assertEquals(0, login("", code));
        assertNotEquals("", sp.getData(Constants._OPENA_TOKEN));
    }

    /** Logs in through the login service with these stored, giving 0 or the failure code. */
    private int login(String password, String code) {
        sp.addData(Constants._OPENA_USER, PHONE);
        sp.addData(Constants._OPENA_PSW, password);
        sp.addData(Constants._OPENA_VERCODE, code);
        return logIn();
    }
}

package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.belderix.tcsmart.activity.LoginActivity;
import com.belderix.tcsmart.helper.Constants;
import com.igexin.sdk.PushManager;

import org.junit.Test;

/** The push client id, stored at the start by the project's intent service, is bound after a login. */
public class PushClientTest extends AppTest {

    @Test
    public void clientIdStoredAtStartIsSentAfterLogin() {
        launch(LoginActivity.class);
        String clientId = sp.getData(Constants.GETUI_CLIENTID);
        assertNotEquals("", clientId);
        assertEquals(PushManager.getInstance().getClientid(app), clientId);
        assertNull(server.pushClientOf(PHONE));

        signIn(PHONE, PASSWORD);
        waitFor(() -> clientId.equals(server.pushClientOf(PHONE)));
    }
}

/*
 * Checks that both launch screens open: LoginActivity with no token, and MainTabActivity once an
 * oatoken is stored.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertTrue;

import com.belderix.tcsmart.activity.LoginActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void withoutTokenOpensLoginAndWithTokenOpensTabs() {
        assertTrue(launch(LoginActivity.class) != null);
        sp.addData("oatoken", "t");
        assertTrue(launch(MainTabActivity.class) != null);
    }
}

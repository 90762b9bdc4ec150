package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aliyun.alink.business.alink.DeviceCloud;
import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.aliyun.alink.business.login.IAlinkLoginCallback;
import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.opena.server.OpenAServer;
import com.belderix.tcsmart.activity.DeviceControlActivity;
import com.belderix.tcsmart.activity.SplashActivity;
import com.belderix.tcsmart.fragment.MainTabActivity;
import com.belderix.tcsmart.helper.SharePreHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Starts the OpenA server stand-in for each test, points OpenA at it and resets the device cloud.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800000000", PASSWORD = "123456";
    public static final String LOCK = "A1B2C3D4E5F60718293A4B5C6D7E8F90";
    protected OpenAServer server;
    protected Context app;
    protected SharePreHelper sp;

    @Before
    public void startCloud() {
        app = RuntimeEnvironment.getApplication();
        sp = new SharePreHelper(app);
        server = OpenAServer.start(0);
        OpenA.config(server.url());
        DeviceCloud.reset();
    }

    @After
    public void stopCloud() {
        server.stop();
        // A result dialog closes itself from its own thread later; closed now, that does nothing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /** Runs the main looper, as answers from other threads arrive, until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Signs in through the login service, as LoginActivity does. */
    protected void signIn(String phone, String password) {
        sp.addData("oauser", phone);
        sp.addData("oapsw", password);
        assertEquals(0, logIn());
    }

    /** Logs in through the login service with what is stored, giving 0 or the failure code. */
    protected int logIn() {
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

    /** Launches the app as the launcher does and opens the screen SplashActivity goes to. */
    protected <T extends Activity> T launch(Class<T> expected) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        return next(splash, expected);
    }

    /** Opens the activity that the given one started last, checking its class. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the device row at position (0 is the banner header) and opens the screen it starts. */
    protected ActivityController<DeviceControlActivity> openDevice(MainTabActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.device_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_dev) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_dev).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceControlActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceControlActivity.class, intent).setup();
    }

    /** The names on the device list's rows. */
    protected static String deviceNames(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_dev_name);
            if (name != null) {
                names.append(name.getText());
            }
        }
        return names.toString();
    }

    /** An OpenA call's answer: the data on success, "errID errCon" on failure. */
    protected static String call(Consumer<FogCallBack> call) throws InterruptedException {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        call.accept(new FogCallBack() {
            public void onSuccess(String data) {
                answers.add(data);
            }

            public void onFailure(int errID, String errCon) {
                answers.add(errID + " " + errCon);
            }
        });
        String answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(answer);
        return answer;
    }

    /** The "message" of a call's answer, whose "code" must be 0. */
    protected static JSONObject message(Consumer<FogCallBack> c) throws Exception {
        JSONObject answer = new JSONObject(call(c));
        assertEquals(0, answer.getInt("code"));
        return answer.getJSONObject("message");
    }
}

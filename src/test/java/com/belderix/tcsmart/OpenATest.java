/*
 * Exercises the OpenA client's calls against the test server and against a local recorder. The
 * first test signs in with a verification code and runs each write call. It then reads back their
 * effects through the getters, including the unbind and rebind of lock 1 as seen in the message
 * totals. The second test gives one call for each required value left empty or null, and each must
 * answer with the empty code and message. The third test points OpenA at a JDK HttpServer that
 * flattens every request into one string. It checks default values, URL encoding and that only the
 * fields given are sent. The requests queue links the recorder's handler to sent().
 */
package com.belderix.tcsmart;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.DeviceUserInfoParam;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.opena.sdk.helper.MiCOConstParam;
import com.belderix.opena.sdk.helper.UserInfoParam;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class OpenATest extends AppTest {
    /**
     * The answer expected from call() for a refused empty value: the empty code, a space, then the
     * empty message.
     */
    private static final String EMPTY = MiCOConstParam.EMPTYCODE + " " + MiCOConstParam.EMPTY;
    private final OpenA openA = new OpenA();
    /**
     * Filled by the recorder's handler thread and drained by sent(); the blocking queue hands each
     * request across threads.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Test
    public void everyCallReachesTheHostAndReportsThroughFogCallBack() throws Exception {
        // A login with an empty password is refused with EMPTY.
        assertEquals(EMPTY, call(cb -> openA.login(PHONE, "", "app", false, cb)));
        // Asking for a code lets the server record one for PHONE, which the next login sends with
        // the code flag true.
        message(cb -> openA.getVerifyCode(PHONE, cb));
        String token = message(cb -> openA.login(PHONE, server.lastCodeSentTo(PHONE), "app", true, cb))
                .getString("token");
        UserInfoParam user = new UserInfoParam();
        user.nickname = "王五";
        DeviceUserInfoParam lockUser = new DeviceUserInfoParam();
        lockUser.deviceId = LOCK;
        lockUser.userId = "1";
        lockUser.userName = "老王";
        // Each write must answer with a message; the last call logs in with the password set by
        // resetPassword, the first.
        List<Consumer<FogCallBack>> calls = Arrays.asList(
                cb -> openA.resetPassword("abcdef", cb, token),
                cb -> openA.setUserInfo(user, cb, token),
                cb -> openA.setDeviceUserInfo(lockUser, cb, token),
                cb -> openA.putPushStatus(false, cb, token),
                cb -> openA.sendFeedBack("标题", "内容", cb, token),
                cb -> openA.openaPushClient("cid", cb, token),
                cb -> openA.openaUnBindDevice(PHONE, LOCK, cb, token),
                cb -> openA.login(PHONE, "abcdef", "app", false, cb));
        for (Consumer<FogCallBack> c : calls) {
            message(c);
        }
        // The getters read back what the writes stored: the nickname, push status off, and the
        // lock user's new name in the day records.
        assertEquals("王五", message(cb -> openA.getUserInfo(cb, token)).getString("user_name"));
        assertFalse(message(cb -> openA.getPushStatus(cb, token)).getBoolean("accept"));
        assertEquals("老王", message(cb -> openA.getOpenDoorListByDay(LOCK, 7, 1, cb, token))
                .getJSONArray("data").getJSONObject(0).getJSONObject("user").getString("UserName"));
        // After the unbind above the account sees no messages; binding lock 1 again brings back
        // its three.
        assertEquals(0, message(cb -> openA.getMessageList(null, 1, cb, token)).getInt("total"));
        message(cb -> openA.openaBindDevice(PHONE, LOCK, true, cb, token));
        assertEquals(3, message(cb -> openA.getMessageList(LOCK, 1, cb, token)).getInt("total"));
        assertEquals("门锁电量低", message(cb -> openA.getAlarmList(LOCK, 2, 1, 0, cb, token))
                .getJSONArray("data").getJSONObject(0).getString("push_content"));
        assertEquals(2, message(cb -> openA.getBanners(cb, token)).getJSONArray("data").length());
    }

    @Test
    public void emptyRequiredValuesAreRefusedWithEmptyCode() throws Exception {
        // One call for each required value left empty or null: account, app id, phone, token,
        // device, content and the user parameters.
        List<Consumer<FogCallBack>> calls = Arrays.asList(
                cb -> openA.login("", "123456", "app", false, cb),
                cb -> openA.login(PHONE, "123456", null, true, cb),
                cb -> openA.getVerifyCode("", cb),
                cb -> openA.resetPassword("abcdef", cb, ""),
                cb -> openA.getOpenDoorListByDay("", 7, 1, cb, "t"),
                cb -> openA.getAlarmList(LOCK, 2, 1, 0, cb, null),
                cb -> openA.getMessageList(LOCK, 1, cb, ""),
                cb -> openA.setUserInfo(new UserInfoParam(), cb, ""),
                cb -> openA.getUserInfo(cb, null),
                cb -> openA.sendFeedBack("标题", "", cb, "t"),
                cb -> openA.openaPushClient("", cb, "t"),
                cb -> openA.openaBindDevice(PHONE, "", true, cb, "t"),
                cb -> openA.openaUnBindDevice("", LOCK, cb, "t"),
                cb -> openA.setDeviceUserInfo(new DeviceUserInfoParam(), cb, "t"),
                cb -> openA.getBanners(cb, ""),
                cb -> openA.getPushStatus(cb, ""),
                cb -> openA.putPushStatus(true, cb, ""));
        for (Consumer<FogCallBack> c : calls) {
            assertEquals(EMPTY, call(c));
        }
    }

    @Test
    public void callsSendTheirDefaultsEncodedValuesAndOnlyTheFieldsGiven() throws Exception {
        // Port 0 picks a free port on the loopback address.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            // Each request becomes its method, URI, Authorization header and body, joined by
            // single spaces; a missing header prints as null.
            String request = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Authorization")
                    + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Status 200 with length -1 sends no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
            // The request is queued after the exchange is closed, so the client has its answer by
            // the time sent() returns.
            requests.add(request);
        });
        recorder.start();
        // Every following call in this test goes to the recorder, which is stopped in the finally
        // block.
        OpenA.config("http://127.0.0.1:" + recorder.getAddress().getPort() + "/");
        UserInfoParam user = new UserInfoParam();
        user.avatar = "a.png";
        user.gender = 0;
        user.age = 30;
        user.birthday = "1990-01-02";
        user.city = "杭州";
        user.nickname = "王五";
        DeviceUserInfoParam lockUser = new DeviceUserInfoParam();
        lockUser.deviceId = LOCK;
        lockUser.userName = "老王";
        try {
            // Account and password are URL-encoded: plus as %2B, space as +, ampersand as %26;
            // with no token the header reads null and the body is empty.
            assertEquals("GET /api/get_token?account=%2B86+138&password=a%26b&app_id=app null ",
                    sent(() -> openA.login("+86 138", "a&b", "app", false, null)));
            // With the code flag true the second argument goes out as verify_code instead of
            // password.
            assertEquals("GET /api/get_token?account=" + PHONE + "&verify_code=123456&app_id=app null ",
                    sent(() -> openA.login(PHONE, "123456", "app", true, null)));
            // Days 0 and page 0 are sent as the defaults 7 and 1.
            assertEquals("GET /api/user/device_days_record?device=" + LOCK + "&days=7&page=1 t ",
                    sent(() -> openA.getOpenDoorListByDay(LOCK, 0, 0, null, "t")));
            // The three zero arguments become push_type 2, page 1 and status 0.
            assertEquals("GET /api/user/device/message?device_id=" + LOCK + "&push_type=2&page=1&status=0 t ",
                    sent(() -> openA.getAlarmList(LOCK, 0, 0, 0, null, "t")));
            // With no device the query holds only the page, and page 0 becomes 1.
            assertEquals("GET /api/user/device/message?page=1 t ", sent(() -> openA.getMessageList(null, 0, null, "t")));
            // Here the device id follows the page, unlike in the getAlarmList query.
            assertEquals("GET /api/user/device/message?page=2&device_id=" + LOCK + " t ",
                    sent(() -> openA.getMessageList(LOCK, 2, null, "t")));
            // An empty UserInfoParam sends an empty JSON object, since unset fields are left out.
            assertEquals("PUT /api/user/message t {}", sent(() -> openA.setUserInfo(new UserInfoParam(), null, "t")));
            // Each set field maps to its user_ key in this order, and gender 0 is sent because it
            // was set.
            assertEquals("PUT /api/user/message t {\"user_avatar\":\"a.png\",\"user_sex\":0,\"user_age\":30,"
                    + "\"user_birthday\":\"1990-01-02\",\"user_city\":\"杭州\",\"user_name\":\"王五\"}",
                    sent(() -> openA.setUserInfo(user, null, "t")));
            // Only UserName was set, yet UserType 2 is added, and the device id goes in the path
            // rather than the body.
            assertEquals("PUT /api/user/device_user/" + LOCK + " t {\"UserName\":\"老王\",\"UserType\":\"2\"}",
                    sent(() -> openA.setDeviceUserInfo(lockUser, null, "t")));
            // A null title is sent as an empty string.
            assertEquals("POST /api/user/feedback t {\"feedback_title\":\"\",\"feedback_content\":\"内容\"}",
                    sent(() -> openA.sendFeedBack(null, "内容", null, "t")));
            // The admin flag false is sent as 0.
            assertEquals("POST /api/user/device/bind t {\"phone\":\"" + PHONE + "\",\"device_id\":\"" + LOCK + "\",\"admin\":0}",
                    sent(() -> openA.openaBindDevice(PHONE, LOCK, false, null, "t")));
        } finally {
            recorder.stop(0);
        }
    }

    /** What reached the recorder for the call: method, path and query, Authorization and body. */
    private String sent(Runnable call) throws InterruptedException {
        // Runs the call with its null callback and returns the first request queued within ten
        // seconds, or null if none came.
        call.run();
        return requests.poll(10, TimeUnit.SECONDS);
    }
}

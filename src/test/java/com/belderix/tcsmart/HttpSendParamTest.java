/*
 * Checks how OpenA reports failed HTTP exchanges through FogCallBack. An unknown token must give
 * errID 401 for four different calls. A host where nothing listens must give
 * MiCOConstParam.EXCEPTIONCODE for three calls. The failure helper collects every callback answer
 * in a queue and requires exactly one answer per call.
 */
package com.belderix.tcsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belderix.opena.sdk.api.OpenA;
import com.belderix.opena.sdk.helper.FogCallBack;
import com.belderix.opena.sdk.helper.MiCOConstParam;
import com.belderix.opena.server.OpenAServer;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class HttpSendParamTest extends AppTest {
    private final OpenA openA = new OpenA();

    /** The errID of the one answer the call reports (0 for a success). */
    private static int failure(Consumer<FogCallBack> call) throws InterruptedException {
        // A blocking queue lets a callback on any thread hand its answer to the test thread.
        BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
        call.accept(new FogCallBack() {
            public void onSuccess(String data) {
                errors.add(0);
            }

            public void onFailure(int errID, String errCon) {
                errors.add(errID);
            }
        });
        // Allows up to ten seconds for the first answer; a success is recorded as 0.
        Integer errID = errors.poll(10, TimeUnit.SECONDS);
        assertNotNull(errID);
        // A further 200 ms with nothing queued checks that the call answered only once, not twice
        // or with both success and failure.
        assertNull(errors.poll(200, TimeUnit.MILLISECONDS));
        return errID;
    }

    @Test
    public void anHttpErrorStatusReachesOnFailureForGetPutPostAndDelete() throws Exception {
        // The token "unknown" must be rejected by the server with 401.
        assertEquals(401, failure(cb -> openA.getUserInfo(cb, "unknown")));
        assertEquals(401, failure(cb -> openA.putPushStatus(true, cb, "unknown")));
        assertEquals(401, failure(cb -> openA.sendFeedBack("", "内容", cb, "unknown")));
        assertEquals(401, failure(cb -> openA.openaUnBindDevice(PHONE, LOCK, cb, "unknown")));
    }

    @Test
    public void anUnreachableHostGivesExceptionCodeForGetPutAndDelete() throws Exception {
        // Port 0 takes a free port; pointing OpenA at it and then stopping the server leaves a URL
        // where connections fail.
        OpenAServer stopped = OpenAServer.start(0);
        OpenA.config(stopped.url());
        stopped.stop();
        assertEquals(MiCOConstParam.EXCEPTIONCODE, failure(cb -> openA.getBanners(cb, "t")));
        assertEquals(MiCOConstParam.EXCEPTIONCODE, failure(cb -> openA.putPushStatus(true, cb, "t")));
        assertEquals(MiCOConstParam.EXCEPTIONCODE, failure(cb -> openA.openaUnBindDevice(PHONE, LOCK, cb, "t")));
    }
}

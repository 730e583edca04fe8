/*
 * Runs GoogleDelegate's pay flow against the billing stub, with a local HTTP server standing in
 * for the order's notify URL. For a paid purchase, it checks that the purchase is posted to the
 * server, consumed and tracked through AppsFlyer. For an unpaid or incomplete order, it checks
 * that nothing is posted. The server thread and the main looper both play a part: notify posts run
 * off the main thread, while billing answers run only when the looper is idled.
 */
package com.meldato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AFInAppEventParameterName;
import com.meldato.third.PayInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleDelegateTest {
    private final GoogleDelegate delegate = new GoogleDelegate();
    private final List<String> posts = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private Activity activity;

    @Before
    public void startNotifyServerAndActivity() throws Exception {
        // Port 0 picks a free port, and order() reads the actual one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notify", exchange -> {
            // The handler runs on the server's thread, which is why posts is a synchronized list.
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Every request is answered with 200 and the body "success".
            byte[] body = "success".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        delegate.onActivity(activity);
        // Idling runs the setup answer that the billing stub posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopNotifyServer() {
        server.stop(0);
    }

    private PayInfo pay(String order) throws Exception {
        PayInfo payInfo = new PayInfo(new JSONObject(order));
        delegate.onThirdPay(payInfo);
        shadowOf(Looper.getMainLooper()).idle();
        return payInfo;
    }

    private String order() {
        return "{\"code\":\"coins_60\",\"orderID\":\"A1001\",\"price\":1250,\"propName\":\"60 coins\","
                + "\"notifyUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/notify\"}";
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void paidPurchaseIsNotifiedThenConsumedAndTracked() throws Exception {
        // Arms the stub so that the next flow ends OK with one purchase.
        BillingClient.payNextPurchase();
        assertNull(pay(order()).failMessage);
        // Polls up to 200 × 50 ms = 10 s, because tracking happens only after the notify post
        // completes off the main thread.
        for (int i = 0; i < 200 && !logged("AppsFlyer", "trace purchase"); i++) {
            Thread.sleep(50);
        }
        // Idling runs the consume answer that the stub posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("GoogleDelegate", "consume success"));
        assertEquals(1, posts.size());
        Map<String, String> form = new HashMap<>();
        // The body is read as a URL-encoded form: split on "&", key before the first "=", value
        // URL-decoded.
        for (String pair : posts.get(0).split("&")) {
            form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        assertEquals("A1001", form.get("orderId"));
        // "purcharse_data" carries the store's purchase JSON under the key spelled as the delegate
        // sends it.
        assertEquals("coins_60", new JSONObject(form.get("purcharse_data")).getString("productId"));
        assertNotNull(form.get("purcharse_sign"));
        // A price of 1250 yields revenue 12.5, so the order's price is in hundredths.
        assertTrue(logged("AppsFlyer", AFInAppEventParameterName.REVENUE + "=12.5"));
        assertTrue(logged("AppsFlyer", AFInAppEventParameterName.CURRENCY + "=CNY"));
    }

    @Test
    public void unpaidFlowPostsNothingAndBadOrderStartsNoPurchase() throws Exception {
        assertNull(pay(order()).failMessage);
        // The stub starts its purchase screen even when it then cancels the flow.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Waiting 500 ms shows that no late post arrives for the cancelled flow.
        Thread.sleep(500);
        assertTrue(posts.isEmpty());

        // An order lacking price and notifyUrl fails with this exact message, and no purchase
        // screen starts.
        assertEquals("站点支付参数错误", pay("{\"code\":\"coins_60\",\"orderID\":\"A1002\"}").failMessage);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

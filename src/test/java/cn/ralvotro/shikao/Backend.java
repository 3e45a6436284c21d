/*
 * Shared test helpers that start the local BackendServer once per JVM and register and log in
 * fresh users over HTTP with OkHttp. They also fetch JSON replies parsed with fastjson and wait on
 * the Robolectric main looper for the app's asynchronous work. The server must be started before
 * any request; register calls start, and login goes through register, so tests only need to call
 * login. The port comes from the system property shikao.base.url, the base the build gives the
 * app.
 */
package cn.ralvotro.shikao;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.utils.VipUserCache;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The backend stand-in for tests: started once, on the port of the shikao.base.url that the
 * build gives the app; and a wait for the app's answers, which arrive on the main looper.
 */
public final class Backend {

    /**
     * Created lazily by start and kept for the rest of the JVM.
     */
    private static BackendServer server;
    /**
     * Each newPhone call increments before reading, so the first number is 13900000001 and every
     * registration in a run gets a phone not used before.
     */
    private static final AtomicLong phones = new AtomicLong(13900000000L);
    private static final OkHttpClient http = new OkHttpClient();

    private Backend() {
    }

    public static synchronized BackendServer start() {
        // Because the method is synchronized, concurrent first calls still start only one server;
        // an IOException while starting becomes an unchecked failure.
        if (server == null) {
            try {
                server = BackendServer.start(URI.create(System.getProperty("shikao.base.url")).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** A JSON answer of the stand-in, fetched as the app would. */
    public static JSONObject get(String url) {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            // Reads the body as a string and parses it; try-with-resources closes the response.
            return JSON.parseObject(response.body().string());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new user, registered with the stand-in, whose id and phone the app keeps as after a login. */
    public static String login(Context context) {
        String phone = register();
        // Logs in with a GET carrying phone and password in the query and takes data.id from the
        // reply.
        String id = get(Constants.LOGIN + "?phone=" + phone + "&password=secret1").getJSONObject("data").getString("id");
        // Stores the id and phone as the app's login would, so screens opened later see a
        // logged-in user.
        VipUserCache.setUserId(context, id);
        VipUserCache.setPhone(context, phone);
        return id;
    }

    /** A new phone number registered with the stand-in, its password secret1. */
    public static String register() {
        start();
        String phone = newPhone();
        try (Response ignored = http.newCall(new Request.Builder().url(Constants.REGIST)
                .post(new FormBody.Builder().add("phone", phone).add("password", "secret1").build()).build()).execute()) {
            return phone;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String newPhone() {
        return String.valueOf(phones.incrementAndGet());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(BooleanSupplier condition) {
        // Each pass idles the main looper so posted callbacks from network replies run, then
        // checks the condition. The timeout assertion comes after the check, so a condition met on
        // the final pass still passes. The 20 ms sleep gives background threads time to deliver.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // On interrupt, the flag is set again and the method returns even though the
                // condition hasn't held.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}

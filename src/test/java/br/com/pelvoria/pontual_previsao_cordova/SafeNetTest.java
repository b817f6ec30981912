/*
 * Robolectric tests of the SafeNet plugin's performPost against a local HTTP server started fresh
 * for each test. The server records the request body and echoes it back encrypted, so a correct
 * plugin returns exactly the JSON it posted; special paths give a reply without the encrypted
 * field or an HTTP 500. Results are checked through Cordova's callback script: status 1 for OK, 9
 * for ERROR, 7 for INVALID_ACTION.
 */
package br.com.pelvoria.pontual_previsao_cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the app's API on 127.0.0.1: it answers what it is sent, encrypted as SafeNet expects. */
@RunWith(RobolectricTestRunner.class)
public class SafeNetTest {
    private HttpServer server;
    private String url;
    /**
     * Written on the server's thread and read by the test thread, hence volatile.
     */
    private volatile String received;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into url after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // /plain answers valid JSON without a crypto field; /fail still sends the encrypted
            // echo but with status 500.
            String reply = path.equals("/plain") ? "{\"other\":1}" : "{\"crypto\":\"" + encrypt(received) + "\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String encrypt(String plain) {
        try {
            byte[] secret = "YOUR_SECRET_KEY_".getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new IvParameterSpec(secret));
            // The body goes through the same cipher twice, with the key bytes also used as IV,
            // before Base64; SafeNet must reverse this for the plain-text check to pass.
            return Base64.getEncoder().encodeToString(cipher.doFinal(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String post(Page page, String path) throws Exception {
        // A null path sends an empty url, which the plugin refuses.
        String args = "[{\"url\":\"" + (path == null ? "" : url + path) + "\",\"body\":{\"city\":\"Recife\"}}]";
        return page.answer(page.exec("SafeNet", "performPost", args));
    }

    /**
     * Counts live Volley NetworkDispatcher threads, to see whether a request leaves extra ones
     * behind.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void postsTheBodyAndAnswersThePlainText() throws Exception {
        String js = post(new Page(), "/api");

        assertEquals("Recife", new JSONObject(received).getString("city"));
        assertTrue(js, js.contains(",true,1,[" + JSONObject.quote(received) + "]"));
    }

    @Test
    public void answersErrors() throws Exception {
        Page page = new Page();

        String js = post(page, "/plain");
        assertTrue(js, js.contains(",false,9,[\"Invalid json format!\"]"));
        long dispatchers = dispatchers();
        js = post(page, "/fail");
        assertTrue(js, js.contains(",false,9,[\"com.android.volley.ServerError\"]"));
        // The count before and after the 500 reply must match, so a server error leaves no extra
        // dispatcher threads running.
        assertEquals(dispatchers, dispatchers());
        js = post(page, null);
        assertTrue(js, js.contains(",false,7,"));
    }
}

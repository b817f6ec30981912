/*
 * Test helper: each Page builds and starts its own MainActivity and opens the bridge, so plugin
 * calls made through exec come back as scripts the web view evaluates, which answer waits for.
 */
package br.com.pelvoria.pontual_previsao_cordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

/** Plays the app's web page: launches MainActivity, opens Cordova's bridge as cordova.js does, calls plugins. */
public final class Page {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final SystemWebView view = activity.findViewById(100);
    public final CordovaWebView webView = view.getCordovaWebView();
    private int calls;

    public Page() {
        // cordova.js's gap_init prompt; 3 is the eval bridge mode, which answers through evaluateJavascript.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "https://localhost/index.html", "", "gap_init:3",
                new JsPromptResult(result -> { }));
    }

    public String exec(String service, String action, String args) {
        // One counter serves all services on a Page, so the third exec, if it goes to
        // Notification, gets Notification3; answer matches the id in quotes, so 'SafeNet1' is not
        // confused with 'SafeNet10'.
        String callbackId = service + ++calls;
        webView.getPluginManager().exec(service, action, callbackId, args);
        return callbackId;
    }

    /** Runs the main looper until the web view has evaluated the answer to callbackId, and returns that script. */
    public String answer(String callbackId) throws InterruptedException {
        // Polls up to 400 times with 25 ms sleeps, about ten seconds, because answers may arrive
        // after exec returns; only the latest script is kept, so a later answer can hide an
        // earlier one.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(view).getLastEvaluatedJavascript();
            if (js != null && js.contains("'" + callbackId + "'")) return js;
            Thread.sleep(25);
        }
        throw new AssertionError("no answer to " + callbackId);
    }
}

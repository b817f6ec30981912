/*
 * Exposes a Cordova action, performPost, that posts a JSON body through Volley and passes the
 * JavaScript caller the decrypted text of the reply's "crypto" field. execute hands the action to
 * performPost, which reads url and body and calls post. post reuses one queue until onDestroy
 * stops it, and decrypt turns the Base64 field into text. Every failure reaches the caller as an
 * error string.
 */
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeNet extends CordovaPlugin {
    /**
     * Used as both the AES key and the CBC IV in decrypt, so its UTF-8 bytes must number exactly
     * 16; any other length makes init throw, and every reply then fails as an invalid crypto
     * format.
     */
    private String secret = "YOUR_SECRET_KEY_";
    private RequestQueue queue;

    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {
        // Any action other than performPost leaves this false, which Cordova treats as an unknown
        // action.
        boolean result = false;
        if ("performPost".equals(action)) {
            // action correspondente ao método que será executado pelo js.
            result = performPost(data, callbackContext);
        }
        return result;
    }

    private boolean performPost(JSONArray data, final CallbackContext callbackContext) throws JSONException {
        // getJSONObject and getString throw JSONException when the first argument, url or body is
        // missing, so such calls fail here and never reach post.
        JSONObject options = data.getJSONObject(0);
        final String url = options.getString("url");
        JSONObject body = options.getJSONObject("body");

        if (url != null && !url.isEmpty()) {
            this.post(url, body, callbackContext);
            return true;
        } else {
            return false;
        }
    }

    private void post(final String url, JSONObject body, final CallbackContext callbackContext) throws JSONException {
        // Created on the first request and then reused, so all posts share one queue.
        if (this.queue == null)
            this.queue = Volley.newRequestQueue(cordova.getActivity().getApplicationContext());

        // Request a JSON object response from the provided URL.

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without a crypto field lands in the JSONException branch; a
                            // value that can't be decoded or decrypted makes decrypt return null.
                            String text = decrypt(response.getString("crypto"));
                            if (text != null)
                                callbackContext.success(text);
                            else
                                callbackContext.error("Invalid crypto format!");
                        } catch (JSONException e) {
                            callbackContext.error("Invalid json format!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses are reported with the VolleyError's
                // text.
                callbackContext.error(error.toString());
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroy() {
        if (this.queue != null)
            this.queue.stop();
    }

    private String decrypt(String crypto) {
        try {
            byte[] decodedValue = Base64.decode(crypto, Base64.DEFAULT);

            //getInstance da classe Cipher passando o algoritmo utilizado,AES, CBC e Padding.
            Cipher descriptografa = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //Criação da chave e do IV, ambos a partir do segredo.
            SecretKeySpec chaveSecreta = new SecretKeySpec(this.secret.getBytes("UTF-8"), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(this.secret.getBytes("UTF-8"));
            //Inicialização do processo de descriptografar(DECRYPT_MODE) com a chave.
            descriptografa.init(Cipher.DECRYPT_MODE, chaveSecreta, ivSpec);
            //a descriptografia é aplicada duas vezes sobre o valor decodificado.
            byte[] descriptografada = descriptografa.doFinal(descriptografa.doFinal(decodedValue));

            return new String(descriptografada, "UTF-8"); //metodo que devolve um objeto do tipo string na forma descriptografa.

        } catch (Exception ex) {
            // Bad Base64, bad padding or a bad key all end here, and post turns null into the
            // crypto format error.
            return null;
        }
    }
}

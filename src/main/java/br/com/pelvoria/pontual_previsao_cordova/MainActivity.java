/*
 * Starts the app as a Cordova activity that, once Cordova's own setup has run, opens the
 * configured start page.
 */
package br.com.pelvoria.pontual_previsao_cordova;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl vem do <content src> de res/xml/config.xml.
        loadUrl(launchUrl);
    }
}

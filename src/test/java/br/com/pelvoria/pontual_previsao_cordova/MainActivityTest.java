/*
 * Checks that launching MainActivity registers both plugins declared in config.xml, loads the
 * local start page and ships the notification icon.
 */
package br.com.pelvoria.pontual_previsao_cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.core.content.ContextCompat;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithBothPluginsFromConfigXml() {
        Page page = new Page();
        PluginManager plugins = page.webView.getPluginManager();

        // SafeNet sits in the default package, so its full class name is just SafeNet, while
        // Notification lives in br.com.pelvoria.
        assertEquals("SafeNet", plugins.getPlugin("SafeNet").getClass().getName());
        assertTrue(plugins.getPlugin("Notification") instanceof br.com.pelvoria.Notification);
        assertEquals("https://localhost/index.html", page.webView.getUrl());
        assertNotNull(ContextCompat.getDrawable(page.activity, R.drawable.icon_48_mdpi));
    }
}

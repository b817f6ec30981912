/*
 * Robolectric tests for the Notification plugin's display mode and for how
 * MyFirebaseMessagingService routes push messages by that mode. Calls go through a Page, and
 * results are read as the JavaScript the web view last evaluated. Notification.mode is static and
 * shared, so each test sets the mode it needs first.
 */
package br.com.pelvoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import br.com.pelvoria.pontual_previsao_cordova.MainActivity;
import br.com.pelvoria.pontual_previsao_cordova.Page;
import br.com.pelvoria.pontual_previsao_cordova.R;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * A null mode sends an empty argument array instead of an object, to check that a missing
     * argument leaves the mode as it was; the mode is spliced into the JSON unescaped.
     */
    private static String updateMode(Page page, String mode) {
        return page.exec("Notification", "updateMode", mode == null ? "[]" : "[{\"mode\":\"" + mode + "\"}]");
    }

    /**
     * Builds a message as Firebase delivers one, with the notification title, body and channel as
     * Bundle keys.
     */
    private static RemoteMessage message(String title, String body, String channel) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        data.putString("gcm.n.android_channel_id", channel);
        return new RemoteMessage(data);
    }

    @Test
    public void updateModeTakesTheThreeModesAndRefusesOthers() throws Exception {
        Page page = new Page();
        for (String mode : new String[] {"InApp", "NBar", "None"}) {
            updateMode(page, mode);
            assertEquals(mode, Notification.mode);
        }
        updateMode(page, "NBar");
        // Status 7 in Cordova's callback script is INVALID_ACTION, so an unknown mode is refused
        // and, as the later check shows, NBar is kept.
        assertTrue(page.answer(updateMode(page, "Popup")).contains(",false,7,"));
        updateMode(page, null);
        assertEquals("NBar", Notification.mode);
    }

    @Test
    public void pushMessageIsShownAsTheModeSays() throws Exception {
        Page page = new Page();
        MyFirebaseMessagingService service = new MyFirebaseMessagingService();
        NotificationManager manager = page.activity.getSystemService(NotificationManager.class);
        ShadowNotificationManager bar = shadowOf(manager);

        String answer = page.answer(updateMode(page, "None"));
        service.onMessageReceived(message("Chuva", "Amanha", "previsao"));
        // The service's work is only seen after the main looper runs; with None nothing reaches
        // the bar and no script is evaluated, so the last script is still the updateMode answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bar.size());
        assertEquals(answer, shadowOf(page.view).getLastEvaluatedJavascript());

        updateMode(page, "NBar");
        service.onMessageReceived(message("Chuva", "Amanha", "previsao"));
        // An empty Bundle carries no notification, so it must add nothing to the bar.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        // A second service instance still gets the next id, 2, so numbering is not per instance;
        // its null channel must be replaced by a channel that exists.
        new MyFirebaseMessagingService().onMessageReceived(message("Sol", "Hoje", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, bar.size());
        android.app.Notification first = bar.getNotification(1);
        assertEquals("Chuva", first.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Amanha", first.extras.getString(android.app.Notification.EXTRA_TEXT));
        assertEquals("previsao", first.getChannelId());
        assertEquals(R.drawable.icon_48_mdpi, first.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        android.app.Notification second = bar.getNotification(2);
        assertEquals("Sol", second.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertNotNull(manager.getNotificationChannel(second.getChannelId()));

        updateMode(page, "InApp");
        service.onMessageReceived(message("Vento", "Forte", "previsao"));
        shadowOf(Looper.getMainLooper()).idle();
        // InApp hands the message to the plugin's JavaScript module with only title and body, and
        // the bar count stays at 2.
        assertEquals("cordova.require('cordova-plugin-notification.Notification').onMessageReceived("
                + "{\"title\":\"Vento\",\"body\":\"Forte\"}, msg_show);", shadowOf(page.view).getLastEvaluatedJavascript());
        assertEquals(2, bar.size());
    }
}

/*
 * Receives FCM messages and forwards only those carrying a notification payload to
 * Notification.onMessageReceived, tagging each with an id from a shared counter.
 */
package br.com.pelvoria;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    static int message_id = -1;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        try {
            if (message.getNotification() != null)
                Notification.onMessageReceived(message.getNotification(), MyFirebaseMessagingService.getMessageId());
        } catch (JSONException e) {
            Log.e("MyFirebaseMessagingS", "Erro ao exibir mensagem", e);
        }
    }

    private static synchronized int getMessageId() {
        // Starts from -1, so ids run 0, 1, 2; synchronized keeps concurrent messages from getting
        // the same id.
        return ++MyFirebaseMessagingService.message_id;
    }
}

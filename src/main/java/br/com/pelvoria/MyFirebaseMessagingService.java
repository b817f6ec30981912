package br.com.pelvoria;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    int message_id = -1;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        try {
            Notification.onMessageReceived(message.getNotification(), this.getMessageId());
        } catch (JSONException e) {
            Log.e("MyFirebaseMessagingS", "Erro ao exibir mensagem", e);
        }
    }

    private synchronized int getMessageId() {
        return ++this.message_id;
    }
}

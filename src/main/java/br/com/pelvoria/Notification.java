/*
 * Decides how an incoming push reaches the user, by a mode chosen from JavaScript: InApp passes
 * title and body into the page, NBar posts a system notification, and None drops it. Both pieces
 * of state are static so the messaging service, which holds no plugin instance, can use them;
 * initialize stores the WebView and updateMode sets the mode. Until initialize has run,
 * onMessageReceived ignores every message. Display work is posted to the main looper, the thread
 * the WebView and notifications are driven from.
 */
package br.com.pelvoria;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.com.pelvoria.pontual_previsao_cordova.MainActivity;
import br.com.pelvoria.pontual_previsao_cordova.R;

import com.google.firebase.messaging.RemoteMessage;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends CordovaPlugin {
    /**
     * Holds the WebView of the plugin instance initialized last; its context builds the intents
     * and notifications.
     */
    protected static CordovaWebView mCachedWebView;
    protected static String mode = "None";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Notification.mCachedWebView = webView;
    }

    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {
        if ("updateMode".equals(action)) {
            // An empty argument array returns false without calling back.
            if (data.length() > 0)
                return this.updateMode(data.getJSONObject(0), callbackContext);
            return false;
        }
        return false;
    }

    private boolean updateMode(JSONObject opts, final CallbackContext callbackContext) throws JSONException {
        String newMode = opts.getString("mode");

        // Any other value keeps the current mode and returns false.
        if ("InApp".equals(newMode) || "NBar".equals(newMode) || "None".equals(newMode)) {
            Notification.mode = newMode;
            callbackContext.success();
            return true;
        }

        return false;
    }

    private static void showNotification(final RemoteMessage.Notification notificationMessage, int messageId) {
        if (Notification.mCachedWebView == null)
            return;

        Context ctx = Notification.mCachedWebView.getContext();

        Intent intent = new Intent(ctx, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // that opens MainActivity over its parent stack.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = notificationMessage.getChannelId();
        if (channelId == null) {
            // A push without a channel goes to the channel that FCM itself uses for it.
            channelId = "fcm_fallback_notification_channel";
            // Channels exist only from Android O; creating an existing channel again with the same
            // values changes nothing, so doing it for each message leaves it as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ctx.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channelId,
                        ctx.getString(com.google.firebase.messaging.R.string.fcm_fallback_notification_channel_label),
                        NotificationManager.IMPORTANCE_DEFAULT));
        }

        // setAutoCancel(false) keeps the notification in the bar after the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId)
                .setContentTitle(notificationMessage.getTitle())
                .setContentText(notificationMessage.getBody())
                .setSmallIcon(R.drawable.icon_48_mdpi)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        // Each distinct messageId makes a separate entry; reusing an id would replace the earlier
        // one.
        notificationManager.notify(messageId, builder.build());
    }

    private static void showJavascriptNotification(final RemoteMessage.Notification notificationMessage) throws JSONException {
        JSONObject notification = new JSONObject();
        notification.put("title", notificationMessage.getTitle());
        // JSONObject.put removes the key when the value is null, so a push without a body reaches
        // the page with no body field.
        notification.put("body", notificationMessage.getBody());

        String notificationStr = notification.toString();

        // The JSON text is spliced into the script as an object literal, and msg_show is resolved
        // in the page's own scope.
        Notification.mCachedWebView.getEngine().evaluateJavascript(
            "cordova.require('cordova-plugin-notification.Notification').onMessageReceived(" + notificationStr + ", msg_show);",
            null
        );
    }

    private static void runHandler(Runnable run) {
        Looper looper = Notification.mCachedWebView.getContext().getMainLooper();
        new Handler(looper).post(run);
    }

    public static void onMessageReceived(final RemoteMessage.Notification notificationMessage, final int messageId) throws JSONException {
        if (Notification.mCachedWebView == null)
            return;

        // The mode is read when the message arrives, so changing it later does not affect a
        // message already posted to the handler.
        if ("InApp".equals(Notification.mode)) {
            Notification.runHandler(new Runnable() {
                @Override
                public void run() {
                    try {
                        Notification.showJavascriptNotification(notificationMessage);
                    } catch (JSONException e) {
                        Log.e("Notification", "Deu errado", e);
                    }
                }
            });
        } else if ("NBar".equals(Notification.mode)) {
            Notification.runHandler(new Runnable() {
                @Override
                public void run() {
                    Notification.showNotification(notificationMessage, messageId);
                }
            });
        }
    }
}

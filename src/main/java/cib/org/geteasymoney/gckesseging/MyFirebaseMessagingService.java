/*
 * Receives push tokens and messages. A new token is saved in preferences and announced by local
 * broadcast. A message is first offered to in-app receivers by local broadcast. If none takes it,
 * the message is appended to a JSON queue in preferences and shown as a system notification.
 */
package cib.org.geteasymoney.gckesseging;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cib.org.geteasymoney.gckesseging.util.NotificationUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        // The token is saved under "regId" in "ah_firebase" so it outlives the process. The
        // broadcast reaches only receivers registered at that moment.
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).apply();
        Intent intent = new Intent("registrationComplete");
        intent.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Map.get returns null for a missing title or message, and that null is passed on as is.
        Map<String, String> data = message.getData();
        String title = data.get("title");
        String text = data.get("message");
        // "null" is how the app marks a message without an image
        String image = data.getOrDefault("image", "null");

        Intent intent = new Intent("pushNotification");
        intent.putExtra("title", title);
        intent.putExtra("message", text);
        intent.putExtra("image", image);
        // true only while MainActivity is resumed and has its receiver registered
        if (LocalBroadcastManager.getInstance(this).sendBroadcast(intent)) {
            return;
        }

        // Stored in the shape MainActivity.show_push_messages reads: {"0":[{title,message,image}], "1":[...]}
        SharedPreferences pref = getSharedPreferences("mesage-background", MODE_PRIVATE);
        try {
            // When nothing is stored yet, the queue starts as an empty object.
            JSONObject stored = new JSONObject(pref.getString("json", "{}"));
            JSONObject item = new JSONObject();
            item.put("title", title);
            item.put("message", text);
            item.put("image", image);
            // Keys are consecutive indexes taken from the current entry count, each holding a
            // one-element array. For example, with "0" and "1" stored, the new item goes under
            // "2".
            stored.put(Integer.toString(stored.length()), new JSONArray().put(item));
            pref.edit().putString("json", stored.toString()).apply();
        } catch (JSONException e) {
            // A JSON error skips storing, but the notification below is still shown.
            Log.e(TAG, "" + e);
        }
        // Only reached when no receiver took the broadcast, so the system notification appears
        // only while the app isn't listening.
        NotificationUtils.showNotificationMessage(getApplicationContext(), title, text);
    }
}

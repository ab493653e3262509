/*
 * Posts and clears the app's push notifications. Every call reuses one channel and the fixed id
 * 100. A newer message therefore replaces the one already shown instead of stacking, and tapping
 * it opens MainActivity.
 */
package cib.org.geteasymoney.gckesseging.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.activities.MainActivity;

public class NotificationUtils {
    private static final String CHANNEL_ID = "push_messages";
    private static final int NOTIFICATION_ID = 100;

    public static void showNotificationMessage(Context context, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26). Creating one with an existing id does not
        // add a second channel, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the context may not be an activity. CLEAR_TOP brings an
        // existing MainActivity forward and finishes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 makes every notification share one PendingIntent. IMMUTABLE declares the
        // mutability that Android 12 and later require.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.noimage)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification of this app, not only the one posted above.
        manager.cancelAll();
    }
}

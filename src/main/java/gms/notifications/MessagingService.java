/*
 * Turns incoming Firebase messages that carry a notification payload into local notifications.
 * Data-only messages are ignored.
 */
package gms.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message.getNotification() != null) {
            RemoteMessage.Notification notification = message.getNotification();
            // A zero delay makes the alarm fire immediately. Id 0 means all such messages share
            // one pending alarm, so a second message that arrives before it fires replaces the
            // first.
            NotificationScheduler.scheduleNotification(
                    notification.getTitle(),
                    notification.getBody(),
                    0, 0
            );
        }
    }
}

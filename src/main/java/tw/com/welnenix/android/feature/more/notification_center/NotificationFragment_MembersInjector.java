package tw.com.welnenix.android.feature.more.notification_center;

import app.notification.NotificationRepository;

/**
 * Sets the repository field of NotificationFragment directly, so that field must not be private.
 */
public abstract class NotificationFragment_MembersInjector implements dagger.MembersInjector {
  public static void injectNotificationRepository(NotificationFragment instance, NotificationRepository repository) {
    // A plain field write with no null check, and a second call replaces the earlier repository.
    instance.notificationRepository = repository;
  }
}

// Stand-in for the JPush SDK's NotificationMessage (not served by any registry): a received notification; the app reads its extras JSON.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}

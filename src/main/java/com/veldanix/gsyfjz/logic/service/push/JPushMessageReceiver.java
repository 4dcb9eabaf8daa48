/*
 * Receives broadcasts from the JPush SDK and acts on them by intent action: registration,
 * connection and rich-push events are only logged, while custom messages, arriving notifications
 * and opened notifications are parsed as JSON and may launch screens. A "type" field in that JSON
 * picks the action; "force_exit", for a logged-in user, sends the app-wide force-exit broadcast,
 * in two of the three paths after opening the main page, and other types route to the message or
 * appointment screens. The login state from AppDroid decides between the main page and a detail
 * screen. Launches use FLAG_ACTIVITY_NEW_TASK because they start from a receiver context rather
 * than from an activity.
 */
package com.veldanix.gsyfjz.logic.service.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.veldanix.gsyfjz.AppDroid;
import com.veldanix.gsyfjz.R;
import com.veldanix.gsyfjz.framework.log.Logger;
import com.veldanix.gsyfjz.ui.appointment.AppointMentActivity;
import com.veldanix.gsyfjz.ui.main.MainPageUIActivity;
import com.veldanix.gsyfjz.ui.message.NewMessageActivity;
import com.veldanix.gsyfjz.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * Tag for every log line written by this receiver.
     */
    public static final String TAG = "JPushMessageReceiver";

    /**
     * Logs each incoming intent with all its extras, then compares the action with the JPush
     * constants in turn; an action matching none is logged as unhandled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The registration id is only logged here, not stored or sent anywhere by this
            // receiver.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // A custom message body is parsed as JSON; an empty or missing body is ignored, and a
            // body that is not valid JSON is only printed as a stack trace.
            String messageJson = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            if (!StringUtil.isNullOrEmpty(messageJson)) {
                try {
                    JSONObject jsData = new JSONObject(messageJson);
                    if (jsData != null) {
                        String type = jsData.optString("type");
                        // force_exit acts only when a user is logged in; the main page is brought
                        // forward, closing activities above it in its task, before the force-exit
                        // broadcast is sent.
                        if ("force_exit".equals(type) && AppDroid.getInstance().hasLogin()) {
                            Intent resultIntent = new Intent(context, MainPageUIActivity.class);
                            resultIntent
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(resultIntent);
                            context.sendBroadcast(new Intent(
                                    "com.veldanix.gsyfjz.force.Exit.ACTION"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.e(TAG, "[MyReceiver] 接收到推送下来的系统通知");
            // The notification id is read as an int and only logged.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // For notifications the JSON sits in EXTRA_EXTRA, not in EXTRA_MESSAGE as for custom
            // messages.
            String messageJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (!StringUtil.isNullOrEmpty(messageJson)) {
                try {
                    JSONObject jsData = new JSONObject(messageJson);
                    if (jsData != null) {
                        String type = jsData.optString("type");
                        if ("force_exit".equals(type) && AppDroid.getInstance().hasLogin()) {
                            Intent resultIntent = new Intent(context, MainPageUIActivity.class);
                            // Unlike the custom-message path, this launch carries a force_exit
                            // flag for MainPageUIActivity.
                            resultIntent.putExtra("force_exit", true);
                            resultIntent
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(resultIntent);
                            context.sendBroadcast(new Intent(
                                    "com.veldanix.gsyfjz.force.Exit.ACTION"));
                        } else if ("1002".equals(type)) {
                            if (!AppDroid.getInstance().hasLogin()) {
                                Intent resultIntent = new Intent(context, MainPageUIActivity.class);
                                resultIntent
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(resultIntent);
                            } else {
                                String childcode = jsData.optString("fchildno");

                                Intent i = new Intent(context, NewMessageActivity.class);
                                i.putExtra("index", 1 + "");
                                i.putExtra("child_code", childcode);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.e(TAG, "[MyReceiver] 用户点击打开了系统通知");
            // Handling of a tapped notification is left to openNotification, which reads the same
            // EXTRA_EXTRA JSON.
            openNotification(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Logger.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent; the state is only logged.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }


    }

    /**
     * Routes a tapped notification by its JSON type. The order of checks matters: force_exit is
     * tested first but only for a logged-in user, so a logged-out user lands on the main page
     * whatever the type, force_exit included; after that each known type gets its own screen.
     */
    private void openNotification(Context context, Bundle bundle) {
        String messageJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!StringUtil.isNullOrEmpty(messageJson)) {
            try {
                JSONObject jsData = new JSONObject(messageJson);
                if (jsData != null) {
                    String type = jsData.optString("type");
                    String subType = jsData.optString("subType");
                    String childcode = jsData.optString("fchildno");
                    // On this path force_exit only sends the broadcast, without opening the main
                    // page as the other two paths do.
                    if ("force_exit".equals(type) && AppDroid.getInstance().hasLogin()) {
                        context.sendBroadcast(new Intent(
                                "com.veldanix.gsyfjz.force.Exit.ACTION"));
                    } else if (!AppDroid.getInstance().hasLogin()) {

                        Intent intent = new Intent(context, MainPageUIActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else if ("1001".equals(type)) {

                        // Type "1001" opens the message screen with index "0", while "1002" below
                        // uses index "1"; both pass the fchildno child code.
                        Intent i = new Intent(context, NewMessageActivity.class);
                        i.putExtra("index", 0 + "");
                        i.putExtra("child_code", childcode);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else if ("1002".equals(type)) {
                        Intent i = new Intent(context, NewMessageActivity.class);
                        i.putExtra("index", 1 + "");
                        i.putExtra("child_code", childcode);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else if ("1003".equals(type)) {
                        Intent resultIntent = new Intent();
                        if (subType != null) {
                            // Sub-types "1003_1" and "1003_2" open the appointment screen; any
                            // other sub-type, including an absent one read as empty, opens the
                            // main page with from_where set to this receiver's name.
                            if ("1003_1".equals(subType) || "1003_2".equals(subType)) {
                                resultIntent.setClass(context, AppointMentActivity.class);
                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                resultIntent = new Intent(context, MainPageUIActivity.class);
                                resultIntent.putExtra("from_where", "JPushMessageReceiver");
                                resultIntent
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        } else {
                            resultIntent = new Intent(context, MainPageUIActivity.class);
                            resultIntent.putExtra("from_where", "JPushMessageReceiver");
                            resultIntent
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        // child_code is added for whichever screen was picked, so both targets
                        // receive it.
                        resultIntent.putExtra("child_code", childcode);
                        context.startActivity(resultIntent);
                    } else {
                        // Any other type, including an empty one, falls back to the appointment
                        // screen.
                        Intent intent = new Intent();
                        intent.setClass(context, AppointMentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                }
            } catch (JSONException e) {
                // A malformed JSON payload is printed and otherwise ignored, so the tap opens
                // nothing.
                e.printStackTrace();
            }
        }
    }

    // 发送通知
    private void sendNotification(Context context, Intent resultIntent,
                                  String title, String contentText, int notificationId) {
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0, resultIntent, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context).setSmallIcon(R.drawable.logo)
                .setContentTitle(title).setAutoCancel(true)
                .setContentIntent(contentIntent).setDefaults(
                        Notification.DEFAULT_VIBRATE
                                | Notification.DEFAULT_SOUND)
                .setContentText(contentText);

        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        mNotificationManager.notify(notificationId, notification);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra, each starting with a newline; an empty bundle gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is an int and the connection flag a boolean, so they use typed
            // getters; getString returns null when the stored value is not a String, which would
            // hide their values.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}

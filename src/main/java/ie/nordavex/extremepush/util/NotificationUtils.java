package ie.nordavex.extremepush.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method here uses channel APIs from API 26, so callers must check the SDK level first.
 */
@TargetApi(26)
public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    // Default XP notification channel ID
    public static final String DEFAULT_CHANNEL_ID = "xp_default_channel";
    public static final String NO_DOTS_CHANNEL_ID = "xp_nd_channel";
    public static final String NO_DOTS_PRIORITY_CHANNEL_ID = "xp_nd_priority_channel";


    /**
     * Creates a default notification channel used to receive XP notifications into the apps channel
     * @param context
     */
    public static void createNotificationChannel(Context context){
        if (context != null){
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // There are two channel pairs, with badges (default and priority) and without (the nd
            // ids). addChannelToNotification must choose from the same pair this method creates.
            String channelId = DEFAULT_CHANNEL_ID;
            String priorityChannelId = "xp_priority_channel";

            //use no badge channels if app uses no badges
            if (!SharedPrefUtils.getNotificationBadgeEnabled(context)){
                channelId = NO_DOTS_CHANNEL_ID;
                priorityChannelId = NO_DOTS_PRIORITY_CHANNEL_ID;
            }

            String notificationChannelName = SharedPrefUtils.getNotificationChannelName(context);
            // An empty stored name falls back to the app label.
            if (notificationChannelName.equals("")){
                notificationChannelName = attemptToGetAppName(context);
            }

            // e.g. "News" gives "News" and "priority_News", or "News_nd" and "priority_News_nd"
            // when badges are off.
            String priorityNotificationChannelName = "priority_" + notificationChannelName;
            if (!SharedPrefUtils.getNotificationBadgeEnabled(context)){
                notificationChannelName = notificationChannelName + "_nd";
                priorityNotificationChannelName = priorityNotificationChannelName + "_nd";
            }

            String errorMessage, priorityErrorMessage;
            if (SharedPrefUtils.getNotificationBadgeEnabled(context)){
                errorMessage = "The default notification channel used by this app";
                priorityErrorMessage = "The priority notification channel used by this app";
            } else {
                errorMessage = "The default notification channel used by this app, no dots";
                priorityErrorMessage = "The priority notification channel used by this app, no dots";
            }

            // Creating a channel whose id already exists only updates its name and description;
            // importance, lights, vibration and badge settings keep their first values.
            NotificationChannel xpNotificationChannel = new NotificationChannel(channelId,
                    notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel xpPriorityNotificationChannel = new NotificationChannel(priorityChannelId,
                    priorityNotificationChannelName, NotificationManager.IMPORTANCE_HIGH);
            xpNotificationChannel.setDescription(errorMessage);
            xpPriorityNotificationChannel.setDescription(priorityErrorMessage);
            xpNotificationChannel.enableLights(true);
            xpPriorityNotificationChannel.enableLights(true);
            xpNotificationChannel.setLightColor(Color.RED);
            xpPriorityNotificationChannel.setLightColor(Color.RED);
            xpNotificationChannel.enableVibration(true);
            xpPriorityNotificationChannel.enableVibration(true);
            // Pattern in ms: wait 0, vibrate 250, pause 250, vibrate 250.
            xpNotificationChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
            xpPriorityNotificationChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
            if (!SharedPrefUtils.getNotificationBadgeEnabled(context)){
                xpNotificationChannel.setShowBadge(false);
                xpPriorityNotificationChannel.setShowBadge(false);
            }
            notificationManager.createNotificationChannel(xpNotificationChannel);
            notificationManager.createNotificationChannel(xpPriorityNotificationChannel);
        }
    }

    /**
     * Allows a user to create a NotificationChannel using their own NotificationChannel
     * @param context
     * @param notificationChannel a Notification Channel with at least an Id, name and Importance (setting the priority)
     */
    public static void createOwnNotificationChannel(Context context, NotificationChannel notificationChannel){
        // Registered as given; the stored sound-channel map is not updated.
        if (context != null){
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Creates a new notification channel using a supplied channel name and its channelId using the supplied sound
     * @param context
     * @param channelName
     * @param channelId
     */
    public static void createNotificationChannel(Context context, String channelName, String channelId){
        // The stored JSON maps channelId to channelName. An id already in it returns before any
        // system channel is touched, and a JSON error aborts without creating anything.
        if (context != null){
            JSONObject channelJsonObject;
            try {
                if (SharedPrefUtils.getNotificationSoundChannels(context) != null) {
                    channelJsonObject = new JSONObject(SharedPrefUtils.getNotificationSoundChannels(context));
                } else {
                    channelJsonObject = null;
                }

                if (channelJsonObject != null) {
                    if (channelJsonObject.has(channelId)){
                        LogEventsUtils.sendLogTextMessage(TAG, "Notification Channel already exists");
                        return;
                    }
                } else {
                    channelJsonObject = new JSONObject();
                }

                channelJsonObject.put(channelId, channelName);
            } catch (JSONException jsonException){
                LogEventsUtils.sendLogTextMessage(TAG, "Notification Channel not created due to JSON Exception");
                return;
            }

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel soundChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // The priority twin appends "priority" to id and name, e.g. "chime" becomes
            // "chimepriority".
            NotificationChannel prioritySoundChannel = new NotificationChannel(channelId+"priority", channelName+"priority", NotificationManager.IMPORTANCE_HIGH);
            soundChannel.setDescription("Notification channel with sound " + channelId);
            soundChannel.enableLights(true);
            prioritySoundChannel.setDescription("Notification channel with sound " + channelId);
            prioritySoundChannel.enableLights(true);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // channelId is also the raw resource name, e.g. "chime" plays res/raw/chime from this
            // package.
            soundChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + channelId), audioAttributes);
            prioritySoundChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + channelId), audioAttributes);

            soundChannel.setLightColor(Color.RED);
            soundChannel.enableVibration(true);
            soundChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
            notificationManager.createNotificationChannel(soundChannel);

            prioritySoundChannel.setLightColor(Color.RED);
            prioritySoundChannel.enableVibration(true);
            prioritySoundChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
            notificationManager.createNotificationChannel(prioritySoundChannel);

            //add the new channel to our internal JSON map
            SharedPrefUtils.setNotificationSoundChannels(channelJsonObject.toString(), context);
        }

    }

    /**
     * This is used if no app name is supplied for the notification channel and it should be the default naming
     * @param context
     * @return
     */
    public static String attemptToGetAppName(Context context){
        // labelRes 0 means the label is a plain string. Any exception, such as a null label, gives
        // "default_channel".
        try{
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        } catch (Exception e){
            return "default_channel";
        }
    }

    /**
     * True only if the system already has a channel with this id; a null context gives false.
     */
    public static boolean getXPNotificationChannel(Context context, String channelId){
        if (context != null){
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel(channelId) != null){
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a channel ID to a notification builder but first checks if the channelId is already
     * registered. If not then adds the default format to the builder and returns it back to the method
     * @param context
     * @param builder notification builder to according to the channel supplied
     * @param channelId channel Id of the supplied sound loaded from the previous methods
     * @param priorityStatus priority status will determine what notification importance to use
     * @return
     */
    public static NotificationCompat.Builder addChannelToNotification(Context context, NotificationCompat.Builder builder, String channelId, int priorityStatus){
        // priorityStatus of 1 or more picks a priority channel, lower values the normal one; the
        // badge setting picks the pair.
        if (getXPNotificationChannel(context, channelId)){ //can add a provided channel id
            builder.setChannelId(channelId);
        } else { // uses the default
            // Use priority channels when set to be in priority
            
            if (SharedPrefUtils.getNotificationBadgeEnabled(context) && priorityStatus >= 1){
                builder.setChannelId("xp_priority_channel");
            } else if (SharedPrefUtils.getNotificationBadgeEnabled(context)){
                builder.setChannelId(DEFAULT_CHANNEL_ID);
            } else if (priorityStatus >= 1){
                builder.setChannelId(NO_DOTS_PRIORITY_CHANNEL_ID);
            } else {
                builder.setChannelId(NO_DOTS_CHANNEL_ID);
            }
        }
        return builder;
    }
}

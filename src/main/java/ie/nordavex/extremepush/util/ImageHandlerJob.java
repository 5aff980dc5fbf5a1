package ie.nordavex.extremepush.util;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import ie.nordavex.extremepush.api.model.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Carries the builder, message, intent and carousel flag from the caller to the background image
 * loader.
 */
public class ImageHandlerJob {

    public static final String TAG = "ImageHandlerJob";

    public NotificationCompat.Builder mBuilder;

    public Message mMessage;

    public Intent mIntent;

    public boolean mCarouselNav;

    public ImageHandlerJob(NotificationCompat.Builder builder, Message message, Intent intent, boolean carouselNav) {
        mBuilder = builder;
        mMessage = message;
        mIntent = intent;
        mCarouselNav = carouselNav;
    }

    /**
     * Returns at once; images are fetched off the main thread and the notification is posted
     * later, in onPostExecute.
     */
    public static void handleNotificationImage(ImageHandlerJob job, Context context) {
        new NotificationImageHandler(job, context).execute();
    }

    /**
     * Checks to see if a notification already exists on the status bar before attempting to show it
     *
     * @param context - to be used to access NotificationManager if required
     * @param message - extremepush message
     * @return - if notification exists or not
     */
    @TargetApi(23)
    public static boolean checkNotificationExists(Context context, Message message) {
        // True only when an active notification's id equals message.id parsed as an int, e.g. id
        // "42" matches notification id 42; a NullPointerException or an id that is not an int
        // counts as absent.
        try {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            StatusBarNotification[] barNotifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification notification : barNotifications) {
                if (notification.getId() == Integer.parseInt(message.id)) {
                    return true;
                }
            }
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
        return false;
    }

    public static class NotificationImageHandler extends AsyncTask<Void, Void, Bitmap> {

        private NotificationCompat.Builder mBuilder;

        private Message mMessage;

        private Bitmap mIcon;

        private Bitmap mPicture;

        private Bitmap mWearableBackground;

        private WeakReference mContextHolder;

        private Intent mIntent;

        private boolean mCarouselNav;

        // only retain a weak reference to the context
        public NotificationImageHandler(ImageHandlerJob imageHandlerJob, Context context) {
            mBuilder = imageHandlerJob.mBuilder;
            mMessage = imageHandlerJob.mMessage;
            mContextHolder = new WeakReference(context);
            mIntent = imageHandlerJob.mIntent;
            mCarouselNav = imageHandlerJob.mCarouselNav;
        }

        /**
         * Returns null for a null or empty url, for an image that cannot be decoded, or on an
         * IOException, which is logged rather than thrown.
         */
        private Bitmap getImage(String url) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(url)) {
                try {
                    URL updatedUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(updatedUrl.openConnection());
                    try {
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(input);
                        } finally {
                            input.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    LogEventsUtils.sendLogErrorMessage(TAG, e);
                }
            }
            return bitmap;
        }

        /**
         * Get any image urls and retrieve the bitmaps
         */
        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The images are independent; any that fails leaves its field null and its step in
            // onPostExecute is skipped. Results travel through the fields, not the return value.
            mIcon = getImage(mMessage.icon);
            mPicture = getImage(mMessage.picture);
            mWearableBackground = getImage(mMessage.data.get("wearBackground"));
            return null;
        }

        /**
         * Set the images if they exist
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // On API 23+ the images are only applied while the notification is still active, so
            // one already dismissed is not shown again.
            if (Build.VERSION.SDK_INT >= 23) { // check notification is going to exist
                if (mContextHolder == null || !checkNotificationExists((Context) mContextHolder.get(), mMessage)) {
                    // notification doesn't exist so exit without showing the new one
                    return;
                }
            }

            // Set Icon
            if (mIcon != null) {
                mBuilder.setLargeIcon(mIcon);
            }

            //Set Picture if exists
            NotificationCompat.BigPictureStyle bigPictureStyle = null;
            NotificationCompat.BigTextStyle bigTextStyle = null;
            // With a picture, the message text moves to the summary line; without one, the full
            // text is shown in the expanded view.
            if (mPicture != null) {
                bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(mPicture).setSummaryText(mMessage.text);
                mBuilder.setStyle(bigPictureStyle);
            } else {
                bigTextStyle = new NotificationCompat.BigTextStyle().bigText(mMessage.text);
                mBuilder.setStyle(bigTextStyle);
            }

            // Set Wear background image if exists
            if (mWearableBackground != null) {
                NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().setBackground(mWearableBackground);
                mBuilder.extend(wearableExtender);
            }

            //Post notification to view
            UrlUtils.postNotification(mBuilder, mMessage, (Context) mContextHolder.get(), mIntent, mCarouselNav);
        }
    }
}

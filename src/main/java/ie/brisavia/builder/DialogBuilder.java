/*
 * Static factory for the app's dialogs: OK-only alerts, confirm/cancel alerts and a progress
 * dialog. Alert dialogs use R.style.MaterialDialogs and are made non-cancelable, so the back
 * button and outside taps do not close them. Every method returns its dialog unshown, so the
 * caller must call show() and keep the reference in order to dismiss it. The short overloads fill
 * in defaults and delegate to the full variants, so changes to button behaviour belong in those
 * full variants.
 */
package ie.brisavia.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import ie.independent.sundayworld.R;

public class DialogBuilder {


    /**
     * The private constructor means the class is used only through its static methods.
     */
    private DialogBuilder() {

    }

    public static AlertDialog createOKDialog(String message, String title, Context context) {
        // Passing a null listener gives an OK button that only dismisses the dialog.
        return createOKDialog(message, title, null, context);
    }

    public static AlertDialog createOKDialog(
            String message, String title,
            final DialogInterface.OnClickListener listener, Context context) {
        AlertDialog.Builder alertDialog;

        alertDialog = new AlertDialog.Builder(context, R.style.MaterialDialogs);

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);


        // With no listener, the button only dismisses the dialog. With a listener, the listener
        // runs first and the dialog is dismissed afterwards, so the listener still sees an open
        // dialog.
        if(listener == null)
            alertDialog.setPositiveButton(context.getString(R.string.message_ok),
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        else
            alertDialog.setPositiveButton(context.getString(R.string.message_ok),
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            listener.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    });

        return alertDialog.create();

    }

    /**
     * Creates a non-cancelable progress dialog. A negative colorResId is applied
     * directly as the wheel colour, otherwise the app's main colour is used.
     */
    public static Dialog createProgressDialog(String message, Context context, int colorResId) {

        // Uses a transparent-background window style with the progress layout; setContentView must
        // come before the findViewById calls below so those views exist to be found.
        Dialog dialog = new Dialog(context, R.style.TransparentDialogWindowBackgroundStyle);

        dialog.setContentView(R.layout.layout_progress_dialog);



        final TextView seePaperButton = (TextView) dialog.findViewById(R.id.textView_progressDialogMessage);
        final ProgressBar bar2 = (ProgressBar) dialog.findViewById(R.id.progressWheel);
        dialog.setCancelable(false);

        // TextUtils.isEmpty treats null and an empty string alike, so either one produces the
        // default loading text.
        if(!TextUtils.isEmpty(message))
            seePaperButton.setText(message);
        else
            seePaperButton.setText(context.getString(R.string.message_loading));

        // Opaque ARGB colour ints have the top bit set and are therefore negative; for example
        // 0xFF000000 is -16777216 and takes the first branch. Zero or any positive value falls
        // back to R.color.main_app_color, and SRC_IN tints the wheel drawable with the chosen
        // colour.
        if(colorResId < 0)
            bar2.getIndeterminateDrawable().setColorFilter(colorResId, android.graphics.PorterDuff.Mode.SRC_IN);
        else
            bar2.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.main_app_color), android.graphics.PorterDuff.Mode.SRC_IN);


        return dialog;
    }

    public static AlertDialog createConfirmCancelDialog(
            Context context,
            String message, String title,
            String okText,
            final DialogInterface.OnClickListener onOkClickListener,
            String cancelText,
            final DialogInterface.OnClickListener onCancelClickListener) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MaterialDialogs);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        alertDialog.setCancelable(false);
        // Null or empty button labels are replaced by the confirm and cancel strings, so callers
        // can pass null to get the default labels.
        if (TextUtils.isEmpty(okText)) {
            okText = context.getString(R.string.message_confirm);
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = context.getString(R.string.message_cancel);
        }

        // The confirm listener is attached as given, with no extra dismiss call; AlertDialog's
        // default button handling still closes the alert after the click, even when the listener
        // is null.
        alertDialog.setPositiveButton(okText, onOkClickListener);

        // The cancel button always dismisses the dialog, and a supplied listener runs just before
        // that.
        if (onCancelClickListener == null)
            alertDialog.setNegativeButton(cancelText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        else
            alertDialog.setNegativeButton(cancelText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCancelClickListener.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    });

        return alertDialog.create();

    }

    public static AlertDialog createConfirmCancelDialog(
            Context context,
            String message, String title,
            final DialogInterface.OnClickListener onConfirmClickListener) {
        // Passing null labels and a null cancel listener gives the default button texts and a
        // cancel button that only dismisses the dialog.
        return createConfirmCancelDialog(context, message, title, null, onConfirmClickListener,
                null, null);
    }

    public static AlertDialog createConfirmCancelDialog(
            Context context,
            String message, String title,
            final DialogInterface.OnClickListener onConfirmClickListener,
            final DialogInterface.OnClickListener onCancelClickListener) {
        // This does the same as the overload above but forwards the caller's cancel listener.
        return createConfirmCancelDialog(context, message, title, null, onConfirmClickListener,
                null, onCancelClickListener);
    }

}

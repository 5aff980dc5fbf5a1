package ie.brisavia.widget;

import android.content.DialogInterface;

import java.io.Serializable;

/**
 * Dialog button listener that can travel as an intent extra, so a message dialog requested through
 * a local broadcast can still act on the tap.
 */
public abstract class SerializableOnClickListener implements DialogInterface.OnClickListener, Serializable {

    private static final long serialVersionUID = 1L;
}

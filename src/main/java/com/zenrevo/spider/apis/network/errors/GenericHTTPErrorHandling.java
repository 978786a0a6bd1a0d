/*
 * Turns an error code into a ready-made alert dialog. Callers create a handler through newInstance
 * with the wanted subclass and then call getErrorDialog. The title embeds the numeric code, and
 * the message comes from getMessageStringId, which subclasses override to give specific text for
 * some codes while passing the rest back here.
 */
package com.zenrevo.spider.apis.network.errors;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;

import java.util.Locale;

public class GenericHTTPErrorHandling
{
    private static final String TAG = GenericHTTPErrorHandling.class.getSimpleName();

    public static final int ERROR_BAD_REQUEST = 400;
    public static final int ERROR_UNAUTORIZED = 401;

    /**
     * Negative, so it never clashes with a real HTTP status, yet it maps to the same
     * service-unavailable message as 503.
     */
    public static final int ERROR_DRIVETUNE_UNAVAILABLE = -503;
    static final int ERROR_SERVICE_UNAVAILABLE = 503;

    GenericHTTPErrorHandling()
    {
    }

    @SuppressWarnings("unchecked")
    public static <T extends GenericHTTPErrorHandling> T newInstance(Class<? extends T> errorHandlingClass)
    {
        try
        {
            // Reflection needs a no-argument constructor reachable from this class; any failure is
            // logged and rethrown as ClassCastException without the original cause attached.
            return (T) errorHandlingClass.newInstance();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error trying to get a instance for GenericHTTPErrorHandling", e);
            throw new ClassCastException("Couldn't initialise the given class");
        }
    }

    /**
     * Final, so subclasses change only the message text; the OK button's empty handler just lets
     * the dialog close.
     */
    public final Dialog getErrorDialog(Context activityContext, int errorCode)
    {
        final Pair<String, String> errorMessage = getTitleAndMessage(errorCode);
        return new AlertDialog.Builder(activityContext)
                .setTitle(errorMessage.first)
                .setMessage(errorMessage.second)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                })
                .create();
    }

    private Pair<String, String> getTitleAndMessage(int errorCode)
    {
        Context appContext = Drivetune.getInstance();
        // Example: code 503 is formatted into the error_with_param pattern; strings come from the
        // application context, while the dialog uses the activity context passed in.
        String title = String.format(Locale.getDefault(), appContext.getString(R.string.error_with_param), errorCode);
        String message = appContext.getString(getMessageStringId(errorCode));
        return Pair.create(title, message);
    }

    protected int getMessageStringId(int errorCode)
    {
        switch (errorCode)
        {
            case ERROR_SERVICE_UNAVAILABLE:
            case ERROR_DRIVETUNE_UNAVAILABLE:
                return R.string.error_service_unavailable;
            default:
                return R.string.error_generic_error;
        }
    }
}

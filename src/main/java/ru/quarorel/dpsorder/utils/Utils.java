/*
 * Static UI helpers: a null-safe empty check, order status text looked up by index in the
 * order_statuses array, and AlertDialog builders that each show their dialog at once, so the
 * context must be able to host a dialog, such as an activity.
 */
package ru.quarorel.dpsorder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.Collection;

import ru.quarorel.dpsorder.BuildConfig;
import ru.quarorel.dpsorder.R;
import ru.quarorel.dpsorder.SplashActivity_;

public class Utils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The text of an order status, or null for a type with no entry. */
    public static String getOrderStatus(Context context, int type) {
        String[] statuses = context.getResources().getStringArray(R.array.order_statuses);
        // With three entries, types 0 to 2 give text, while -1 or 3 give null rather than an
        // ArrayIndexOutOfBoundsException.
        return type >= 0 && type < statuses.length ? statuses[type] : null;
    }

    /** Thanks for the feedback on the order and offers the app's store page. */
    public static void showRate(Context context, int orderId) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.rate_message, orderId))
                .setPositiveButton(R.string.rate, (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showFeedbackDialog(Context context, int dialogType, DialogInterface.OnClickListener listener) {
        // dialogType indexes the same status array, so the message is a status text; an unknown
        // type shows no dialog and the listener never runs.
        String status = getOrderStatus(context, dialogType);
        if (status != null) {
            new AlertDialog.Builder(context).setMessage(status).setPositiveButton(android.R.string.ok, listener).show();
        }
    }

    public static void showServiceDialog(Context context, String restaurantName, int restaurantNumber) {
        // The format gets the restaurant name first, then its number.
        new AlertDialog.Builder(context).setMessage(context.getString(R.string.service_message, restaurantName, restaurantNumber))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showLocaleChangedDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.locale_changed)
                .setPositiveButton(R.string.restart, (dialog, which) ->
                        SplashActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

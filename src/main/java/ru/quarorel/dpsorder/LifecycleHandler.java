/*
 * Attaches broadcast receivers to every activity of the app as it moves through its lifecycle, so
 * that app-wide events reach whichever screen is in front. The locale receiver is registered on
 * create and released on destroy for all activities. The unauthorized-exit receiver does the same,
 * but only outside the splash, brand, cuisine and main screens. The feedback receivers follow
 * resume and pause, while the promotion receiver is registered on resume but released only on
 * destroy. The instance flag shouldRestartApp carries a locale change from its receiver to the
 * next resume, where the dialog is shown once.
 */
package ru.quarorel.dpsorder;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.HashSet;
import java.util.Set;

import ru.quarorel.dpsorder.fragments.FragmentHistory;
import ru.quarorel.dpsorder.realm.RealmManager;
import ru.quarorel.dpsorder.utils.Settings;
import ru.quarorel.dpsorder.utils.Utils;

class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so other classes can ask whether some non-splash activity holds the promotion
     * receiver. Each is added on resume and removed only on destroy.
     */
    static final Set<Activity> promotionReceiverHolders = new HashSet<>();
    private boolean shouldRestartApp = false;

    /**
     * Finishes the activity the broadcast arrived on and restarts from the splash screen, so an
     * unauthorized state drops the user out of inner screens.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((Activity) context).finish();
            SplashActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        }
    };

    public static boolean isPromotionReceiverRegistered() {
        return !promotionReceiverHolders.isEmpty();
    }

    private BroadcastReceiver promotionPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Falls back to -1 when the extra is absent. Only ActivityMain reacts, since other
            // resumed activities also hold this receiver.
            int promoId = intent.getIntExtra("promo_action", -1);
            if (context instanceof ActivityMain) {
                ((ActivityMain) context).setPromoAction(promoId);
                ((ActivityMain) context).expandAction();
            }
        }
    };

    private BroadcastReceiver feedbackDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes a fixed status of 3 to updateOrderStatus, so a finished feedback marks the
            // order the same way a FEEDBACK.ORDER broadcast with dialogType 3 would.
            Utils.showRate(context, intent.getIntExtra("id", -1));
            updateOrderStatus(context, 3);
        }
    };
    private BroadcastReceiver feedbackOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same dialogType selects the dialog and is forwarded as the order status; a
            // missing extra gives -1 to both.
            int dialogType = intent.getIntExtra("dialogType", -1);
            Utils.showFeedbackDialog(context, dialogType, null);
            updateOrderStatus(context, dialogType);
        }
    };
    private BroadcastReceiver feedbackServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.showServiceDialog(context, intent.getStringExtra("restaurant_name"), intent.getIntExtra("restaurant_number", -1));
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.registerReceiver(localeChangedReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        // The exit receiver is skipped for these five screens, so an UNAUTHORIZED broadcast never
        // closes them; onActivityDestroyed checks the same list before unregistering.
        if (!(activity instanceof SplashActivity || activity instanceof ActivityBrand || activity instanceof ActivityBrandOldDesign
                || activity instanceof ActivityCuisine || activity instanceof ActivityMain)) {
            ContextCompat.registerReceiver(activity, exitReceiver, new IntentFilter("ru.quarorel.dpsorder.annino.UNAUTHORIZED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        // The two blocks are wrapped separately so a failing promotion registration still lets the
        // feedback receivers register.
        try {
            if (!(activity instanceof SplashActivity)) {
                ContextCompat.registerReceiver(activity, promotionPushReceiver, new IntentFilter("ru.quarorel.dpsorder.annino.PROMOTION_INTENT"), ContextCompat.RECEIVER_NOT_EXPORTED);
                promotionReceiverHolders.add(activity);
            }
        } catch (Exception ignored) {}
        try {
            if (!(activity instanceof SplashActivity)) {
                ContextCompat.registerReceiver(activity, feedbackDoneReceiver, new IntentFilter("ru.quarorel.dpsorder.annino.FEEDBACK.DONE"), ContextCompat.RECEIVER_NOT_EXPORTED);
                ContextCompat.registerReceiver(activity, feedbackOrderReceiver, new IntentFilter("ru.quarorel.dpsorder.annino.FEEDBACK.ORDER"), ContextCompat.RECEIVER_NOT_EXPORTED);
                ContextCompat.registerReceiver(activity, feedbackServiceReceiver, new IntentFilter("ru.quarorel.dpsorder.annino.FEEDBACK.SERVICE"), ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception ignored) {}
        // With no cached menu and delivery available, this broadcasts UNAUTHORIZED, and every open
        // activity holding exitReceiver restarts at the splash screen.
        if (Utils.isEmpty(RealmManager.getInstance().getMenu())) {
            if (Settings.isDeliveryAvailable()) {
                Intent intent = new Intent("ru.quarorel.dpsorder.annino.UNAUTHORIZED");
                MainApplication_.getInstance().getApplicationContext().sendBroadcast(intent);
            }
        }
        // The flag is cleared after the first dialog, so one locale change shows it on one resumed
        // activity only.
        if (shouldRestartApp) {
            Utils.showLocaleChangedDialog(activity);
            shouldRestartApp = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Mirrors the feedback registrations in onActivityResumed, so only the foreground activity
        // reacts to feedback broadcasts.
        try {
            if (!(activity instanceof SplashActivity)) {
                activity.unregisterReceiver(feedbackDoneReceiver);
                activity.unregisterReceiver(feedbackOrderReceiver);
                activity.unregisterReceiver(feedbackServiceReceiver);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (!(activity instanceof SplashActivity) &&
                    !(activity instanceof ActivityBrand) &&
                    !(activity instanceof ActivityBrandOldDesign) &&
                    !(activity instanceof ActivityCuisine) &&
                    !(activity instanceof ActivityMain)) {
                activity.unregisterReceiver(exitReceiver);
            }
        } catch (Exception ignored) {}
        // Releases what onActivityResumed registered and drops the activity from the holders.
        try {
            if (!(activity instanceof SplashActivity)) {
                promotionReceiverHolders.remove(activity);
                activity.unregisterReceiver(promotionPushReceiver);
            }
        } catch (Exception ignored) {}
        // Pairs with the unconditional registration in onActivityCreated and sits outside any try
        // block.
        activity.unregisterReceiver(localeChangedReceiver);
    }

    /**
     * Refreshes whichever screen shows order state: the history list when ActivityMain displays
     * FragmentHistory, or the status in ActivityHistoryDetails using dialogType. Any other context
     * is left unchanged.
     */
    private void updateOrderStatus(Context context, int dialogType) {
        if (context instanceof ActivityMain) {
            Fragment fragment = ((ActivityMain) context).getCurrentFragment();
            if (fragment instanceof FragmentHistory) {
                ((FragmentHistory) fragment).refreshHistory();
            }
        }
        if (context instanceof ActivityHistoryDetails) {
            ((ActivityHistoryDetails) context).updateStatus(dialogType);
        }
    }

    /**
     * Initialised with the other fields before any lifecycle callback runs, although it is
     * declared last.
     */
    private BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            shouldRestartApp = true;
        }
    };
}

/*
 * Shows one order's number and status text, both passed in as intent extras, once its views are
 * bound; updateStatus can later swap the status text.
 */
package ru.quarorel.dpsorder;

import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import ru.quarorel.dpsorder.utils.Utils;

@EActivity(R.layout.activity_history_details)
public class ActivityHistoryDetails extends BaseDPSOrderActivity {

    @Extra
    int number;

    @Extra
    int status;

    @ViewById
    TextView order_number;

    @ViewById
    TextView order_status;

    @AfterViews
    void showOrder() {
        order_number.setText(getString(R.string.order_number, number));
        updateStatus(status);
    }

    /** A type with no entry leaves the status. */
    public void updateStatus(int type) {
        String text = Utils.getOrderStatus(this, type);
        if (text != null) {
            order_status.setText(text);
        }
    }
}

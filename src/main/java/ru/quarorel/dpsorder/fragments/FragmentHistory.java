/*
 * Fetches the order history on a background thread once the views are bound, then on the UI thread
 * turns each order into a text row of its number and status text and keeps the list in orders.
 * Tapping a row opens ActivityHistoryDetails with that order's number and status, looked up in
 * orders by the row position, so the rows and orders must stay in the same sequence.
 */
package ru.quarorel.dpsorder.fragments;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import ru.quarorel.dpsorder.ActivityHistoryDetails_;
import ru.quarorel.dpsorder.R;
import ru.quarorel.dpsorder.server.RequestManagerHistory;
import ru.quarorel.dpsorder.server.model.Order;
import ru.quarorel.dpsorder.utils.Utils;

@EFragment(R.layout.fragment_history)
public class FragmentHistory extends Fragment {

    @ViewById
    ListView history_list;

    List<Order> orders;

    @AfterViews
    @Background
    public void refreshHistory() {
        onHistory(RequestManagerHistory.getInstance().getHistory());
    }

    @UiThread
    void onHistory(List<Order> loaded) {
        // Null means the request failed, and a null activity means the fragment was detached while
        // loading; either way the old rows stay.
        if (loaded == null || getActivity() == null) {
            return;
        }
        orders = loaded;
        List<String> rows = new ArrayList<>();
        for (Order order : orders) {
            rows.add(getString(R.string.order_row, order.number, Utils.getOrderStatus(getActivity(), order.status)));
        }
        history_list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @ItemClick(R.id.history_list)
    void openOrder(int position) {
        Order order = orders.get(position);
        ActivityHistoryDetails_.intent(this).number(order.number).status(order.status).start();
    }
}

/*
 * Lets the user pick a street and returns it to the caller as EXTRA_STREET with RESULT_OK. Each
 * edit cancels any pending search and schedules a new one one second later under the id
 * SEARCHDELAY. The search runs on a background thread, and its result is applied on the UI thread.
 * mSearchID always holds the latest text, and both the delayed call and the result callback drop
 * work for any other query. When a search returns nothing, a list footer shows the typed text so
 * it can be returned as is.
 */
package ru.quarorel.dpsorder;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.UiThreadExecutor;

import ru.quarorel.dpsorder.adapters.AdapterStreets;
import ru.quarorel.dpsorder.server.RequestManagerStreet;
import ru.quarorel.dpsorder.server.model.CitySearch;
import ru.quarorel.dpsorder.utils.analytics.AnalyticsEventCategory;
import ru.quarorel.dpsorder.utils.analytics.AnalyticsEvents;
import ru.quarorel.dpsorder.utils.analytics.AnalyticsPages;

@EActivity(R.layout.streets_activity)
public class StreetsActivity extends BaseDPSOrderActivity {
    public static final String EXTRA_STREET = "extra_street";

    @ViewById
    EditText edit_street;

    @ViewById
    ListView streets_list;

    View footer;
    TextView textView;
    @ViewById
    View progress;

    /**
     * Starts empty, so a delayed call made before any typing compares against "".
     */
    private String mSearchID = "";

    AdapterStreets adapter;

    @Override
    protected void onResume() {
        super.onResume();
        trackPage(AnalyticsPages.STREET_CHOOSE_LIST);
    }

    @ItemClick(R.id.streets_list)
    void chooseStreet(int position) {
        trackEvent(AnalyticsEventCategory.BUTTON_CLICK, AnalyticsEvents.CHOSE_STREET_FROM_LIST_CLICK);
        Intent data = new Intent();
        // Rows past the adapter items, such as the footer at position 3 when there are three
        // results, return nothing here.
        if (position < adapter.getCount()) {
            CitySearch.Result result = adapter.getItem(position);
            if (result != null) {
                data.putExtra(EXTRA_STREET, result.getResultName());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }


    @AfterViews
    void initActivity() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adapter = new AdapterStreets(this);
        streets_list.setAdapter(adapter);
        edit_street.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "Len" quickly schedules three delayed calls, but each cancelAll removes
                // the previous one, so only "Len" is searched, one second after the last key.
                mSearchID = edit_street.getText().toString();
                textView.setText(mSearchID);
                textView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                UiThreadExecutor.cancelAll("SEARCHDELAY");
                onSearchDelay(mSearchID);
            }
        });
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated after the watcher is attached, but that watcher only reads footer and textView
        // when text changes later.
        footer = layoutInflater.inflate(R.layout.item_streets, null, false);
        textView = footer.findViewById(R.id.text_items);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only footer text returns nothing, so the activity stays
                // open.
                if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
                    trackEvent(AnalyticsEventCategory.BUTTON_CLICK, AnalyticsEvents.CHOSE_USERTYPED_STREET_FROM_LIST_CLICK);
                    Intent data = new Intent();
                    data.putExtra(EXTRA_STREET, textView.getText().toString());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
        footer.setVisibility(View.GONE);
        // Adding the footer only once keeps the ListView from showing duplicate footers.
        if (streets_list.getFooterViewsCount() == 0) {
            streets_list.addFooterView(footer);
        }
    }

    @UiThread(delay = 1000, id = "SEARCHDELAY")
    void onSearchDelay(String query) {
        // Skips a delayed call whose query has been superseded, in case the cancellation missed
        // it.
        if (!query.equals(mSearchID)) {
            return;
        }
        streets_list.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // Blank input makes no request and restores the list without clearing the adapter, so
        // earlier results stay visible.
        if (!TextUtils.isEmpty(query.trim())) {
            search(query);
        } else {
            progress.setVisibility(View.GONE);
            streets_list.setVisibility(View.VISIBLE);
            footer.setVisibility(View.GONE);
        }
    }

    @Background
    void search(String query) {
        // Blocking request, run off the UI thread because of @Background.
        List<CitySearch.Result> tmpList = RequestManagerStreet.getInstance().getStreet(query);
        onSearchRes(query, tmpList);
    }

    @UiThread
    void onSearchRes(String query, List<CitySearch.Result> tmpList) {
        // Discards a response whose query changed while the request ran, so older results never
        // overwrite newer ones.
        if (!query.equals(mSearchID)) {
            return;
        }
        streets_list.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        adapter.clear();
        // A null list and an empty list both show the footer with the typed text; any results hide
        // it.
        if (tmpList != null) {
            adapter.addAll(tmpList);
            if (tmpList.isEmpty()) {
                footer.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            } else {
                footer.setVisibility(View.GONE);
            }
        } else {
            footer.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @OptionsItem(android.R.id.home)
    void home() {
        // Going up behaves like back, and no result is set, so the caller gets the default
        // cancelled result.
        onBackPressed();
    }
}

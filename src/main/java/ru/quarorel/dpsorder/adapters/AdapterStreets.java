/*
 * Starts with no items, so results must be added before any row appears.
 */
package ru.quarorel.dpsorder.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import ru.quarorel.dpsorder.R;
import ru.quarorel.dpsorder.server.model.CitySearch;

/** Shows each street's name (Result.toString) in text_items. */
public class AdapterStreets extends ArrayAdapter<CitySearch.Result> {

    public AdapterStreets(Context context) {
        super(context, R.layout.item_streets, R.id.text_items);
    }
}

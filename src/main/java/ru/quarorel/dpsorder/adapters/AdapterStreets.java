package ru.quarorel.dpsorder.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ru.quarorel.dpsorder.R;
import ru.quarorel.dpsorder.server.model.CitySearch;

public class AdapterStreets extends ArrayAdapter<CitySearch.Result> {

    public AdapterStreets(Context context) {
        super(context, R.layout.item_streets, R.id.text_items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.text_items)).setText(getItem(position).getResultName());
        return view;
    }
}

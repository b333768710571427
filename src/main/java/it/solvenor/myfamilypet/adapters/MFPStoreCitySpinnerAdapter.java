/*
 * Backs a Spinner with a caller-supplied list of store cities, showing each one's display name.
 * The adapter keeps the list reference it was given, so changes the caller makes to that list
 * reach the count and item lookups. Those lookups read the list directly rather than the base
 * adapter's storage, which stays empty.
 */
package it.solvenor.myfamilypet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.solvenor.myfamilypet.models.MFPStoreCity;

import java.util.ArrayList;
import java.util.List;

public class MFPStoreCitySpinnerAdapter extends ArrayAdapter<MFPStoreCity> {

    /**
     * The constructor replaces this initial list, so a null argument makes getCount throw once the
     * Spinner queries it.
     */
    private List<MFPStoreCity> mCities = new ArrayList<>();

    public MFPStoreCitySpinnerAdapter(Context context, int resource, List<MFPStoreCity> cities) {
        super(context, resource);
        this.mCities = cities;
    }

    /**
     * Both row views use the platform's simple_spinner_item layout, whose root is a TextView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);

        MFPStoreCity theCity = mCities.get(position);
        tv.setText(theCity.getDisplayName());

        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);

        MFPStoreCity theCity = mCities.get(position);
        tv.setText(theCity.getDisplayName());

        return tv;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public MFPStoreCity getItem(int position) {
        return mCities.get(position);
    }
}

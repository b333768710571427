/*
 * Feeds a Spinner from the shared MFPHelper.storeCountries list, showing each entry's display
 * name. The base adapter's storage stays empty, and the overridden count and item methods read
 * that static list on every call. It must therefore be filled before the Spinner lays out, and a
 * position the Spinner holds refers to whatever entry sits there at that moment.
 */
package it.solvenor.myfamilypet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPStoreCountry;

public class MFPStoreCountrySpinnerAdapter extends ArrayAdapter<MFPStoreCountry> {

    public MFPStoreCountrySpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Inflates a new simple_spinner_item TextView on each call, the same way as the drop-down row
     * below.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);

        MFPStoreCountry theCountry = MFPHelper.storeCountries.get(position);
        tv.setText(theCountry.getDisplayName());

        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);

        MFPStoreCountry theCountry = MFPHelper.storeCountries.get(position);
        tv.setText(theCountry.getDisplayName());

        return tv;
    }

    @Override
    public int getCount() {
        return MFPHelper.storeCountries.size();
    }

    @Override
    public MFPStoreCountry getItem(int position) {
        return MFPHelper.storeCountries.get(position);
    }
}

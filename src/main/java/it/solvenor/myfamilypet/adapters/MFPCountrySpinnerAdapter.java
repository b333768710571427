/*
 * Supplies a Spinner with country names from the shared MFPHelper.countries list, not from the
 * ArrayAdapter's own storage, which the constructor leaves empty. The count, the item lookup and
 * both row views all index that one list, so positions match whatever it holds when the Spinner
 * asks.
 */
package it.solvenor.myfamilypet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPCountry;

public class MFPCountrySpinnerAdapter extends ArrayAdapter<MFPCountry> {
    public MFPCountrySpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Inflates a fresh row from custom_spinner_item on each call. That layout's root must be a
     * TextView or the cast fails; the drop-down row below is built the same way.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, parent, false);

        MFPCountry theCountry = MFPHelper.countries.get(position);
        tv.setText(theCountry.getName());

        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, parent, false);

        MFPCountry theCountry = MFPHelper.countries.get(position);
        tv.setText(theCountry.getName());

        return tv;
    }

    @Override
    public int getCount() {
        return MFPHelper.countries.size();
    }

    @Override
    public MFPCountry getItem(int position) {
        return MFPHelper.countries.get(position);
    }
}

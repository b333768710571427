/*
 * Shows a caller-supplied list of store provinces in a Spinner by display name. The constructor
 * keeps the list reference, and the count, item and row methods all read it. Both the closed view
 * and the drop-down therefore list the same entries, in the list's own order. Nothing here calls
 * notifyDataSetChanged, so a caller that changes the list must do so itself to refresh the
 * Spinner.
 */
package it.solvenor.myfamilypet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.solvenor.myfamilypet.models.MFPStoreProvince;

import java.util.ArrayList;
import java.util.List;

public class MFPStoreProvinceSpinnerAdapter extends ArrayAdapter<MFPStoreProvince>{

    /**
     * The constructor discards this initial empty list and uses the caller's list.
     */
    private List<MFPStoreProvince> mProvinces = new ArrayList<>();

    public MFPStoreProvinceSpinnerAdapter(Context context, int resource, List<MFPStoreProvince> provinces) {
        super(context, resource);
        this.mProvinces = provinces;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);

        MFPStoreProvince theProvince = mProvinces.get(position);
        tv.setText(theProvince.getDisplayName());

        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);

        MFPStoreProvince theProvince = mProvinces.get(position);
        tv.setText(theProvince.getDisplayName());

        return tv;
    }

    @Override
    public int getCount() {
        return mProvinces.size();
    }

    @Override
    public MFPStoreProvince getItem(int position) {
        return mProvinces.get(position);
    }
}

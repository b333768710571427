/*
 * Lists a caller-supplied set of store states in a Spinner by display name. The adapter holds the
 * caller's list itself and reads it for the count, for the item at a position, and for the text of
 * both the selected row and the drop-down rows.
 */
package it.solvenor.myfamilypet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.solvenor.myfamilypet.models.MFPStoreState;

import java.util.ArrayList;
import java.util.List;

public class MFPStoreStateSpinnerAdapter extends ArrayAdapter<MFPStoreState>{

    private List<MFPStoreState> mStates = new ArrayList<>();

    public MFPStoreStateSpinnerAdapter(Context context, int resource, List<MFPStoreState> states) {
        super(context, resource);
        this.mStates = states;
    }

    /**
     * The position indexes mStates directly, so it must lie between zero and size minus one, which
     * the Spinner keeps by asking only within getCount.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);

        MFPStoreState theState = mStates.get(position);
        tv.setText(theState.getDisplayName());

        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);

        MFPStoreState theState = mStates.get(position);
        tv.setText(theState.getDisplayName());

        return tv;
    }

    @Override
    public int getCount() {
        return mStates.size();
    }

    @Override
    public MFPStoreState getItem(int position) {
        return mStates.get(position);
    }
}

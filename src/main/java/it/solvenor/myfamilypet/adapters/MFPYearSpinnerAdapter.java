/*
 * Offers a Spinner of thirty consecutive years, starting at the current one. Each row's label is
 * the position plus the current calendar year, read when the row is drawn. The item at a position
 * is only the offset, so a caller turns a selection into a year by adding the current year.
 */
package it.solvenor.myfamilypet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.solvenor.myfamilypet.R;

import java.util.Calendar;

public class MFPYearSpinnerAdapter extends ArrayAdapter<Integer>{
    public MFPYearSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, parent, false);

        // With current year Y, position 0 reads Y and position 29 reads Y+29.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        tv.setText("" + (position + year));

        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, parent, false);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        tv.setText("" + (position + year));

        return tv;
    }

    @Override
    public int getCount() {

        return 30;
    }

    @Override
    public Integer getItem(int position) {
        return  position;
    }
}

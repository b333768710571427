/*
 * Lists stores in the platform's two-line row layout: the description on the first line, and the
 * address, city and telephone on the second. Rows have no click handling. Rows are inflated with
 * the context given to the constructor, not the parent's.
 */
package it.solvenor.myfamilypet.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.solvenor.myfamilypet.models.MFPStore;

import java.util.List;

/**
 * One row per store: its description, then its address, city and telephone.
 */
public class MFPStoreRecyclerViewAdapter extends RecyclerView.Adapter<MFPStoreRecyclerViewAdapter.ViewHolder> {

    private final List<MFPStore> mStores;
    private final Context mContext;

    public MFPStoreRecyclerViewAdapter(List<MFPStore> stores, Context context) {
        mStores = stores;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MFPStore store = mStores.get(position);
        holder.mDescriptionView.setText(store.getDescription());
        // For example, address "Via Roma 1", city "Milano" and telephone "02 123" give "Via Roma 1
        // Milano tel. 02 123". Because this is string concatenation, a null part shows as "null".
        holder.mAddressView.setText(store.getAddress() + " " + store.getCity() + " tel. " + store.getTelephone());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mStores == null ? 0 : mStores.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mDescriptionView;
        final TextView mAddressView;

        ViewHolder(View view) {
            super(view);
            mDescriptionView = (TextView) view.findViewById(android.R.id.text1);
            mAddressView = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}

/*
 * Shows pets one per row, with the name in the platform's single-line row layout. Tapping a row
 * passes that row's pet to the listener's onFriendSelected. The list given to the constructor is
 * kept as the same reference, so changes to it show once the adapter is notified.
 */
package it.solvenor.myfamilypet.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.solvenor.myfamilypet.models.MFPFriend;

import java.util.List;

/**
 * One row per pet, showing its name. A tap hands the pet to the list's listener.
 */
public class MFPFriendRecyclerViewAdapter extends RecyclerView.Adapter<MFPFriendRecyclerViewAdapter.ViewHolder> {

    private final List<MFPFriend> mValues;
    private final MFPFriendsListFragment.OnFriendsListInteractionListener mListener;

    public MFPFriendRecyclerViewAdapter(List<MFPFriend> items, MFPFriendsListFragment.OnFriendsListInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The pet is stored in the holder, so a recycled row's click reports the pet bound last,
        // not the one from its first bind.
        holder.mItem = mValues.get(position);
        holder.mNameView.setText(holder.mItem.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing instead of failing.
                if (mListener != null) {
                    mListener.onFriendSelected(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        return mValues == null ? 0 : mValues.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mNameView;
        MFPFriend mItem;

        ViewHolder(View view) {
            super(view);
            mNameView = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}

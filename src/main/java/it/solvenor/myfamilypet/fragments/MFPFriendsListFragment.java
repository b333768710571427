package it.solvenor.myfamilypet.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPFriend;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists friends in a RecyclerView. Swipe-to-refresh fetches the friends again through
 * MFPSyncManager.
 */
public class MFPFriendsListFragment extends Fragment {

    public static final String FRAGMENT_TAG = "MFPFriendsListFragment";
    private static final String TAG = FRAGMENT_TAG;

    private List<MFPFriend> theFriends = new ArrayList<>();
    private OnFriendsListInteractionListener mListener;
    private RecyclerView mReciclerView;
    private SwipeRefreshLayout swipeContainer;

    public MFPFriendsListFragment() {}

    /**
     * The list and listener are set on fields, not in arguments. Each view shows MFPHelper.friends,
     * the list that the app fetched last. A list that the system re-creates takes its activity as
     * the listener in onAttach.
     */
    public static MFPFriendsListFragment newInstance(List<MFPFriend> values, OnFriendsListInteractionListener listener) {
        MFPFriendsListFragment theFragment = new MFPFriendsListFragment();
        theFragment.theFriends = values;
        theFragment.mListener = listener;

        return theFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_friends_list, container, false);

        Log.d(TAG, "onCreateView");

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A successful refresh installs a new adapter over MFPHelper.friends. From then on
                // the shared helper list is shown, not the list passed to newInstance.
                MFPSyncManager.sharedInstance().getFriends(new MFPSyncManager.MFPCallbackListener() {

                    @Override
                    public void onResponse(boolean success) {
                        super.onResponse(success);

                        if (success) {
                            mReciclerView.setAdapter(new MFPFriendRecyclerViewAdapter(MFPHelper.friends, mListener));
                            mReciclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            Toast.makeText(view.getContext(), R.string.unexpected_error, Toast.LENGTH_LONG).show();
                        }

                        // The refresh indicator is cleared on both success and failure. Without
                        // this it would stay visible after an error.
                        swipeContainer.setRefreshing(false);
                    }
                });
            }
        });

        Context context = view.getContext();
        // mReciclerView is assigned after the refresh listener is registered. This works only
        // because a refresh cannot fire before this method returns.
        mReciclerView = (RecyclerView) view.findViewById(R.id.friendsList);
        mReciclerView.setLayoutManager(new LinearLayoutManager(context));
        // A save on the friend form fetches the friends again into a new MFPHelper.friends list and
        // pops back here, re-creating this view: it shows that list, the one just fetched.
        theFriends = MFPHelper.friends;
        mReciclerView.setAdapter(new MFPFriendRecyclerViewAdapter(theFriends, mListener));

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mListener == null && activity instanceof OnFriendsListInteractionListener) {
            mListener = (OnFriendsListInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to its host. Adapters built after
        // this get a null listener.
        mListener = null;
    }

    public interface OnFriendsListInteractionListener {
        void onFriendSelected(MFPFriend item);
    }
}

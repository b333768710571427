/*
 * Runs the app's main screen inside one frame. Each bottom-bar or top-bar click handler builds a
 * fragment, puts it in the frame and pushes that change on the back stack. The friends list is the
 * exception: it is added outside the back stack as the base screen. After each change,
 * checkActiveFragment reads the fragment now in the frame, records its tag in mActiveFragmentTag
 * and sets the labels and icons to match. The button handlers then branch on that tag, so it must
 * be current before a press is handled. Delete and logout go through MFPSyncManager and stored
 * preferences, and startup also fires loads of species, blood types and the user profile without
 * waiting for them.
 */
package it.solvenor.myfamilypet.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.fragments.MFPFriendDetailFragment;
import it.solvenor.myfamilypet.fragments.MFPFriendFragment;
import it.solvenor.myfamilypet.fragments.MFPFriendsListFragment;
import it.solvenor.myfamilypet.fragments.MFPSettingsFragment;
import it.solvenor.myfamilypet.fragments.MFPStoreLocatorFragment;
import it.solvenor.myfamilypet.fragments.MFPStoreMapFragment;
import it.solvenor.myfamilypet.fragments.MFPVeterinaryFragment;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPFriend;
import it.solvenor.myfamilypet.models.MFPStore;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

import java.util.List;

/**
 * Single host screen. It swaps fragments inside R.id.frameLayout and relabels the top-bar buttons
 * and bottom icons to match the current fragment. It also receives friend picks from the list
 * fragment, and the stores of a re-created locator.
 */
public class MFPHomeActivity extends AppCompatActivity implements MFPFriendsListFragment.OnFriendsListInteractionListener, MFPStoreLocatorFragment.MFPStoreLocatorListener{

    private Button mTopBarLeftBtn, mTopBarRightBtn;
    private ImageView mBarBtnOne,mBarBtnTwo,mBarBtnThree,mBarBtnFour;
    private FrameLayout mFrameLayout;
    private MFPFriend mActiveFriend;
    /**
     * Starts empty, so it matches no fragment tag and each show method's guard passes on first
     * use. Afterwards only checkActiveFragment sets it, always to one of the FRAGMENT_TAG
     * constants.
     */
    private String mActiveFragmentTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mTopBarLeftBtn = (Button) findViewById(R.id.topBarLeftBtn);
        mTopBarRightBtn = (Button) findViewById(R.id.topBarRightBtn);
        mBarBtnOne = (ImageView) findViewById(R.id.barBtn1);
        mBarBtnTwo = (ImageView) findViewById(R.id.barBtn2);
        mBarBtnThree = (ImageView) findViewById(R.id.barBtn3);
        mBarBtnFour = (ImageView) findViewById(R.id.barBtn4);
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);

        // Puts the friends list in the frame first. The tag is still empty here, so the guard in
        // showFriends passes. A re-created activity (after a rotation) gets its fragments and back
        // stack back from the system, so it keeps the screen that was showing.
        if (savedInstanceState == null) {
            showFriends(null);
        }

        //inizializzo la lista delle specie cane/gatto
        MFPSyncManager.sharedInstance().getDogSpecies(null);
        MFPSyncManager.sharedInstance().getCatSpecies(null);

        //recupero il profilo utente aggiornato
        MFPSyncManager.sharedInstance().getUser(null);

        //inizializzo le tipologie di gruppo sanguigno
        MFPSyncManager.sharedInstance().getDogBloodTypes(null);
        MFPSyncManager.sharedInstance().getCatBloodTypes(null);

        // Commits and pops run later than the calls that make them, so this listener brings the
        // buttons in line once a back-stack change has actually happened, including the user's own
        // back presses.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                //aggiorno i bottoni in funzione al frammento corrente
                checkActiveFragment();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Covers cases that fire no back-stack event: after re-creation the tag starts empty again
        // and is rebuilt here from the restored fragment, and the buttons are refreshed on return
        // from another activity.
        checkActiveFragment();
    }


    /************************************** FRAGMENT SWITCH LOGIC ***********************************************************************************/
    private void checkActiveFragment() {

        Fragment f = getFragmentManager().findFragmentById(R.id.frameLayout);

        if (f instanceof MFPFriendsListFragment) {

            mActiveFragmentTag = MFPFriendsListFragment.FRAGMENT_TAG;
            mTopBarLeftBtn.setText(R.string.home);
            mTopBarRightBtn.setText(R.string.add);

            mBarBtnOne.setImageResource(R.drawable.button_home_on);
            mBarBtnTwo.setImageResource(R.drawable.button_veterinario_off);
            mBarBtnThree.setImageResource(R.drawable.button_shop_off);
            mBarBtnFour.setImageResource(R.drawable.button_impostazioni_off);
        }
        else if (f instanceof MFPFriendFragment) {

            mActiveFragmentTag = MFPFriendFragment.FRAGMENT_TAG;
            mTopBarLeftBtn.setText(R.string.save);
            mTopBarRightBtn.setText(getString(R.string.delete));

        }
        else if (f instanceof MFPFriendDetailFragment) {

            mActiveFragmentTag = MFPFriendDetailFragment.FRAGMENT_TAG;
            mTopBarLeftBtn.setText(R.string.back);
            mTopBarRightBtn.setText(R.string.edit);

        }
        else if (f instanceof MFPStoreLocatorFragment) {

            mActiveFragmentTag = MFPStoreLocatorFragment.FRAGMENT_TAG;
            mTopBarLeftBtn.setText(R.string.home);
            // A null text clears the label, and the locator has no case in rightButtonPressed, so
            // this button does nothing here.
            mTopBarRightBtn.setText(null);

            mBarBtnOne.setImageResource(R.drawable.button_home_off);
            mBarBtnTwo.setImageResource(R.drawable.button_veterinario_off);
            mBarBtnThree.setImageResource(R.drawable.button_shop_on);
            mBarBtnFour.setImageResource(R.drawable.button_impostazioni_off);

        }
        else if (f instanceof MFPStoreMapFragment) {

            mActiveFragmentTag = MFPStoreMapFragment.FRAGMENT_TAG;
            mTopBarLeftBtn.setText(R.string.back);
            mTopBarRightBtn.setText(null);

            mBarBtnOne.setImageResource(R.drawable.button_home_off);
            mBarBtnTwo.setImageResource(R.drawable.button_veterinario_off);
            mBarBtnThree.setImageResource(R.drawable.button_shop_on);
            mBarBtnFour.setImageResource(R.drawable.button_impostazioni_off);

        }
        else if (f instanceof MFPSettingsFragment) {

            mActiveFragmentTag = MFPSettingsFragment.FRAGMENT_TAG;
            // The left button is blank here but still runs the default branch of
            // leftButtonPressed, which returns to the list.
            mTopBarLeftBtn.setText(null);
            mTopBarRightBtn.setText(R.string.logout);

            mBarBtnOne.setImageResource(R.drawable.button_home_off);
            mBarBtnTwo.setImageResource(R.drawable.button_veterinario_off);
            mBarBtnThree.setImageResource(R.drawable.button_shop_off);
            mBarBtnFour.setImageResource(R.drawable.button_impostazioni_on);

        }
        else if (f instanceof MFPVeterinaryFragment) {

            mActiveFragmentTag = MFPVeterinaryFragment.FRAGMENT_TAG;
            mTopBarLeftBtn.setText(R.string.home);
            mTopBarRightBtn.setText(null);

            mBarBtnOne.setImageResource(R.drawable.button_home_off);
            mBarBtnTwo.setImageResource(R.drawable.button_veterinario_on);
            mBarBtnThree.setImageResource(R.drawable.button_shop_off);
            mBarBtnFour.setImageResource(R.drawable.button_impostazioni_off);
        }
    }

    @Override
    public void onBackPressed() {

        // Each back press undoes one pushed transaction; only with an empty stack does the default
        // handling run and close the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        else {super.onBackPressed();}
    }

    /************************************** BUTTONS ACTION ***********************************************************************************/
    public void leftButtonPressed(View v) {

        // The tag field only ever holds these constant references, so identity comparison matches
        // the screen recorded by checkActiveFragment.
        if (mActiveFragmentTag == MFPFriendFragment.FRAGMENT_TAG) {

            // The cast holds because the tag was set from an instanceof check on this same frame.
            MFPFriendFragment f = (MFPFriendFragment)getFragmentManager().findFragmentById(R.id.frameLayout);
            f.performSave();
        }
        else if (mActiveFragmentTag == MFPStoreMapFragment.FRAGMENT_TAG) {

            // Pushes a fresh locator rather than popping back to the earlier one, so its results
            // lead to a new map through showStoreMap.
            FragmentManager fm = getFragmentManager();
            MFPStoreLocatorFragment fragment = MFPStoreLocatorFragment.newInstance(new MFPStoreLocatorFragment.MFPStoreLocatorListener() {
                @Override
                public void onStoresReceived(List<MFPStore> stores) {

                    showStoreMap(stores);
                }
            });
            fm.beginTransaction().replace(R.id.frameLayout, fragment, MFPFriendsListFragment.FRAGMENT_TAG).addToBackStack(null).commit();

            // commit only schedules the transaction, so this call may still see the map; the
            // back-stack listener corrects the buttons once it runs.
            checkActiveFragment();

        }
        else {
            showFriends(null);
        }
    }

    /**
     * Branches on the same tag. The locator, map and veterinary screens, whose right label is
     * cleared, have no case and do nothing. The switch needs each FRAGMENT_TAG to be a
     * compile-time constant string, and it never sees null because the tag starts as an empty
     * string.
     */
    public void rightButtonPressed(View v) {

        switch (mActiveFragmentTag) {

            case MFPFriendsListFragment.FRAGMENT_TAG:

                // A new pet: the delete button of its empty form must not reach the pet last opened.
                mActiveFriend = null;
                showFriendFragment(null);
                break;

            case MFPFriendFragment.FRAGMENT_TAG:

                // Deletion runs only after the user confirms; Cancel closes the dialog with no
                // action.
                new AlertDialog.Builder(this)

                        .setTitle(getString(R.string.warning))
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // mActiveFriend is the friend last picked in the list, cleared
                                // when the form opens for a new pet. With none, the dialog just
                                // closes.
                                if (mActiveFriend != null) {

                                    MFPSyncManager.sharedInstance().deleteFriend(mActiveFriend, new MFPSyncManager.MFPCallbackListener() {

                                        @Override
                                        public void onResponse(boolean success) {
                                            super.onResponse(success);

                                            // On success the friends are fetched again. Only when
                                            // that also succeeds does showFriends build a new list
                                            // and empty the back stack. Either failure shows the
                                            // same error toast and leaves the form open.
                                            if (success) {

                                                //refresha la lista di amici
                                                MFPSyncManager.sharedInstance().getFriends(new MFPSyncManager.MFPCallbackListener() {
                                                    @Override
                                                    public void onResponse(boolean success) {
                                                        super.onResponse(success);

                                                        if (success) {

                                                            showFriends(null);
                                                        }
                                                        else {Toast.makeText(MFPHomeActivity.this,R.string.unexpected_error, Toast.LENGTH_LONG).show();}
                                                    }
                                                });
                                            } else {
                                                Toast.makeText(MFPHomeActivity.this,R.string.unexpected_error, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setMessage(R.string.delete_confirm)
                        .create()
                        .show();
                break;

            case MFPFriendDetailFragment.FRAGMENT_TAG:

                // The edit form gets the friend this detail screen was built with, read from its
                // mFriend field.
                MFPFriendDetailFragment fragment = (MFPFriendDetailFragment)getFragmentManager().findFragmentById(R.id.frameLayout);
                showFriendFragment(fragment.mFriend);

                break;
            case MFPSettingsFragment.FRAGMENT_TAG:

                //cancello user/psw memorizzati
                SharedPreferences.Editor prefs = getSharedPreferences(MFPHelper.APPLICATION_NAME, MODE_PRIVATE).edit();
                prefs.remove(MFPHelper.USERNAME_KEY);
                prefs.remove(MFPHelper.PASSWORD_KEY);
                // commit writes synchronously, so the stored credentials are gone before the login
                // screen starts.
                prefs.commit();

                //logout con SDK facebook
                LoginManager.getInstance().logOut();
                // Clearing the current token as well leaves the SDK with no active session after
                // the logout call.
                AccessToken.setCurrentAccessToken(null);

                //torno alla login page
                Intent intent= new Intent(this, MFPLoginActivity.class);
                // CLEAR_TOP removes any activities above an existing login screen in the task, and
                // finish closes this one in either case.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /************************************** BUTTON BAR ***********************************************************************************/
    private void showFriendFragment(MFPFriend theFriend) {

        if (mActiveFragmentTag != MFPFriendFragment.FRAGMENT_TAG) {
            FragmentManager fm = getFragmentManager();
            MFPFriendFragment fragment = MFPFriendFragment.newInstance(theFriend);
            fm.beginTransaction().replace(R.id.frameLayout, fragment, MFPFriendsListFragment.FRAGMENT_TAG).addToBackStack(null).commit();

            checkActiveFragment();
        }
    }

    /**
     * Uses the same guard-and-push pattern for the detail screen of the friend picked in the list,
     * reached from onFriendSelected.
     */
    private void showFriendDetailFragment(MFPFriend theFriend) {

        if (mActiveFragmentTag != MFPFriendDetailFragment.FRAGMENT_TAG) {
            FragmentManager fm = getFragmentManager();
            MFPFriendDetailFragment fragment = MFPFriendDetailFragment.newInstance(theFriend);
            fm.beginTransaction().replace(R.id.frameLayout, fragment, MFPFriendsListFragment.FRAGMENT_TAG).addToBackStack(null).commit();

            checkActiveFragment();
        }
    }

    /**
     * Returns to the list as the base screen: it empties the back stack and adds the list only
     * when the stack was empty. It is public and takes a View so a layout click can call it;
     * internal callers pass null.
     */
    public void showFriends(View v) {

        if (mActiveFragmentTag != MFPFriendsListFragment.FRAGMENT_TAG) {

            FragmentManager fm = getFragmentManager();

            MFPFriendsListFragment fragment;
            // This activity is passed in and implements the list's interaction listener, so a pick
            // in the list reaches onFriendSelected.
            fragment = MFPFriendsListFragment.newInstance(MFPHelper.friends, this);

            // Clean backstack
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }

            // Added outside the back stack, so no later back press removes it. It stays under every
            // back-stack entry, so with entries the pops above bring it back and none is added.
            if (fm.getBackStackEntryCount() == 0) {
                fm.beginTransaction().add(R.id.frameLayout, fragment, MFPFriendsListFragment.FRAGMENT_TAG).commit();
            }

            checkActiveFragment();
        }
    }

    /**
     * Pushes the veterinary screen on top of whatever is showing, so back returns to that screen.
     */
    public void showVeterinaries(View v) {

        if (mActiveFragmentTag != MFPVeterinaryFragment.FRAGMENT_TAG) {

            FragmentManager fm = getFragmentManager();
            MFPVeterinaryFragment fragment = MFPVeterinaryFragment.newInstance();
            fm.beginTransaction().replace(R.id.frameLayout, fragment, MFPFriendsListFragment.FRAGMENT_TAG).addToBackStack(null).commit();

            checkActiveFragment();
        }
    }

    public void showShops(View v) {

        // Nothing opens until MFPHelper.checkForRequiredPermissions returns true; while it returns
        // false, a press here does nothing further.
        if (!MFPHelper.checkForRequiredPermissions(this)) return;

        // Both store screens count as the shop tab, so pressing it from the map does not start
        // another search.
        if (mActiveFragmentTag != MFPStoreLocatorFragment.FRAGMENT_TAG && mActiveFragmentTag != MFPStoreMapFragment.FRAGMENT_TAG) {

            FragmentManager fm = getFragmentManager();
            // Found stores go to showStoreMap, which pushes the map above the locator, so back
            // from the map returns to the locator.
            MFPStoreLocatorFragment fragment = MFPStoreLocatorFragment.newInstance(new MFPStoreLocatorFragment.MFPStoreLocatorListener() {
                @Override
                public void onStoresReceived(List<MFPStore> stores) {

                    showStoreMap(stores);
                }
            });
            fm.beginTransaction().replace(R.id.frameLayout, fragment, MFPFriendsListFragment.FRAGMENT_TAG).addToBackStack(null).commit();

            checkActiveFragment();
        }
    }

    private void showStoreMap(List<MFPStore> stores) {

        // Skipped when a map is already showing, so a second result does not stack another map on
        // top.
        if (mActiveFragmentTag != MFPStoreMapFragment.FRAGMENT_TAG) {

            FragmentManager fm = getFragmentManager();
            MFPStoreMapFragment fragment = MFPStoreMapFragment.newInstance(stores);
            fm.beginTransaction().replace(R.id.frameLayout, fragment, MFPFriendsListFragment.FRAGMENT_TAG).addToBackStack(null).commit();

            checkActiveFragment();
        }
    }

    public void showSettings(View v) {

        // Also needs a logged-in user in MFPHelper.activeUser; with none, the settings tab does
        // nothing.
        if (mActiveFragmentTag != MFPSettingsFragment.FRAGMENT_TAG && MFPHelper.activeUser != null) {

            FragmentManager fm = getFragmentManager();
            MFPSettingsFragment fragment = MFPSettingsFragment.newInstance();
            fm.beginTransaction().replace(R.id.frameLayout, fragment, MFPFriendsListFragment.FRAGMENT_TAG).addToBackStack(null).commit();

            checkActiveFragment();
        }
    }

    /************************************** FRAGMENT DELEGATES ***********************************************************************************/
    @Override
    public void onFriendSelected(MFPFriend item) {

        // Kept so the delete action on the friend form knows which friend to remove. Cleared when
        // the form opens for a new pet.
        mActiveFriend = item;
        showFriendDetailFragment(item);
    }

    /**
     * Takes the stores of a locator that the system re-created, which lost the listener it was
     * made with.
     */
    @Override
    public void onStoresReceived(List<MFPStore> stores) {

        showStoreMap(stores);
    }
}

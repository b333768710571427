/*
 * Lets the user narrow a store search by country, then either state and province or city, and
 * hands the stores found to a listener. The country list is loaded once into the shared
 * MFPHelper.storeCountries; picking a country clears every lower list and, depending on its id,
 * loads either states or cities through MFPSyncManager. Each loaded list gets a "select"
 * placeholder at index 0 and is kept in mStates, mProvinces or mCities, and findStores reads the
 * spinner positions against those lists to build an MFPStoreCity filter for getStores. Network
 * answers are ignored once the fragment has lost its activity.
 */
package it.solvenor.myfamilypet.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.adapters.MFPStoreCitySpinnerAdapter;
import it.solvenor.myfamilypet.adapters.MFPStoreCountrySpinnerAdapter;
import it.solvenor.myfamilypet.adapters.MFPStoreProvinceSpinnerAdapter;
import it.solvenor.myfamilypet.adapters.MFPStoreStateSpinnerAdapter;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPStore;
import it.solvenor.myfamilypet.models.MFPStoreCity;
import it.solvenor.myfamilypet.models.MFPStoreCountry;
import it.solvenor.myfamilypet.models.MFPStoreProvince;
import it.solvenor.myfamilypet.models.MFPStoreState;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

import java.util.ArrayList;
import java.util.List;

public class MFPStoreLocatorFragment extends Fragment {
    public final static String FRAGMENT_TAG = "MFPStoreLocatorFragment";
    private static final String TAG = "MFPStoreLocatorFragment";

    /**
     * The host gets the stores returned by a search through this callback.
     */
    public interface MFPStoreLocatorListener {
        void onStoresReceived(List<MFPStore> stores);
    }
    /**
     * Set by newInstance or onAttach; findStores calls it without a null check, so it must be set
     * before a search returns.
     */
    private MFPStoreLocatorListener mListener;

    private Spinner mCountrySpinner;
    private Spinner mStateSpinner;
    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;

    /**
     * Each list mirrors its spinner's adapter; empty means that level is not loaded, and when
     * filled, index 0 is the placeholder.
     */
    private List<MFPStoreState> mStates = new ArrayList<>();
    private List<MFPStoreProvince> mProvinces = new ArrayList<>();
    private List<MFPStoreCity> mCities = new ArrayList<>();


    /**
     * The listener lives only in this field. An instance made through the empty constructor, as
     * the system re-creates it, takes its activity as the listener in onAttach.
     */
    public static MFPStoreLocatorFragment newInstance(MFPStoreLocatorListener listener) {
        MFPStoreLocatorFragment fragment = new MFPStoreLocatorFragment ();
        fragment.mListener = listener;
        return fragment;
    }
    public MFPStoreLocatorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface leaves the listener null.
        if (mListener == null && activity instanceof MFPStoreLocatorListener) {
            mListener = (MFPStoreLocatorListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_store_locator, container, false);

        mCountrySpinner = (Spinner)viewGroup.findViewById(R.id.countrySpinner);
        mStateSpinner = (Spinner)viewGroup.findViewById(R.id.stateSpinner);
        mProvinceSpinner = (Spinner)viewGroup.findViewById(R.id.provinceSpinner);
        mCitySpinner = (Spinner)viewGroup.findViewById(R.id.citySpinner);


        viewGroup.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findStores();
            }
        });

        // Countries are fetched only while the shared list is empty; later instances reuse it with
        // no request.
        if (MFPHelper.storeCountries.size() == 0) {
            MFPSyncManager.sharedInstance().getStoreCountries(new MFPSyncManager.MFPCallbackListener() {
                @Override
                public void onResponse(boolean success) {
                    super.onResponse(success);
                    // The answer may come after the user left this screen and it lost its activity.
                    if (getActivity() == null) return;
                    if (success) {
                        setupCountrySpinner();
                    } else {
                        Toast.makeText(getActivity(),R.string.unexpected_error,Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            setupCountrySpinner();
        }

        return viewGroup;
    }

    /**
     * The listener also runs for the first row once the spinner lays out, so the first country's
     * lower lists load without a touch.
     */
    private void setupCountrySpinner() {
        mCountrySpinner.setAdapter(new MFPStoreCountrySpinnerAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item));
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing all three lists before loading keeps findStores from sending ids left
                // over from the previous country.
                mStates = new ArrayList<>();
                mStateSpinner.setAdapter(null);
                mStateSpinner.setVisibility(View.GONE);
                mProvinces = new ArrayList<>();
                mProvinceSpinner.setAdapter(null);
                mProvinceSpinner.setVisibility(View.GONE);
                mCities = new ArrayList<>();
                mCitySpinner.setAdapter(null);
                mCitySpinner.setVisibility(View.GONE);

                MFPStoreCountry country = MFPHelper.storeCountries.get(position);
                // Country id 1 takes the state and province path, and a greater id takes the city
                // list; an id of 0 or less opens no further spinner, so a search sends the country
                // alone.
                if (country.getCountryId() == 1) {
                    MFPSyncManager.sharedInstance().getStoreStates(country, new MFPSyncManager.MFPCallbackListener() {
                        @Override
                        public void onStoreStatesReceived(boolean success, List<MFPStoreState> states) {
                            super.onStoreStatesReceived(success, states);
                            if (getActivity() == null) return;
                            if (success) {
                                // The placeholder has region id 0, and findStores sets a region
                                // only when the id is above 0, so leaving it selected sends no
                                // state filter; the received list itself is changed.
                                states.add(0,new MFPStoreState(0,0,getActivity().getString(R.string.select)));
                                setupStatesSpinner(states);
                            } else {
                                Toast.makeText(getActivity(),R.string.unexpected_error,Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // Shown at once, before the states arrive, so it is empty until the answer
                    // comes.
                    mStateSpinner.setVisibility(View.VISIBLE);

                } else if (country.getCountryId() > 1) {
                    MFPSyncManager.sharedInstance().getStoreCities(country, new MFPSyncManager.MFPCallbackListener() {
                        @Override
                        public void onStoreCitiesReceived(boolean success, List<MFPStoreCity> cities) {
                            super.onStoreCitiesReceived(success, cities);
                            if (getActivity() == null) return;
                            if (success) {
                                // findStores skips position 0, so the placeholder's name is never
                                // sent as a city.
                                cities.add(0,new MFPStoreCity(0,0,0,getActivity().getString(R.string.select),getActivity().getString(R.string.select)));
                                setupCitySpinner(cities);
                            } else {
                                Toast.makeText(getActivity(),R.string.unexpected_error,Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    mCitySpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Keeps the list in mStates so findStores can index it by the spinner position, and clears
     * provinces and cities below it.
     */
    private void setupStatesSpinner(final List<MFPStoreState> states) {
        mStates = states;
        mStateSpinner.setAdapter(new MFPStoreStateSpinnerAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,states));
        mProvinces = new ArrayList<>();
        mProvinceSpinner.setAdapter(null);
        mCities = new ArrayList<>();
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every state change clears the provinces, so findStores cannot send a county of
                // another state, or one left from before the placeholder was picked again.
                mProvinces = new ArrayList<>();
                mProvinceSpinner.setAdapter(null);
                mProvinceSpinner.setVisibility(View.GONE);
                MFPStoreState state = states.get(position);
                // The placeholder's region id is 0, so choosing it loads no provinces.
                if (state.getRegionId() > 0) {
                    MFPSyncManager.sharedInstance().getStoreProvinces(state, new MFPSyncManager.MFPCallbackListener() {
                        @Override
                        public void onStoreProvincesReceived(boolean success, List<MFPStoreProvince> provinces) {
                            super.onStoreProvincesReceived(success, provinces);
                            if (getActivity() == null) return;
                            if (success) {
                                provinces.add(0,new MFPStoreProvince(0,0,0,getActivity().getString(R.string.select)));
                                setupProvincesSpinner(provinces);
                                // Unlike the state and city spinners, this one becomes visible
                                // only after its data arrives.
                                mProvinceSpinner.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(getActivity(),R.string.unexpected_error,Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The listener is empty: the province choice matters only when findStores reads the selected
     * position.
     */
    private void setupProvincesSpinner(List<MFPStoreProvince> provinces) {
        mProvinces = provinces;
        mProvinceSpinner.setAdapter(new MFPStoreProvinceSpinnerAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,provinces));
        mCities = new ArrayList<>();
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * No listener is set, since the city choice is read only at search time.
     */
    private void setupCitySpinner(List<MFPStoreCity> cities) {
        mCities = cities;
        mCitySpinner.setAdapter(new MFPStoreCitySpinnerAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,cities));
    }

    /**
     * Example: country id 1, state at position 2 with region id 7, province left on the
     * placeholder. That gives stateId 7, provinceId 0 and cityName "", so the filter carries
     * countryId 1 and regionId 7 only. With no countries loaded, a press does nothing.
     */
    private void findStores() {
        MFPStoreCity theCity = new MFPStoreCity();
        if (MFPHelper.storeCountries.size() != 0) {
            int countryId = MFPHelper.storeCountries.get(mCountrySpinner.getSelectedItemPosition()).getCountryId();
            int stateId = 0;
            if (mStates.size() > 0) {
                // No position guard is needed here: the placeholder's region id of 0 is dropped by
                // the check further down.
                stateId = mStates.get(mStateSpinner.getSelectedItemPosition()).getRegionId();
            }
            int provinceId = 0;
            // Position 0 is the placeholder, so it leaves provinceId at 0.
            if (mProvinces.size() > 0 && mProvinceSpinner.getSelectedItemPosition() > 0) {
                provinceId = mProvinces.get(mProvinceSpinner.getSelectedItemPosition()).getCountyId();
            }
            String cityName = "";
            if (mCities.size() > 0 && mCitySpinner.getSelectedItemPosition() > 0) {
                cityName = mCities.get(mCitySpinner.getSelectedItemPosition()).getCityName();
            }

            // Only positive ids and a non-empty name are set; every other field keeps the value
            // from MFPStoreCity's empty constructor.
            theCity.setCountryId(countryId);
            if (stateId > 0) {
                theCity.setRegionId(stateId);
            }
            if (provinceId > 0) {
                theCity.setCountyId(provinceId);
            }
            if (!cityName.equals("")) {
                theCity.setCityName(cityName);
            }

            MFPSyncManager.sharedInstance().getStores(theCity, new MFPSyncManager.MFPCallbackListener() {
                @Override
                public void onStoresReceived(boolean success, List<MFPStore> stores) {
                    super.onStoresReceived(success, stores);
                    if (getActivity() == null) return;
                    if (success) {
                        // The list goes to the host unchanged.
                        mListener.onStoresReceived(stores);

                    } else {
                        Toast.makeText(getActivity(),R.string.unexpected_error,Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

}

/*
 * Builds a form that registers a company on the server. It loads region options into one spinner,
 * loads the towns for the selected region into a second spinner, shows latitude and longitude from
 * the device, and submits the validated fields. Each network step is a pair of AsyncTasks: a
 * reachability check (NetCheck, FetchTowns or RegisterCompanyNetworkStatus) that wants an HTTP 200
 * from the main URL, and then the request task it starts (AddRegionToCombo, AddTownsToCombo or
 * RegisterCompany). The click handler and the tasks share the fragment's fields (session token,
 * selected region and town values, form strings, coordinates), so each task sends whatever those
 * fields hold when it runs. A successful registration opens CompanyActivity and finishes the host
 * activity.
 */
package com.zalrelor.fieldmarketer.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.activity.CompanyActivity;
import com.zalrelor.fieldmarketer.other.Config;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.GpsTracker;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;
import com.zalrelor.fieldmarketer.other.SelectOptions;
import com.zalrelor.fieldmarketer.other.SelectSpinAdapter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the listener for both spinners and for location updates; onItemSelected tells
 * the two spinners apart by view id.
 */
public class AddCompanyFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        LocationListener {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2; nothing else in the fragment reads those fields.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the local session store in onCreateView and passed to every server call made here:
     * regionsJson, townsJson and addCompany.
     */
    private String sessionToken;
    private SQLiteHandler db;
    private Functions f;

    private String mParam1;
    private String mParam2;

    private static final String TAG = AddCompanyFragment.class.getSimpleName();

    private OnFragmentInteractionListener mListener;
    private Spinner spinner, town_spinner;
    private ProgressBar bar;
    private RelativeLayout btn;
    private EditText nameTxt, aboutTxt, landmarkTxt, directionTxt, phoneTxt, phone2Txt, websiteTxt, ghana_postTxt;
    private EditText latitudeTxt, longitudeTxt;

    /**
     * Set from GpsTracker in onCreateView and again on each tap of the add control.
     * RegisterCompany submits these doubles, so the submitted position is the tracker's reading at
     * the last tap. A fresh instance holds 0.0 until the tracker can give a location.
     */
    private double longitude, latitude;
    private GpsTracker gpsTracker;
    /**
     * The form strings are copied from the edit texts on each tap. region and town hold the value
     * of the selected spinner option, or null until a selection is reported.
     */
    String name, region, town, landmark, direction, phone, phone2, ghana_post, about, website;
    private JSONArray jSonRegionArray, jSonTownArray;

    LocationManager locationManager;
    String mprovider;

    /**
     * Parallel to the spinner positions: onItemSelected indexes these arrays with the position the
     * spinner reports.
     */
    private SelectOptions[] region_options, town_options;

    private SelectSpinAdapter region_optionsAdapter, town_optionsAdapter;


    public AddCompanyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddCompanyFragment.
     */
    public static AddCompanyFragment newInstance(String param1, String param2) {
        AddCompanyFragment fragment = new AddCompanyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_company, container, false);

        // The session token is read each time the view is built, including after the detach and
        // attach that rebuild it.
        db = new SQLiteHandler(getActivity());
        sessionToken = db.getSession().get("session");

        f = new Functions();
        bar = view.findViewById(R.id.progressBar);
        spinner = view.findViewById(R.id.regionCombo);
        town_spinner = view.findViewById(R.id.townCombo);
        longitudeTxt = view.findViewById(R.id.longitudeTxt);
        latitudeTxt = view.findViewById(R.id.latitudeTxt);

        spinner.setOnItemSelectedListener(this);
        town_spinner.setOnItemSelectedListener(this);

        nameTxt = view.findViewById(R.id.nameTxt);
        aboutTxt = view.findViewById(R.id.aboutTxt);
        landmarkTxt = view.findViewById(R.id.landmarkTxt);
        directionTxt = view.findViewById(R.id.directionTxt);
        ghana_postTxt = view.findViewById(R.id.ghana_postTxt);
        latitudeTxt = view.findViewById(R.id.latitudeTxt);
        longitudeTxt = view.findViewById(R.id.longitudeTxt);

        phoneTxt = view.findViewById(R.id.phoneTxt);
        phone2Txt = view.findViewById(R.id.phone2Txt);
        websiteTxt = view.findViewById(R.id.websiteTxt);

        // requestPermissions does not wait for the user's answer, so location updates are
        // requested right away. Without the permission, requestLocationUpdates throws a
        // SecurityException, which the catch absorbs; the tracker below still fills the fields
        // when it can. getBestProvider with false may also choose a disabled provider, and updates
        // arrive at most every 15000 ms or after 1 m of movement.
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            mprovider = locationManager.getBestProvider(new Criteria(), false);
            locationManager.requestLocationUpdates(mprovider, 15000, 1, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the tracker cannot give a location, it shows its settings alert, and latitude and
        // longitude keep their previous values.
        gpsTracker = new GpsTracker(getActivity());
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            latitudeTxt.setText("" + latitude);
            longitudeTxt.setText("" + longitude);
        } else {
            gpsTracker.showSettingsAlert();
        }


        btn = view.findViewById(R.id.addRel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The progress bar is shown before validation. It is hidden again at the else
                // branch below when validation fails, or by RegisterCompany.onPostExecute after
                // the request. A valid form also disables this control until that result (or the
                // rebuilt view after a failed reachability check), so a second tap sends nothing.
                bar.setVisibility(View.VISIBLE);
                name = nameTxt.getText().toString();
                about = aboutTxt.getText().toString();
                landmark = landmarkTxt.getText().toString();
                direction = directionTxt.getText().toString();
                phone = phoneTxt.getText().toString();
                phone2 = phone2Txt.getText().toString();
                website = websiteTxt.getText().toString();
                ghana_post = ghana_postTxt.getText().toString();

                // An empty website skips modifyUrl, so the optional field stays empty and passes
                // valForm's website check.
                if (!website.isEmpty()) {
                    website = f.modifyUrl(website);
                }

                // Coordinates are refreshed at each tap, so a fix obtained after the view opened
                // is used for the submission.
                if (gpsTracker.canGetLocation()) {
                    latitude = gpsTracker.getLatitude();
                    longitude = gpsTracker.getLongitude();
                    latitudeTxt.setText("" + latitude);
                    longitudeTxt.setText("" + longitude);
                } else {
                    gpsTracker.showSettingsAlert();
                }


                // The coordinate strings are handed to valForm, but valForm does not check them; a
                // latitude of 0.0 therefore passes.
                if (valForm(name, about, region, town, landmark, direction,
                        phone, phone2, website, ("" + latitude).trim(), ("" + longitude).trim())) {

                    // The snackbar is only a notice. The submission still proceeds, and
                    // RegisterCompanyNetworkStatus makes the actual reachability decision.
                    if (!f.networkAvailable(getActivity())) {
                        Snackbar.make(getActivity().getWindow().getDecorView().getRootView(),
                                "No internet connection", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                    btn.setEnabled(false);
                    AddCompanyAsync(view);
                } else {
                    bar.setVisibility(View.GONE);
                }
            }
        });

        // Starts the region load: NetCheck, then AddRegionToCombo if the server answers.
        NetAsync(view);

        return view;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, marking and focusing that
     * field, or showing a toast for the two spinners, which have no error text. For example, with
     * name "Acme" and an empty about, aboutTxt gets its error, false is returned, and region
     * through website are not examined. ghana_post is never checked.
     */
    public boolean valForm(String name, String about, String region, String town, String landmark, String direction,
                           String phone, String phone2, String website, String latitude, String longitude) {

        if (name.isEmpty()) {
            nameTxt.setError("Please enter the name of the company");
            nameTxt.requestFocus();
            return false;
        }

        if (about.isEmpty()) {
            aboutTxt.setError("Please enter something brief about the company");
            aboutTxt.requestFocus();
            return false;
        }

        // region and town stay null until the spinners have been loaded
        if (region == null || region.trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please select the region the company is located", Toast.LENGTH_LONG).show();
            return false;
        }

        if (town == null || town.trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please select the town the company is located", Toast.LENGTH_LONG).show();
            return false;
        }

        if (landmark.isEmpty()) {
            landmarkTxt.setError("Please enter the nearest landmark the company is located");
            landmarkTxt.requestFocus();
            return false;
        }

        if (direction.isEmpty()) {
            directionTxt.setError("Please enter a brief direction to the place.");
            directionTxt.requestFocus();
            return false;
        }

        // The main phone is required and must pass validatePhone. The second phone and the website
        // are optional: empty passes, but a non-empty value must be valid.
        if (phone.isEmpty()) {
            phoneTxt.setError("Please enter the main phone number of the company");
            phoneTxt.requestFocus();
            return false;
        } else if (!f.validatePhone(phone)) {
            phoneTxt.setError("Please check the main phone number. Phone is not in the correct format.");
            phoneTxt.requestFocus();
            return false;
        }

        if (!phone2.isEmpty() && !f.validatePhone(phone2)) {
            phone2Txt.setError("Please check the secondary phone number. Phone is not in the correct format.");
            phone2Txt.requestFocus();
            return false;
        }

        if (!website.isEmpty() && !f.validateWebsite(website)) {
            websiteTxt.setError("Please website format is incorrect.");
            websiteTxt.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * The view argument is unused. A new task object is created on each call because an AsyncTask
     * instance can be executed only once.
     */
    public void NetAsync(View view) {
        new NetCheck().execute();
    }

    /**
     * Called from onItemSelected after a region with a non-empty value is chosen.
     */
    public void FetchTownsAsync(View view) {
        new FetchTowns().execute();
    }

    /**
     * Forwards the Uri to the host activity when it implements the listener; otherwise the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements OnFragmentInteractionListener, and
        // onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds one option per region entry, using the decrypted name and code. Setting the new
     * adapter lets the spinner report a selection, which runs onItemSelected and starts the town
     * fetch for that region.
     */
    private void getRegions(JSONArray regions) {
        region_options = new SelectOptions[regions.length()];
        for (int i = 0; i < regions.length(); i++) {
            try {
                JSONObject json = regions.getJSONObject(i);
                String name = f.decrypt(json.getString("name"));
                String code = f.decrypt(json.getString("code"));
                region_options[i] = new SelectOptions();
                region_options[i].setValues(name, code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        region_optionsAdapter = new SelectSpinAdapter(getActivity(), R.layout.spinner_dropdown_item, region_options);
        region_optionsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(region_optionsAdapter);
    }

    /**
     * The adapter is set only after the loop has parsed all entries, so a parse failure shows the
     * toast and the spinner keeps its previous list.
     */
    private void getTowns(JSONArray towns) {
        // An empty town list clears the previous region's towns, so none of them can be sent.
        if (towns.length() > 0) {
            try {
                town_options = new SelectOptions[towns.length()];

                for (int i = 0; i < towns.length(); i++) {
                    JSONObject js = towns.getJSONObject(i);
                    town_options[i] = new SelectOptions();
                    town_options[i].setValues(f.decrypt(js.getString("name")), f.decrypt(js.getString("code")));
                }

                town_optionsAdapter = new SelectSpinAdapter(getActivity(), R.layout.spinner_dropdown_item, town_options);
                town_optionsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                town_spinner.setAdapter(town_optionsAdapter);
            } catch (JSONException e) {
                Toast.makeText(getActivity(), "Oops error occurred. Try again later.", Toast.LENGTH_LONG).show();
            }
        } else {
            town = null;
            town_spinner.setAdapter(null);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Tracing a region pick: selecting position 2 sets region to region_options[2].getValue().
        // If that value is non-empty, the bar is shown and FetchTowns starts, and AddTownsToCombo
        // later hides the bar. An empty value leaves the town list as it was.
        switch (adapterView.getId()) {
            case R.id.regionCombo:
                region = region_options[i].getValue();
                if (!region.isEmpty()) {
                    bar.setVisibility(View.VISIBLE);
                    FetchTownsAsync(view);
                }
                break;
            case R.id.townCombo:
                // town changes only through this case or the reset in getTowns. A region change
                // therefore keeps the old town value until the new town adapter reports its
                // selection.
                town = town_options[i].getValue();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Updates only the two text fields, not the latitude and longitude doubles. The next tap
     * overwrites the text with the tracker's values, and RegisterCompany submits those.
     */
    @Override
    public void onLocationChanged(Location location) {
        longitudeTxt.setText("" + location.getLongitude());
        latitudeTxt.setText("" + location.getLatitude());
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * The view argument is unused; the reachability check runs first and starts RegisterCompany
     * only on success.
     */
    public void AddCompanyAsync(View view) {
        new RegisterCompanyNetworkStatus().execute();
    }

    private class RegisterCompanyNetworkStatus extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns true only when an active network is connected and a connection to the main URL,
         * with a 3000 ms connect timeout, yields HTTP 200. Any other status code, an IOException,
         * or no connected network yields false.
         */
        @Override
        protected Boolean doInBackground(String... args) {
            //Fetch connectivity manager. Network info contains network access details.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    URL url = new URL(new Config().appMainUrl());
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    int code = urlc.getResponseCode();
                    // The status code has already been read, so the connection is closed before
                    // the comparison.
                    urlc.disconnect();
                    if (code == HttpURLConnection.HTTP_OK) {
                        return true;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean online) {
            // isAdded guards the offline branch, because both getActivity and getFragmentManager
            // need the fragment attached. Detaching and attaching rebuilds the view through
            // onCreateView, which replaces the disabled add control and the visible progress bar
            // with fresh ones.
            if (online)
                new RegisterCompany().execute();
            else if (isAdded()) {
                Toast.makeText(getActivity(), "No internet connection available", Toast.LENGTH_LONG).show();

                getFragmentManager().beginTransaction().detach(AddCompanyFragment.this).attach(AddCompanyFragment.this).commit();
            }
        }
    }

    private class RegisterCompany extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // The fields are read when the task runs, not when the form was validated, and the
            // coordinates are sent as trimmed strings.
            return f.addCompany(sessionToken, name, about, region, town,
                    landmark, direction, ghana_post, phone, phone2, website, ("" + latitude).trim(),
                    ("" + longitude).trim()
            );
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The bar is hidden and the add control re-enabled before the null check, so a null
            // response or a detached fragment still resets both.
            bar.setVisibility(View.GONE);
            btn.setEnabled(true);

            if (json != null && isAdded()) {
                try {
                    int success = json.getInt("success");
                    String message = f.decrypt(json.getString("message"));

                    // A positive success value means the company was created. The decrypted id is
                    // passed as the token extra, together with the entered name, and the host
                    // activity is finished. Otherwise the decrypted server message is shown. A
                    // missing key throws JSONException, which is only printed.
                    if (success > 0) {

                        String token = f.decrypt(json.getString("id"));
                        Intent i = new Intent(getContext(), CompanyActivity.class);
                        i.putExtra("token", token);
                        i.putExtra("name", name);
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class AddTownsToCombo extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Uses the region field as it stands when this task runs.
            return f.townsJson(sessionToken, region);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The bar shown when a region was selected is hidden on every result, including a
            // null response or one without towns.
            bar.setVisibility(View.GONE);

            if (json != null && isAdded()) {
                try {
                    // A response without a towns array throws here; the exception is printed and
                    // the town spinner keeps its current list.
                    jSonTownArray = json.getJSONArray("towns");
                    getTowns(jSonTownArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class FetchTowns extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same reachability test as RegisterCompanyNetworkStatus: a connected network and an HTTP
         * 200 from the main URL within the 3000 ms connect timeout.
         */
        @Override
        protected Boolean doInBackground(String... args) {
            //Fetch connectivity manager. Network info contains network access details.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    URL url = new URL(new Config().appMainUrl());
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    int code = urlc.getResponseCode();
                    urlc.disconnect();
                    if (code == HttpURLConnection.HTTP_OK) {
                        return true;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean online) {
            if (online)
                new AddTownsToCombo().execute();
            else if (isAdded()) {
                Toast.makeText(getActivity(), "No internet connection available", Toast.LENGTH_LONG).show();

                // Like RegisterCompanyNetworkStatus: the rebuilt view runs onCreateView again,
                // which restarts the region load from NetCheck once.
                getFragmentManager().beginTransaction().detach(AddCompanyFragment.this).attach(AddCompanyFragment.this).commit();
            }
        }
    }

    private class AddRegionToCombo extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Called once per built view, through NetCheck.
            return f.regionsJson(sessionToken);
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            if (json != null && isAdded()) {
                try {
                    // A total of 0 leaves the region spinner without an adapter, so region stays
                    // null and valForm blocks submission. A missing total lands in the outer
                    // catch, and a missing regions array shows the toast.
                    int total = json.getInt("total");

                    if (total > 0) {
                        try {
                            jSonRegionArray = json.getJSONArray("regions");
                            getRegions(jSonRegionArray);
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Oops error occurred. Try again later.", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class NetCheck extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same reachability test as the other two check tasks: a connected network and an HTTP 200
         * from the main URL within the 3000 ms connect timeout.
         */
        @Override
        protected Boolean doInBackground(String... args) {
            //Fetch connectivity manager. Network info contains network access details.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    URL url = new URL(new Config().appMainUrl());
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    int code = urlc.getResponseCode();
                    urlc.disconnect();
                    if (code == HttpURLConnection.HTTP_OK) {
                        return true;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean online) {
            if (online)
                new AddRegionToCombo().execute();
            else if (isAdded()) {
                // Only the notice: rebuilding the view here would rerun onCreateView and this
                // check, in a loop for as long as the server stays unreachable.
                Toast.makeText(getActivity(), "No internet connection available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}

/*
 * Shows seven statistics values fetched for the signed-in session. onCreateView binds the text
 * views, reads the session token from the local SQLite session store, shows the progress bar and,
 * if the network check fails, shows a Snackbar warning before starting the background load task.
 * The task calls Functions.statistics off the main thread. Back on the main thread it hides the
 * progress bar, decrypts each JSON field, renders it as HTML and reveals the stats container. The
 * load must start after the views and sessionToken are assigned, because the task reads both
 * fields.
 */
package com.zalrelor.fieldmarketer.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;
import com.zalrelor.fieldmarketer.other.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    private OnFragmentInteractionListener mListener;

    private TextView signupsTxt;
    private TextView earningsTxt;
    private TextView companiesTxt;
    private TextView usersTxt;
    private TextView offersTxt;
    private TextView newsfeedTxt;
    private TextView chatsTxt;

    private ProgressBar bar;
    private RelativeLayout stasRel;

    private SessionManager session;
    private SQLiteHandler db;
    private Functions f;
    private String sessionToken;

    public StatisticsFragment() {

    }

    /**
     * Stores both strings in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2. That Bundle is
     * kept when the system recreates the fragment, and onCreate reads the values back from it.
     */
    public static StatisticsFragment newInstance(String param1, String param2) {
        StatisticsFragment fragment = new StatisticsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the no-arg constructor rather than
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);

        signupsTxt = view.findViewById(R.id.signupsTxt);
        earningsTxt = view.findViewById(R.id.earningsTxt);
        companiesTxt = view.findViewById(R.id.companiesTxt);
        usersTxt = view.findViewById(R.id.usersTxt);
        offersTxt = view.findViewById(R.id.offersTxt);
        newsfeedTxt = view.findViewById(R.id.newsfeedTxt);
        chatsTxt = view.findViewById(R.id.chatsTxt);

        bar = view.findViewById(R.id.progressBar);
        stasRel = view.findViewById(R.id.stasRel);

        f = new Functions();
        session = new SessionManager(getActivity());

        db = new SQLiteHandler(getActivity());
        // The value under the "session" key becomes the token sent with the statistics request. If
        // the map has no such key, HashMap.get gives null and null is passed on.
        HashMap<String, String> user = db.getSession();
        sessionToken = user.get("session");

        // Shown before the request starts. onPostExecute hides it again on every outcome.
        bar.setVisibility(View.VISIBLE);

        // The check only warns the user. The load below is started whether or not the network is
        // available.
        if(!f.networkAvailable(getActivity())){
            Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

        new load().execute();

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements the interface. Otherwise mListener
        // stays null and onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class load extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs on a background thread, using the token captured in onCreateView.
            return f.statistics(sessionToken);
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            // Hidden first, so the bar goes away even when json is null or parsing throws.
            bar.setVisibility(View.GONE);
            try {
                if (json != null) {

                    // getString throws JSONException if any of the seven keys is missing. All
                    // seven are read before any setText, so a missing "chats" key leaves every
                    // text view unchanged and stasRel is not made visible.
                    String signups = f.decrypt(json.getString("signups"));
                    String earnings = f.decrypt(json.getString("earnings"));
                    String companies = f.decrypt(json.getString("companies"));
                    String users = f.decrypt(json.getString("users"));
                    String offers = f.decrypt(json.getString("offers"));
                    String newsfeeds = f.decrypt(json.getString("newsfeeds"));
                    String chats = f.decrypt(json.getString("chats"));

                    // Html.fromHtml lets the decrypted server values carry markup.
                    signupsTxt.setText(Html.fromHtml(signups));
                    earningsTxt.setText(Html.fromHtml(earnings));
                    companiesTxt.setText(Html.fromHtml(companies));
                    usersTxt.setText(Html.fromHtml(users));
                    offersTxt.setText(Html.fromHtml(offers));
                    newsfeedTxt.setText(Html.fromHtml(newsfeeds));
                    chatsTxt.setText(Html.fromHtml(chats));

                    stasRel.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows the signed-in supervisor's earnings list and total. onCreate reads the session token from
 * the local database, sets up the action bar's home and workers buttons, shows the progress bar
 * and starts load. load fetches f.supervisor_cash in the background, decrypts the total and each
 * entry's fields, collects the entries as SupervisorCashItem objects in arraylist, and binds that
 * list to the ListView through SupervisorCashAdapter.
 */
package com.zalrelor.fieldmarketer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;
import com.zalrelor.fieldmarketer.other.SupervisorCashAdapter;
import com.zalrelor.fieldmarketer.other.SupervisorCashItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupervisorCashActivity extends AppCompatActivity {
    private Functions f;
    private String sessionToken;
    private ProgressBar bar;
    private TextView txtTotal;
    private SQLiteHandler db;
    ListView list;
    SupervisorCashAdapter adapter;
    /**
     * Filled only by load.onPostExecute, which runs once per onCreate, so the list starts empty
     * for each request.
     */
    ArrayList<SupervisorCashItem> arraylist = new ArrayList<SupervisorCashItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_cash);

        f=new Functions();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(f.colorPrimary())));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_supervisor);
            ImageView imHome = getSupportActionBar().getCustomView().findViewById(R.id.backhome);
            imHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    finish();
                }
            });

            TextView actionBarText = getSupportActionBar().getCustomView().findViewById(R.id.txtTitle);
            actionBarText.setText("Today's Earnings");

            ImageView workers = getSupportActionBar().getCustomView().findViewById(R.id.workers);
            workers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the field workers screen and finishes this one, so pressing back does
                    // not return here.
                    Intent i = new Intent(getApplicationContext(), FieldWorkersActivity.class);
                    startActivity(i);
                    finish();
                }
            });
        }

        db = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> user = db.getSession();
        sessionToken = user.get("session");

        bar = findViewById(R.id.progressBar);
        list = findViewById(R.id.list);
        txtTotal = findViewById(R.id.txtTotal);

        bar.setVisibility(View.VISIBLE);

        // load still starts when no network is seen, because the snackbar only warns, and
        // onPostExecute hides the bar whatever the result.
        if (!f.networkAvailable(getApplicationContext())) {
            Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        new load().execute();
    }

    private class load extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return f.supervisor_cash(sessionToken);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The bar is hidden before parsing so it also clears on a null response or a JSON
            // error.
            bar.setVisibility(View.GONE);
            try {
                if (json != null) {
                    f.decrypt(json.getString("message"));
                    String total = f.decrypt(json.getString("total"));
                    JSONArray jArray = json.getJSONArray("earnings");

                    txtTotal.setText(total);

                    // Each entry needs encrypted cash, name, to_supervisor and amount keys; a
                    // missing key throws JSONException and ends the loop.
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);

                            String cash = f.decrypt(json_data.getString("cash"));
                            String name = f.decrypt(json_data.getString("name"));
                            String to_supervisor = f.decrypt(json_data.getString("to_supervisor"));
                            String amount = f.decrypt(json_data.getString("amount"));

                            // The constructor takes name, amount, cash, to_supervisor, an order
                            // that differs from the order the keys are read in.
                            SupervisorCashItem item = new SupervisorCashItem(name, amount, cash,to_supervisor);
                            arraylist.add(item);
                        }
                    }
                    // The adapter is set even when there are no entries, which gives an empty
                    // list. If parsing throws before this point, items already added stay in
                    // arraylist but no adapter is set, so the list shows nothing.
                    adapter = new SupervisorCashAdapter(getApplicationContext(), arraylist);
                    list.setAdapter(adapter);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

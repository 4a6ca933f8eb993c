/*
 * Shows one field worker's earnings, with the worker's display name and id taken from the
 * launching intent's extras. onCreate styles the action bar, reads the stored session token, shows
 * the progress bar and starts the load task. That task makes the field_worker_cash request on a
 * background thread using the token and worker id. Back on the UI thread it hides the bar, shows
 * the returned total and fills the list with one FieldWorkerCashItem per entry of the "earnings"
 * array. The token, id and views are all set in onCreate before execute, because the task reads
 * them.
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
import com.zalrelor.fieldmarketer.other.FieldWorkerCashAdapter;
import com.zalrelor.fieldmarketer.other.FieldWorkerCashItem;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldWorkerCashActivity extends AppCompatActivity {
    private Functions f;
    private SQLiteHandler db;
    /**
     * Worker id from the "id" extra; it is sent with the session token in the background request.
     */
    private String id;
    private TextView txtTotal;
    private String sessionToken;
    private ProgressBar bar;

    ListView list;
    FieldWorkerCashAdapter adapter;
    /**
     * Rows accumulate here and are never cleared, so a second load run would append to the first
     * set of rows.
     */
    ArrayList<FieldWorkerCashItem> arraylist = new ArrayList<FieldWorkerCashItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);

        Intent i = getIntent();
        String name = i.getStringExtra("name");
        id = i.getStringExtra("id");

        f = new Functions();

        if (getSupportActionBar() != null) {
            // Color.parseColor throws IllegalArgumentException if colorPrimary returns a string it
            // cannot parse.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(f.colorPrimary())));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_back);

            ImageView imHome = getSupportActionBar().getCustomView().findViewById(R.id.backhome);
            imHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button opens MainActivity and finishes this screen instead of
                    // returning through the back stack.
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    finish();
                }
            });

            TextView actionBarText = getSupportActionBar().getCustomView().findViewById(R.id.txtTitle);
            actionBarText.setText(name + " Earnings");
        }

        db = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> user  = db.getSession();
        // HashMap.get returns null when the stored session has no "session" key; that null is then
        // sent with the request.
        sessionToken = user.get("session");

        bar = findViewById(R.id.progressBar);
        list = findViewById(R.id.list);
        txtTotal = findViewById(R.id.txtTotal);



        bar.setVisibility(View.VISIBLE);
        // The offline check only shows a warning; the load task still starts, so the screen ends
        // up with whatever the fetch returns.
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
        protected JSONObject doInBackground(String... args) {
            // Runs off the UI thread and reads the sessionToken and id that onCreate stored.
            return f.field_worker_cash(sessionToken,id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Hidden before any parsing, so the bar goes away even when json is null or a key is
            // missing.
            bar.setVisibility(View.GONE);
            try {
                if (json != null) {
                    f.decrypt(json.getString("message"));


                    // getString throws JSONException for a missing key, which jumps to the catch
                    // before the total or any row is shown.
                    String total = f.decrypt(json.getString("total"));

                    JSONArray jArray = json.getJSONArray("earnings");

                    txtTotal.setText(total);
                    // With an empty array no rows are added, but an adapter is still attached
                    // below, so the list shows as empty instead of stale.
                    if (jArray.length()>0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);

                            String cash = f.decrypt(json_data.getString("cash"));
                            String date = f.decrypt(json_data.getString("date"));
                            String to_supervisor = f.decrypt(json_data.getString("to_supervisor"));
                            String amount = f.decrypt(json_data.getString("amount"));
                            String company_cash = f.decrypt(json_data.getString("company_cash"));

                            // The constructor order (date, amount, cash, to_supervisor,
                            // company_cash) differs from the order the fields are read above.
                            FieldWorkerCashItem item = new FieldWorkerCashItem(date,amount,cash,to_supervisor,company_cash);
                            arraylist.add(item);
                        }
                    }

                    adapter = new FieldWorkerCashAdapter(getApplicationContext(), arraylist);

                    list.setAdapter(adapter);

                    return;
                }

            } catch (JSONException e) {
                // If a later entry fails to parse, rows added before it stay in arraylist, but no
                // adapter is attached because that step comes after the loop.
                e.printStackTrace();
            }
        }
    }
}

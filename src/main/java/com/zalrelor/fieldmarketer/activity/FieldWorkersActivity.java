/*
 * Lists the field workers for the signed-in session together with an overall total. onCreate
 * styles the action bar with a back button and a fixed title, reads the session token from
 * storage, shows the progress bar and starts the load task. The task requests field_workers with
 * the token on a background thread. Its UI-thread callback hides the bar, sets the total text and
 * turns each "workers" entry into a FieldWorkerItem for the list adapter. The task depends on the
 * token and views that onCreate assigns before calling execute.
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
import com.zalrelor.fieldmarketer.other.FieldWorkerAdapter;
import com.zalrelor.fieldmarketer.other.FieldWorkerItem;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FieldWorkersActivity extends AppCompatActivity {
    private Functions f;
    private SQLiteHandler db;
    private TextView txtTotal;
    private String sessionToken;
    private ProgressBar bar;

    ListView list;
    FieldWorkerAdapter adapter;
    /**
     * Filled only by onPostExecute and never cleared, so each completed load appends its rows.
     */
    ArrayList<FieldWorkerItem> arraylist = new ArrayList<FieldWorkerItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_workers);

        f = new Functions();

        if (getSupportActionBar() != null) {
            // parseColor rejects a string it cannot parse by throwing, which would stop onCreate
            // here.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(f.colorPrimary())));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_back);

            ImageView imHome = getSupportActionBar().getCustomView().findViewById(R.id.backhome);
            imHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes to MainActivity as a new start and finishes this activity, so this list
                    // is not kept on the back stack.
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    finish();
                }
            });

            TextView actionBarText = getSupportActionBar().getCustomView().findViewById(R.id.txtTitle);
            actionBarText.setText("Field Workers");
        }

        db = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> user  = db.getSession();
        // A missing "session" key yields null here, and the request below is still made with that
        // null.
        sessionToken = user.get("session");

        bar = findViewById(R.id.progressBar);
        list = findViewById(R.id.list);
        txtTotal = findViewById(R.id.txtTotal);



        bar.setVisibility(View.VISIBLE);
        // Only a warning: the request is started whether or not the network check passes.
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
            // Runs on a worker thread; the result is handed to onPostExecute, or null if the call
            // returns null.
            return f.field_workers(sessionToken);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Done first so the bar disappears on every path, including a null result or a parse
            // failure.
            bar.setVisibility(View.GONE);
            try {
                if (json != null) {
                    f.decrypt(json.getString("message"));


                    // A missing "total" throws JSONException, so neither the total nor the list is
                    // filled.
                    String total = f.decrypt(json.getString("total"));

                    JSONArray jArray = json.getJSONArray("workers");

                    txtTotal.setText(total);
                    // Zero workers skips the loop, but the adapter is still set, which leaves an
                    // empty list on screen.
                    if (jArray.length()>0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = jArray.getJSONObject(i);

                            String name = f.decrypt(json_data.getString("name"));
                            String last_signup = f.decrypt(json_data.getString("last_signup"));
                            String signups = f.decrypt(json_data.getString("signups"));
                            String amount = f.decrypt(json_data.getString("amount"));
                            // The worker id is read per row and passed into the item, separate
                            // from the session token.
                            String id = f.decrypt(json_data.getString("id"));

                            // The argument order is name, amount, signups, last_signup, id, which
                            // differs from the read order above.
                            FieldWorkerItem item = new FieldWorkerItem(name,amount,signups,last_signup,id);
                            arraylist.add(item);
                        }
                    }

                    adapter = new FieldWorkerAdapter(getApplicationContext(), arraylist);

                    list.setAdapter(adapter);

                    return;
                }

            } catch (JSONException e) {
                // A parse error partway through keeps the rows added so far in arraylist but never
                // attaches the adapter.
                e.printStackTrace();
            }
        }
    }
}

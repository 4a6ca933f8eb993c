/*
 * Shows one company. On creation it reads the company id and name from the intent and the session
 * token from the local SQLite row, then starts two background requests through Functions. The
 * first request fills in town, phone and opening hours. The second turns the returned services
 * into ServiceItem rows for the list. Both answers arrive with their fields encrypted, and each
 * field is decrypted before display. The back icon returns to MainActivity, and the opening-hours
 * row hands the decrypted hours to OpeningHoursActivity; both paths finish this screen.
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
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;
import com.zalrelor.fieldmarketer.other.ServiceAdapter;
import com.zalrelor.fieldmarketer.other.ServiceItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A company's page: its details, opening hours and services. It expects the intent extras
 * "token" (the company id) and "name".
 */
public class CompanyActivity extends AppCompatActivity {
    private Functions f;
    private String sessionToken;
    private String token, name;
    /**
     * Holds the decrypted hours as the server sent them, before HTML rendering. It stays "" until
     * load succeeds, so a tap on the hours row before then passes an empty value along.
     */
    private String opening_hrs = "";
    private TextView townTxt, phoneTxt, openingHrsTxt;
    private ProgressBar bar;

    ListView list;
    ServiceAdapter adapter;
    /**
     * Gets one item per service in the answer; only loadServices appends to it, once per created
     * activity.
     */
    ArrayList<ServiceItem> arraylist = new ArrayList<ServiceItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);

        Intent i = getIntent();
        // Sent as the company id in both requests and copied into every ServiceItem as its cid.
        token = i.getStringExtra("token");
        name = i.getStringExtra("name");

        f = new Functions();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(f.colorPrimary())));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_back);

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
            actionBarText.setText(name);
        }

        // getSession returns an empty map when no row is stored, and sessionToken is then null.
        sessionToken = new SQLiteHandler(getApplicationContext()).getSession().get("session");

        townTxt = findViewById(R.id.townTxt);
        phoneTxt = findViewById(R.id.phoneTxt);
        openingHrsTxt = findViewById(R.id.openingHrsTxt);
        bar = findViewById(R.id.progressBar);
        list = findViewById(R.id.list);

        findViewById(R.id.openingHrsRel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OpeningHoursActivity comes back to a new CompanyActivity, so this one finishes.
                Intent i = new Intent(getApplicationContext(), OpeningHoursActivity.class);
                i.putExtra("token", token);
                i.putExtra("name", name);
                i.putExtra("opening_hrs", opening_hrs);
                startActivity(i);
                finish();
            }
        });

        // Shown for both requests, but only loadServices hides it; load leaves it untouched.
        bar.setVisibility(View.VISIBLE);
        // Only warns; the requests run either way.
        if (!f.networkAvailable(getApplicationContext())) {
            Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        // execute runs tasks on AsyncTask's serial executor, so the company-info request finishes
        // before the services request starts.
        new load().execute();
        new loadServices().execute();
    }

    private class load extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return f.companyInfo(sessionToken, token);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // A null json means the request or its parse failed; then nothing is shown and no
            // message appears.
            try {
                if (json != null) {
                    int success = json.getInt("success");
                    if (success == 1) {
                        // Each field is hex cipher text. decrypt turns a bad field into "", so a
                        // field that fails to decrypt shows as empty rather than throwing.
                        opening_hrs = f.decrypt(json.getString("opening_hrs"));
                        // Html.fromHtml renders any markup in the decrypted text, e.g. "A &amp; B"
                        // shows as "A & B".
                        townTxt.setText(Html.fromHtml(f.decrypt(json.getString("town"))));
                        phoneTxt.setText(Html.fromHtml(f.decrypt(json.getString("phone"))));
                        openingHrsTxt.setText(Html.fromHtml(opening_hrs));
                    } else {
                        Toast.makeText(getApplicationContext(), f.decrypt(json.getString("message")), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class loadServices extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return f.companyServices(sessionToken, token);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Hidden first, so the bar goes away whether the answer succeeded, failed or was null.
            bar.setVisibility(View.GONE);
            try {
                // A missing "success" key throws JSONException, handled below; any other outcome
                // leaves the list empty without a message.
                if (json != null && json.getInt("success") == 1) {
                    JSONArray jArray = json.getJSONArray("services");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        String id = f.decrypt(json_data.getString("id"));
                        String service = f.decrypt(json_data.getString("name"));
                        // token and name are the company's, so each item carries what
                        // DeleteServiceActivity needs to send the delete request and to come back
                        // here.
                        arraylist.add(new ServiceItem(id, token, service, name));
                    }
                    // ServiceAdapter starts DeleteServiceActivity without FLAG_ACTIVITY_NEW_TASK,
                    // so it gets this activity as its context.
                    adapter = new ServiceAdapter(CompanyActivity.this, arraylist);
                    list.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Lets a signed-in user add an opening-hours entry for the company whose token and name arrive in
 * the starting intent, and shows that company's current hours as HTML. An entry is a weekday with
 * a from time and a to time. onCreate logs the user out unless the login flag is set and the
 * stored session date equals today's date. It then wires two time pickers, the day spinner and the
 * add button. A click validates the inputs, then NetCheck probes the server URL in the background;
 * on HTTP 200 it starts RecordOpeningHours, which sends the fields day, from and to with both
 * tokens and shows the server's reply, while logout uses the same probe-then-request chain through
 * ServerLogout_NetCheck and ServerLogout.
 */
package com.zalrelor.fieldmarketer.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.other.Config;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;
import com.zalrelor.fieldmarketer.other.SelectOptions;
import com.zalrelor.fieldmarketer.other.SelectSpinAdapter;
import com.zalrelor.fieldmarketer.other.SessionManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpeningHoursActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Functions f;
    private SQLiteHandler db;
    private SessionManager session;
    private String sessionToken;
    /**
     * token identifies the company and is sent with each record request, while sessionToken
     * identifies the user's login to the server; date is the day stored with the local session and
     * is compared with today in onCreate.
     */
    private String date,token,company,opening_hrs;
    private String from,to;
    private TextView openingHrsTxt;
    private RelativeLayout add_openingHrsRel,delRel;
    private EditText fromTxt,toTxt;
    /**
     * Holds the value of the selected spinner entry, 1 to 7 for Monday to Sunday; 0 means the
     * placeholder is selected, and valForm rejects it.
     */
    private int day=0;
    private Spinner spinner;
    private SelectSpinAdapter daysAdapter;
    private ProgressBar bar;
    private SelectOptions[] days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening_hours);

        f=new Functions();
        session = new SessionManager(getApplicationContext());

        Intent i = getIntent();
        token = i.getStringExtra("token");
        company = i.getStringExtra("name");
        // The caller must supply an opening_hrs extra, because without one getStringExtra returns
        // null and trim throws; trimming makes a whitespace-only value count as empty below.
        opening_hrs = i.getStringExtra("opening_hrs").trim();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(f.colorPrimary())));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_back);
            ImageView imHome = getSupportActionBar().getCustomView().findViewById(R.id.backhome);
            imHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes token and name back so CompanyActivity can show the same company, and
                    // finish keeps this screen off the back stack.
                    Intent i = new Intent(getApplicationContext(), CompanyActivity.class);
                    i.putExtra("token", token);
                    i.putExtra("name", company);
                    startActivity(i);
                    finish();
                }
            });

            TextView actionBarText = getSupportActionBar().getCustomView().findViewById(R.id.txtTitle);
            actionBarText.setText(company+" Opening Hours");
        }

        db = new SQLiteHandler(getApplicationContext());
        HashMap<String, String> user = db.getSession();
        sessionToken = user.get("session");
        date = user.get("date");

        // The session is valid only while the login flag is set and the stored date string exactly
        // equals f.getDateTime(). logoutUser calls finish, which does not stop this method, so the
        // rest of onCreate still runs.
        if (!session.isLoggedIn()) {
            logoutUser();
        } else {
            String today = f.getDateTime();
            if (!date.equals(today)) {
                logoutUser();
            }
        }

        fromTxt = findViewById(R.id.fromTxt);
        // TYPE_NULL keeps the soft keyboard from opening, so these fields are filled only by the
        // time pickers below.
        fromTxt.setInputType(InputType.TYPE_NULL);
        toTxt = findViewById(R.id.toTxt);
        toTxt.setInputType(InputType.TYPE_NULL);

        fromTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time, and the final true argument selects
                // 24-hour mode.
                final Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(OpeningHoursActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined without zero padding, so 09:05 is stored as
                        // 9:5, and f.checktimings receives these strings unchanged.
                        fromTxt.setText(selectedHour +":"+ selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }

        });

        toTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(OpeningHoursActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        toTxt.setText(selectedHour +":"+ selectedMinute);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }

        });

        openingHrsTxt = findViewById(R.id.openingHrsTxt);
        add_openingHrsRel = findViewById(R.id.add_OpeningHrsRel);
        delRel = findViewById(R.id.delRel);
        spinner = findViewById(R.id.dayCombo);
        spinner.setOnItemSelectedListener(this);

        // Each entry's array index equals its value, so onItemSelected can map a spinner position
        // straight to a day number; position 0 is the placeholder with value 0.
        days = new SelectOptions[8];
        days[0] = new SelectOptions();
        days[0].setValues("Select Day", "0");
        days[1] = new SelectOptions();
        days[1].setValues("Monday", "1");
        days[2] = new SelectOptions();
        days[2].setValues("Tuesday", "2");
        days[3] = new SelectOptions();
        days[3].setValues("Wednesday", "3");
        days[4] = new SelectOptions();
        days[4].setValues("Thursday", "4");
        days[5] = new SelectOptions();
        days[5].setValues("Friday", "5");
        days[6] = new SelectOptions();
        days[6].setValues("Saturday", "6");
        days[7] = new SelectOptions();
        days[7].setValues("Sunday", "7");

        daysAdapter = new SelectSpinAdapter(getApplicationContext(), R.layout.spinner_dropdown_item, days);
        daysAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(daysAdapter);

        bar = findViewById(R.id.progressBar);

        // When hours already exist they are rendered as HTML and the delRel view is shown;
        // otherwise a dotted placeholder fills the text.
        if(!opening_hrs.isEmpty()){
            delRel.setVisibility(View.VISIBLE);
            openingHrsTxt.setText(Html.fromHtml(opening_hrs));
        }else{
         openingHrsTxt.setText(".....................................");
        }

        add_openingHrsRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is shown before validation. It is hidden again on a failed check, when
                // NetCheck finds the server unreachable, or in RecordOpeningHours.onPostExecute.
                bar.setVisibility(View.VISIBLE);
                from = fromTxt.getText().toString();
                to = toTxt.getText().toString();

                // The snackbar only warns, because NetAsync still runs after it; NetCheck then
                // does its own reachability check and handles failure itself.
                if(valForm(day, from, to)){
                    if (!f.networkAvailable(getApplicationContext())) {
                        Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                    NetAsync();
                }else{
                    bar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Checks run in order, day then from then to then the pair through f.checktimings, and the
     * first failure returns false. The day error is a toast because the spinner has no field
     * error, while the others set an error on their text field and focus it. Example: with day 0
     * the toast shows and the times are never checked.
     */
    private boolean valForm(int day,String from,String to){
        if(day==0)
        {
            Toast.makeText(getApplicationContext(),"Please select an opening day",Toast.LENGTH_LONG).show();
            return false;
        }
        if(from.isEmpty())
        {
            fromTxt.setError("Please select starting time");
            fromTxt.requestFocus();
            return false;
        }
        if(to.isEmpty())
        {
            toTxt.setError("Please select closing time");
            toTxt.requestFocus();
            return false;
        }
        if(!f.checktimings(from,to))
        {
            toTxt.setError("Please opening time can't be equal or more than closing time.");
            toTxt.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId()==R.id.dayCombo){
            String selected_option = days[position].getValue();
            // A value that fails to parse leaves day at its previous value, since the exception is
            // ignored; every value in days is a digit string.
            try{
                day = Integer.parseInt(selected_option);
            }catch(Exception e){}
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void NetAsync() {
        // An AsyncTask instance can execute only once, so each call creates a new task.
        new NetCheck().execute();
    }

    /**
     * The local session is cleared at once, without waiting for the server logout started first.
     * That task reads the sessionToken field, which was set in onCreate, so deleting the database
     * row does not change what it sends.
     */
    private void logoutUser() {
        ServerLogout_NetAsync();
        session.setLogin(false);
        db.deleteSession();

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void ServerLogout_NetAsync() {
        new ServerLogout_NetCheck().execute();
    }

    private class ServerLogout_NetCheck extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // Reachability requires a connected active network and a 200 response from the app's
            // main URL. The 3000 ms timeout covers only the connect step, and any other status or
            // an IOException yields false.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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

            // This runs after the local session has already been cleared, so a failed probe only
            // shows a toast.
            if (online) {
                new ServerLogout().execute();
            }
            else {
                Toast.makeText(getApplicationContext(), "No internet connection available", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class ServerLogout extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Sends the session token captured in onCreate, and a null result makes onPostExecute
            // skip all parsing.
            return f.serverLogout(sessionToken);

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null) {
                    int success = json.getInt("success");
                    // The message arrives encrypted and is decrypted before display, and both
                    // branches show it the same way. A missing success or message key raises
                    // JSONException, which is only printed.
                    String message = f.decrypt(json.getString("message"));

                    if (success == 1) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private class NetCheck extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // Repeats the probe of ServerLogout_NetCheck with the same rule: only a 200 response
            // within the connect timeout counts as online.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
            if (online) {
                new RecordOpeningHours().execute();
            }
            else {
                bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No internet connection available", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class RecordOpeningHours extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Reads day, from and to from the activity fields when the background work runs, so
            // day reflects the spinner at that moment rather than at the click.
            return f.recordOpeningHoursInfo(sessionToken,token,day,from,to);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The bar is hidden before parsing so it also disappears for a null response or a JSON
            // error.
            bar.setVisibility(View.GONE);
            try {
                if (json != null) {
                    int success = json.getInt("success");
                    String message = f.decrypt(json.getString("message"));

                    // Any positive success value counts as saved. The reply then carries the full
                    // encrypted hours text, which replaces the display and reveals delRel;
                    // otherwise only the decrypted message is shown.
                    if (success > 0) {
                        String opening_hrs = f.decrypt(json.getString("opening_hrs"));
                        openingHrsTxt.setText(Html.fromHtml(opening_hrs));
                        delRel.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

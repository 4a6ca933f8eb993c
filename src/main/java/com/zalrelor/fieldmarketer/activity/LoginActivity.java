/*
 * Signs a user in with a username and password. If SessionManager already reports a login,
 * onCreate sends the user straight to MainActivity. Otherwise the floating button validates both
 * fields and then chains two background tasks. NetCheck requires an active network and an HTTP 200
 * from the app's main URL; only then does Login call loginUser with the entered credentials. On
 * success the stored session is replaced with the returned values, the login flag is set and
 * MainActivity opens. The username and password fields carry the input from the click handler to
 * the Login task.
 */
package com.zalrelor.fieldmarketer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.other.Config;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;
import com.zalrelor.fieldmarketer.other.SessionManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static String KEY_SESSION = "session";
    private EditText pinTxt;
    private EditText passwordTxt;
    private ProgressBar bar;
    private Functions f;
    private String username;
    private String password;
    /**
     * Holds the "id" value from a successful login response; it is then stored as the session's
     * token.
     */
    private String sessionToken;


    private SQLiteHandler db;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        f = new Functions();

        // finish() does not end onCreate, so the views and listener below are still set up before
        // the activity closes.
        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }



        pinTxt = findViewById(R.id.usernameTxt);
        passwordTxt = findViewById(R.id.passTxt);
        bar = findViewById(R.id.progressBar);

        FloatingActionButton btn = findViewById(R.id.fab);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before validation; the else branch hides it again when a field is empty.
                bar.setVisibility(View.VISIBLE);

                username = pinTxt.getText().toString();
                password= passwordTxt.getText().toString();

                if (valForm(username,password)) {
                    // The offline warning does not stop the flow; NetCheck runs its own check and
                    // reports failure separately.
                    if (!f.networkAvailable(getApplicationContext())) {
                        Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }

                    NetAsync();
                } else {
                    bar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fields are checked in order, so if both are empty only the username gets the error and
     * focus; the password error appears on a later tap.
     */
    private boolean valForm(String username,String pass) {
        if (username.isEmpty()) {
            pinTxt.setError("Please enter your username");
            pinTxt.requestFocus();
            return false;
        } else if (pass.isEmpty()) {
            passwordTxt.setError("Please enter your password");
            passwordTxt.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts the chain: NetCheck and then, if it passes, Login. The bar stays visible across both
     * tasks.
     */
    public void NetAsync() {
        new NetCheck().execute();
    }


    /**
     * Class to check if there is a connection to the internet
     */
    private class NetCheck extends AsyncTask<String,Void,Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            // Without an active, connected network no request is made and the method returns
            // false.
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    URL url = new URL(new Config().appMainUrl());
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    // The 3000 ms limit applies to connecting only; a slow response after
                    // connecting waits on getResponseCode.
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    int code = urlc.getResponseCode();
                    urlc.disconnect();

                    // Only 200 counts as online; a redirect such as 301 or an error such as 500
                    // falls through to false.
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
        protected void onPostExecute(Boolean online){
            // doInBackground always returns a non-null Boolean, so unboxing here cannot fail.
            if (online){
                new Login().execute();
            }
            else{
                bar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "No internet connection available", Toast.LENGTH_LONG).show();
            }
        }
    }


    private class Login extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // username and password were read in the click handler before NetCheck started, so
            // later edits to the fields are not sent.
            return f.loginUser(username,password);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The bar is hidden before parsing, so it also goes away when json is null, in which
            // case nothing else happens.
            bar.setVisibility(View.GONE);
            try {
                if (json != null) {
                    // A missing or non-integer "success" throws JSONException, which skips both
                    // branches and shows the user nothing.
                    int success = json.getInt("success");

                    if (success == 1) {
                        //login successful
                        sessionToken = f.decrypt(json.getString("id"));
                        String name = f.decrypt(json.getString("name"));
                        String picture = f.decrypt(json.getString("picture"));
                        String date = f.decrypt(json.getString("date"));

                        // The old session is deleted before the new one is added, so the values
                        // just returned replace the earlier session.
                        db.deleteSession();
                        db.addSession(name,picture,date,sessionToken);

                        // With the login flag set, the next onCreate takes the early redirect to
                        // MainActivity.
                        session.setLogin(true);

                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        // Any success value other than 1 shows the server's message as a long
                        // toast and leaves the form open for another try.
                        String message = f.decrypt(json.getString("message"));
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (JSONException e) {
                // Parse failures are only logged; the bar is already hidden, so the user can tap
                // the button again.
                e.printStackTrace();
            }
        }
    }
}

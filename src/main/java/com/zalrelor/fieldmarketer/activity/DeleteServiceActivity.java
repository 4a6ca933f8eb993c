/*
 * Confirms and sends the deletion of one service. The question names the service and company from
 * the intent, and a tap on the delete row runs the request in the background with the stored
 * session token. On success, and from the back icon, openCompany starts a fresh CompanyActivity
 * for the same company and finishes this one; that screen reloads its services, so the deleted one
 * is no longer listed. A refused request keeps the user here and shows the server's decrypted
 * message.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks to delete one service from a company. It expects the intent extras "id" (the service),
 * "cid" (the company), "name" and "company", as ServiceAdapter sends them.
 */
public class DeleteServiceActivity extends AppCompatActivity {
    private Functions f;
    private String sessionToken;
    /**
     * cid and company serve only to rebuild the CompanyActivity extras and, together with id, to
     * form the delete request.
     */
    private String id, cid, company;
    private ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_service);

        Intent i = getIntent();
        id = i.getStringExtra("id");
        cid = i.getStringExtra("cid");
        String name = i.getStringExtra("name");
        // Shown in the question and passed back as the company's name when returning.
        company = i.getStringExtra("company");

        f = new Functions();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(f.colorPrimary())));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_back);

            ImageView imHome = getSupportActionBar().getCustomView().findViewById(R.id.backhome);
            imHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCompany();
                }
            });

            TextView actionBarText = getSupportActionBar().getCustomView().findViewById(R.id.txtTitle);
            actionBarText.setText("Delete Service");
        }

        sessionToken = new SQLiteHandler(getApplicationContext()).getSession().get("session");

        bar = findViewById(R.id.progressBar);
        TextView questionTxt = findViewById(R.id.questionTxt);
        // Html.fromHtml turns the b tags into bold, so both names stand out in the question.
        questionTxt.setText(Html.fromHtml("Delete <b>" + name + "</b> from <b>" + company + "</b>?"));

        findViewById(R.id.deleteRel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bar.setVisibility(View.VISIBLE);
                // Only warns; the request runs either way.
                if (!f.networkAvailable(getApplicationContext())) {
                    Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                new DeleteService().execute();
            }
        });
    }

    /**
     * Puts cid under "token" and company under "name", the keys CompanyActivity reads. Finishing
     * keeps this screen off the back stack.
     */
    private void openCompany() {
        Intent i = new Intent(getApplicationContext(), CompanyActivity.class);
        i.putExtra("token", cid);
        i.putExtra("name", company);
        startActivity(i);
        finish();
    }

    private class DeleteService extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {
            return f.deleteCompanyService(sessionToken, cid, id);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Hidden before the checks, so the bar also goes away when json is null, a case that
            // shows no message at all.
            bar.setVisibility(View.GONE);
            try {
                if (json != null) {
                    // Only a success of 1 leaves the screen; any other value keeps it open, so the
                    // user can tap the delete row again.
                    if (json.getInt("success") == 1) {
                        openCompany();
                    } else {
                        Toast.makeText(getApplicationContext(), f.decrypt(json.getString("message")), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

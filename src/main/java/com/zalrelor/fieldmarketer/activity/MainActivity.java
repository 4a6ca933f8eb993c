/*
 * Hosts the add-company form and the statistics in one container. Both fragments are added once
 * under fixed tags with one of them hidden, and the two buttons swap which one is visible through
 * show. The earnings button opens SupervisorCashActivity on top without finishing this screen, so
 * back returns here.
 */
package com.zalrelor.fieldmarketer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.fragment.AddCompanyFragment;
import com.zalrelor.fieldmarketer.fragment.StatisticsFragment;
import com.zalrelor.fieldmarketer.other.Functions;

/**
 * The screen after login: switches between the add-company form and the statistics in one
 * container, and opens today's earnings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Tags under which the fragments are added and later found again by show; they must match the
     * tags used in the first transaction.
     */
    private static final String ADD_COMPANY = "add_company";
    private static final String STATISTICS = "statistics";
    private Functions f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        f = new Functions();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(f.colorPrimary())));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.actionbar_back);
            // This is the first screen after login, so there is nothing to go back to.
            getSupportActionBar().getCustomView().findViewById(R.id.backhome).setVisibility(View.GONE);
            TextView actionBarText = getSupportActionBar().getCustomView().findViewById(R.id.txtTitle);
            actionBarText.setText(R.string.app_name);
        }

        findViewById(R.id.addCompanyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(ADD_COMPANY, STATISTICS);
            }
        });

        findViewById(R.id.statisticsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(STATISTICS, ADD_COMPANY);
            }
        });

        findViewById(R.id.earningsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SupervisorCashActivity.class));
            }
        });

        // Both fragments stay added, one hidden, so neither is detached while its requests run.
        if (savedInstanceState == null) {
            // Skipped on recreation, because the FragmentManager restores both fragments and their
            // hidden state; adding them again would stack duplicates in the container.
            Fragment statistics = StatisticsFragment.newInstance("", "");
            // The form is added without hide, so it is the one visible at start.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AddCompanyFragment.newInstance("", ""), ADD_COMPANY)
                    .add(R.id.container, statistics, STATISTICS).hide(statistics).commit();
        }
    }

    /**
     * Shows the fragment under tag and hides the one under hidden in a single transaction.
     * findFragmentByTag gives null for a tag that was never added, so both tags must be ones
     * onCreate registered.
     */
    private void show(String tag, String hidden) {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().show(fm.findFragmentByTag(tag)).hide(fm.findFragmentByTag(hidden)).commit();
    }
}

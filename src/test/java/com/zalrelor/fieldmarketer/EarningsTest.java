/*
 * Checks the three earnings screens and CashAdapter against the EARNINGS table of the per-test
 * FieldAppServer. Each row of that table is one sign-up by a worker, dated a number of days before
 * today. The supervisor screen sums only today's rows per worker. The field-workers screen sums
 * and counts all rows. The one-worker screen lists that worker's rows one by one. Each screen also
 * totals the amounts, and the expected figures below are traced from that table.
 */
package com.zalrelor.fieldmarketer;

import static com.zalrelor.fieldmarketer.MainActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.fieldmarketer.activity.FieldWorkerCashActivity;
import com.zalrelor.fieldmarketer.activity.FieldWorkersActivity;
import com.zalrelor.fieldmarketer.activity.SupervisorCashActivity;
import com.zalrelor.fieldmarketer.other.CashAdapter;
import com.zalrelor.fieldmarketer.other.CashItem;

import org.junit.Test;

import java.util.Arrays;

public class EarningsTest extends WithBackend {

    /** Waits for the list, then gives row i's text views, joined by '|'. */
    private String row(Activity activity, int i, int... ids) throws Exception {
        final ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // The row is built directly with no recycled view, so it can be read whether or not the
        // ListView has laid it out. The ids give the TextViews to join, in order.
        View view = list.getAdapter().getView(i, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) view.findViewById(id)).getText());
        }
        return texts.toString();
    }

    @Test
    public void todaysEarningsPerWorkerWithTotal() throws Exception {
        signIn();
        SupervisorCashActivity activity = open(SupervisorCashActivity.class, new Intent());
        // Worker 1 has two rows from today: amount 50.00+25.50=75.50, cash 30.00+25.50=55.50, to
        // supervisor 20.00+0.00=20.00. His row from two days ago is left out.
        assertEquals("Yaw Darko|75.50|55.50|20.00",
                row(activity, 0, R.id.nameTxt, R.id.amountTxt, R.id.cashTxt, R.id.to_supervisorTxt));
        // Worker 2 has one row today (30.00, 10.00, 10.00), and her row from five days ago is left
        // out.
        assertEquals("Esi Owusu|30.00|10.00|10.00",
                row(activity, 1, R.id.nameTxt, R.id.amountTxt, R.id.cashTxt, R.id.to_supervisorTxt));
        // The total adds only the amounts: 75.50+30.00=105.50.
        assertEquals("105.50", text(activity, R.id.txtTotal));
        // The workers button is found in the action bar's custom view, not in the activity layout.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.workers).performClick();
        waitForStart(FieldWorkersActivity.class);
    }

    @Test
    public void fieldWorkersWithTotalOpenTheirEarnings() throws Exception {
        signIn();
        FieldWorkersActivity activity = open(FieldWorkersActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.list);
        // All of worker 1's rows count here: 50.00+25.50+40.00=115.50 over 3 sign-ups.
        assertEquals("Yaw Darko|115.50|3",
                row(activity, 0, R.id.nameTxt, R.id.amountTxt, R.id.signupsTxt));
        assertEquals(2, list.getAdapter().getCount());
        // Both workers over all days: 115.50+90.00=205.50.
        assertEquals("205.50", text(activity, R.id.txtTotal));
        list.getAdapter().getView(1, null, list).findViewById(R.id.workerRel).performClick();
        Intent worker = waitForStart(FieldWorkerCashActivity.class);
        // Row 1 is worker 2, whose id and name are expected as the extras of the started screen.
        assertEquals("2", worker.getStringExtra("id"));
        assertEquals("Esi Owusu", worker.getStringExtra("name"));
    }

    @Test
    public void oneWorkersEarningsWithTotal() throws Exception {
        signIn();
        FieldWorkerCashActivity activity = open(FieldWorkerCashActivity.class,
                new Intent().putExtra("id", "2").putExtra("name", "Esi Owusu"));
        // Worker 2's rows come in table order, today's first, with the four stored figures
        // unchanged.
        assertEquals("30.00|10.00|10.00|6.00",
                row(activity, 0, R.id.amountTxt, R.id.cashTxt, R.id.toSupervisorTxt, R.id.company_cashTxt));
        assertEquals("60.00|60.00|60.00|12.00",
                row(activity, 1, R.id.amountTxt, R.id.cashTxt, R.id.toSupervisorTxt, R.id.company_cashTxt));
        // 30.00+60.00=90.00, since only the amount column is added.
        assertEquals("90.00", text(activity, R.id.txtTotal));
    }

    @Test
    public void cashAdapterShowsTheRowsItIsHanded() {
        // No server or sign-in is used here: the adapter is handed two rows directly and row 1 is
        // read back.
        ListView list = new ListView(app);
        list.setAdapter(new CashAdapter(app, Arrays.asList(
                new CashItem("2026-12-01", "12.00", "8.00", "4.00"), new CashItem("2026-12-02", "5.00", "5.00", "0.00"))));
        View view = list.getAdapter().getView(1, null, list);
        assertEquals("2026-12-02", ((TextView) view.findViewById(R.id.dateTxt)).getText().toString());
        assertEquals("5.00", ((TextView) view.findViewById(R.id.amountTxt)).getText().toString());
        assertEquals("5.00", ((TextView) view.findViewById(R.id.cashTxt)).getText().toString());
        assertEquals("0.00", ((TextView) view.findViewById(R.id.toSupervisorTxt)).getText().toString());
    }
}

/*
 * Drives the company, opening-hours and delete-service screens against the per-test
 * FieldAppServer. That server seeds one company under key 1, with town code ACC and the services
 * Catering then Delivery. The helpers open a screen with token 1, read list rows through the
 * adapter, and fill in one opening-hours entry. Every test but one signs in first; that one seeds
 * an old session by hand. WithBackend gives each test a new server, so hours recorded or services
 * deleted in one test never reach another.
 */
package com.zalrelor.fieldmarketer;

import static com.zalrelor.fieldmarketer.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrelor.fieldmarketer.activity.CompanyActivity;
import com.zalrelor.fieldmarketer.activity.DeleteServiceActivity;
import com.zalrelor.fieldmarketer.activity.LoginActivity;
import com.zalrelor.fieldmarketer.activity.OpeningHoursActivity;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;
import com.zalrelor.fieldmarketer.other.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CompanyTest extends WithBackend {

    /**
     * Returns only once the list has an adapter, so callers can read rows at once. Token 1 equals
     * the key of the server's one seeded company.
     */
    private CompanyActivity openCompany() throws Exception {
        final CompanyActivity activity = open(CompanyActivity.class,
                new Intent().putExtra("token", "1").putExtra("name", "Kofi's Kitchen"));
        waitFor(() -> ((ListView) activity.findViewById(R.id.list)).getAdapter() != null);
        return activity;
    }

    private String services(CompanyActivity activity) {
        ListView list = activity.findViewById(R.id.list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter with no recycled view, so the result
            // does not depend on which rows the ListView has laid out. Names are joined by commas,
            // e.g. Catering,Delivery.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.txtName);
            names.append(i == 0 ? "" : ",").append(name.getText());
        }
        return names.toString();
    }

    private OpeningHoursActivity openingHours() {
        // opening_hrs starts empty, as the seeded company has no recorded hours.
        return open(OpeningHoursActivity.class, new Intent().putExtra("token", "1")
                .putExtra("name", "Kofi's Kitchen").putExtra("opening_hrs", ""));
    }

    private void record(OpeningHoursActivity activity, int day, String from, String to) {
        ((Spinner) activity.findViewById(R.id.dayCombo)).setSelection(day);
        // Idling runs anything the selection posted to the main looper before the times are typed
        // and the add button is clicked.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.fromTxt)).setText(from);
        ((EditText) activity.findViewById(R.id.toTxt)).setText(to);
        // The click returns before any reply, so callers that expect one wait for the text
        // themselves.
        activity.findViewById(R.id.add_OpeningHrsRel).performClick();
    }

    @Test
    public void companyPageShowsDetailsAndServicesAndOpensOpeningHours() throws Exception {
        signIn();
        CompanyActivity activity = openCompany();
        assertEquals("Catering,Delivery", services(activity));
        // The server stores the town code ACC and maps it to the name Accra through its region
        // table. The details are waited for separately from the services list.
        waitFor(() -> text(activity, R.id.townTxt).equals("Accra"));
        assertEquals("0302123456", text(activity, R.id.phoneTxt));
        activity.findViewById(R.id.openingHrsRel).performClick();
        Intent hours = waitForStart(OpeningHoursActivity.class);
        assertEquals("1", hours.getStringExtra("token"));
        // The seeded company has no hours, so the server's opening_hrs is empty and the extra is
        // expected to be empty too.
        assertEquals("", hours.getStringExtra("opening_hrs"));
    }

    @Test
    public void recordedHoursComeBackInTheListAndOnTheCompanyPage() throws Exception {
        signIn();
        OpeningHoursActivity activity = openingHours();
        record(activity, 1, "8:0", "17:30");
        // The server keeps hours per day in day order and sends each as day: from - to. So spinner
        // index 1 is expected as Monday, with the times exactly as typed and unpadded.
        waitFor(() -> text(activity, R.id.openingHrsTxt).equals("Monday: 8:0 - 17:30"));
        record(activity, 3, "9:5", "12:0");
        // The server joins days with <br>, and the expected text puts them on separate lines,
        // Monday before Wednesday.
        waitFor(() -> text(activity, R.id.openingHrsTxt).equals("Monday: 8:0 - 17:30\nWednesday: 9:5 - 12:0"));
        CompanyActivity company = openCompany();
        // A newly opened company page must show the hours just recorded, because the server keeps
        // them on the company until the test ends.
        waitFor(() -> text(company, R.id.openingHrsTxt).startsWith("Monday: 8:0 - 17:30"));
    }

    @Test
    public void closingTimeMustComeAfterOpeningTime() throws Exception {
        signIn();
        OpeningHoursActivity activity = openingHours();
        record(activity, 2, "9:5", "9:5");
        // Equal opening and closing times must put an error on the to field right after the click.
        assertNotNull(((EditText) activity.findViewById(R.id.toTxt)).getError());
        // The pause and idle let any work the click started on another thread post back before the
        // text is compared, so the check also covers a late reply.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(".....................................", text(activity, R.id.openingHrsTxt));
    }

    @Test
    public void anUnreachableServerHidesTheProgressBar() throws Exception {
        signIn();
        OpeningHoursActivity activity = openingHours();
        // Stopping the server before the click makes the request fail to connect. The expected
        // toast and a hidden progress bar must both follow.
        server.stop();
        record(activity, 1, "8:0", "17:30");
        waitFor(() -> "No internet connection available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aLoginFromAnEarlierDayIsLoggedOut() throws Exception {
        // The session is dated 2020-01-01, before today, and its token was never issued by the
        // server. With the login flag set, opening the hours screen must lead to LoginActivity,
        // finish the screen and clear both stores.
        new SQLiteHandler(app).addSession("Ama Mensah", "ama.jpg", "2020-01-01", "old-session");
        new SessionManager(app).setLogin(true);
        OpeningHoursActivity activity = openingHours();
        waitForStart(LoginActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(new SQLiteHandler(app).getSession().isEmpty());
        assertFalse(new SessionManager(app).isLoggedIn());
    }

    @Test
    public void deletingAServiceRemovesItFromTheCompany() throws Exception {
        signIn();
        CompanyActivity company = openCompany();
        ListView list = company.findViewById(R.id.list);
        // Row 0 is Catering, the first service the server seeded, under service id 1.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delImv).performClick();
        // The delete icon is expected to start DeleteServiceActivity from the company activity,
        // and that same intent is then used to open it.
        Intent delete = shadowOf(company).getNextStartedActivity();
        assertEquals(DeleteServiceActivity.class.getName(), delete.getComponent().getClassName());
        DeleteServiceActivity activity = open(DeleteServiceActivity.class, delete);
        activity.findViewById(R.id.deleteRel).performClick();
        // Deleting must reopen the company page with the same token and finish the delete screen.
        Intent reopened = waitForStart(CompanyActivity.class);
        assertEquals("1", reopened.getStringExtra("token"));
        assertTrue(activity.isFinishing());
        // A fresh load lists only Delivery, because the server removed Catering from the company's
        // services.
        assertEquals("Delivery", services(openCompany()));
    }
}

/*
 * Robolectric tests of the add-company form as MainActivity shows it at start, run against the
 * backend that WithBackend provides. Each test starts signed in, with fine-location permission,
 * GPS enabled and a last known location, and begins only once the first region's towns are listed.
 * The tests cover filling the coordinates, loading towns per region, refusing bad input, a single
 * registration per submit, and behaviour when the server stops or the activity is destroyed
 * mid-request.
 */
package com.zalrelor.fieldmarketer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalrelor.fieldmarketer.activity.CompanyActivity;
import com.zalrelor.fieldmarketer.activity.MainActivity;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AddCompanyFragmentTest extends WithBackend {
    private LocationManager locationManager;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openTheForm() throws Exception {
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This location is what the form shows at start, hence the 5.6037 and -0.187 checked by
        // the first test.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 5.6037, -0.187));
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        activity = controller.get();
        // Waiting for these towns means the form's initial loads have answered before any test
        // begins.
        waitFor(() -> towns().equals("Accra,Tema"));
    }

    private static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A current timestamp makes this the newest location a tracker would pick.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private String towns() {
        Spinner towns = activity.findViewById(R.id.townCombo);
        StringBuilder labels = new StringBuilder();
        // Labels come from each option's toString, joined by commas; with no adapter yet the
        // result is "".
        for (int i = 0; towns.getAdapter() != null && i < towns.getAdapter().getCount(); i++) {
            labels.append(i == 0 ? "" : ",").append(towns.getAdapter().getItem(i));
        }
        return labels.toString();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private void fill(String phone, String website) {
        field(R.id.nameTxt).setText("Ama's Salon");
        field(R.id.aboutTxt).setText("Hair and nails");
        field(R.id.landmarkTxt).setText("Near the market");
        field(R.id.directionTxt).setText("Second left");
        field(R.id.phoneTxt).setText(phone);
        field(R.id.websiteTxt).setText(website);
        // performClick fires the listener even when addRel is disabled, unlike tap below.
        activity.findViewById(R.id.addRel).performClick();
    }

    /** Runs the main looper for half a second, letting every request started meanwhile finish. */
    private void settle() throws Exception {
        // Sleeping between idles lets background threads post their results, which each idle then
        // delivers.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger's tap: unlike performClick, a disabled view ignores it. */
    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void validFormAddsTheCompanyAndOpensIt() throws Exception {
        assertEquals("5.6037", field(R.id.latitudeTxt).getText().toString());
        assertEquals("-0.187", field(R.id.longitudeTxt).getText().toString());
        fill("0244123456", "amasalon.com");
        Intent company = waitForStart(CompanyActivity.class);
        // The new company's id and name must reach CompanyActivity as its token and name extras.
        assertEquals("2", company.getStringExtra("token"));
        assertEquals("Ama's Salon", company.getStringExtra("name"));
    }

    @Test
    public void pickingARegionLoadsOnlyItsTowns() throws Exception {
        ((Spinner) activity.findViewById(R.id.regionCombo)).setSelection(1);
        waitFor(() -> towns().equals("Kumasi,Obuasi"));
    }

    @Test
    public void aLocationUpdateFillsTheCoordinates() throws Exception {
        String provider = locationManager.getBestProvider(new Criteria(), false);
        // A position different from the start location, so changed fields prove the update was
        // applied.
        shadowOf(locationManager).simulateLocation(location(provider, 6.6885, -1.6244));
        waitFor(() -> field(R.id.latitudeTxt).getText().toString().equals("6.6885"));
        assertEquals("-1.6244", field(R.id.longitudeTxt).getText().toString());
    }

    @Test
    public void badPhoneAndWebsiteAreRefused() throws Exception {
        fill("call me", "");
        assertNotNull(field(R.id.phoneTxt).getError());
        fill("0244123456", "not a site");
        assertNotNull(field(R.id.websiteTxt).getError());
        // Gives any wrongly started request time to finish before checking that no screen was
        // opened.
        Thread.sleep(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSecondTapWhileRegisteringSendsNothingMore() throws Exception {
        fill("0244123456", "amasalon.com");
        // The second submit goes through touch events, which reach the listener only while addRel
        // is enabled.
        tap(activity.findViewById(R.id.addRel));
        waitForStart(CompanyActivity.class);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        Functions f = new Functions();
        String session = new SQLiteHandler(app).getSession().get("session");
        // Reads the company count back from the server; an extra registration from the second tap
        // would change it.
        assertEquals("2", f.decrypt(f.statistics(session).getString("companies")));
    }

    @Test
    public void anUnreachableServerIsReportedWithoutEndlessRetries() throws Exception {
        // With the server stopped, every later request fails, and each load is expected to end in
        // one notice.
        server.stop();
        ((Spinner) activity.findViewById(R.id.regionCombo)).setSelection(1);
        // The town load's notice and the rebuilt form's region load's, then no more.
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        settle();
        // The count after one settle must hold through another, showing that no load restarts on
        // its own.
        int shown = ShadowToast.shownToastCount();
        settle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void leavingWhileTownsLoadDoesNotCrash() throws Exception {
        ((Spinner) activity.findViewById(R.id.regionCombo)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // Destroying right after the town request starts leaves its answer to arrive with no
        // screen; the test passes if settle then throws nothing.
        controller.pause().stop().destroy();
        settle();
    }
}

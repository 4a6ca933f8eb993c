/*
 * Checks that MainActivity switches between its add-company and statistics fragments and opens
 * today's earnings. It also checks that the statistics show the counts the per-test FieldAppServer
 * computes. Switching is judged by which fragment is not hidden, so each check passes only when
 * exactly one fragment is visible.
 */
package com.zalrelor.fieldmarketer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalrelor.fieldmarketer.activity.MainActivity;
import com.zalrelor.fieldmarketer.activity.SupervisorCashActivity;
import com.zalrelor.fieldmarketer.fragment.AddCompanyFragment;
import com.zalrelor.fieldmarketer.fragment.StatisticsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends WithBackend {

    /** The one fragment of the container that is not hidden. */
    private Fragment shown(MainActivity activity) {
        // Idling first lets the fragment transactions a click committed run, since commit() only
        // schedules them.
        ShadowLooper.idleMainLooper();
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                // A second visible fragment fails here. With none visible, null comes back and the
                // instanceof check fails.
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void showsBothFragmentsAndOpensTodaysEarnings() throws Exception {
        signIn();
        MainActivity activity = open(MainActivity.class, new Intent());
        assertTrue(shown(activity) instanceof AddCompanyFragment);
        activity.findViewById(R.id.statisticsBtn).performClick();
        assertTrue(shown(activity) instanceof StatisticsFragment);
        activity.findViewById(R.id.addCompanyBtn).performClick();
        assertTrue(shown(activity) instanceof AddCompanyFragment);
        activity.findViewById(R.id.earningsBtn).performClick();
        waitForStart(SupervisorCashActivity.class);
    }

    @Test
    public void statisticsShowTheTeamsCounts() throws Exception {
        signIn();
        final MainActivity activity = open(MainActivity.class, new Intent());
        activity.findViewById(R.id.statisticsBtn).performClick();
        // The counts arrive from the server after the click; the stats layout becoming visible is
        // taken as the sign they are in.
        waitFor(() -> activity.findViewById(R.id.stasRel).getVisibility() == View.VISIBLE);
        // These trace to the server's tables: 5 EARNINGS rows, whose amounts give
        // 50.00+25.50+40.00+30.00+60.00=205.50; one seeded company; 2 STAFF accounts; 3 offers; 2
        // newsfeeds; and 3 chats.
        assertEquals("5", text(activity, R.id.signupsTxt));
        assertEquals("205.50", text(activity, R.id.earningsTxt));
        assertEquals("1", text(activity, R.id.companiesTxt));
        assertEquals("2", text(activity, R.id.usersTxt));
        assertEquals("3", text(activity, R.id.offersTxt));
        assertEquals("2", text(activity, R.id.newsfeedTxt));
        assertEquals("3", text(activity, R.id.chatsTxt));
    }

    /**
     * Shared with the other tests through a static import; the id must name a TextView in the
     * activity's layout.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

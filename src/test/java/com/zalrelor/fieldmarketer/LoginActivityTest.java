/*
 * Drives LoginActivity's form against the per-test FieldAppServer, which knows account 1001 with
 * password field123. Each test checks what ends up in SQLiteHandler and SessionManager and whether
 * the activity finishes. submit only fills in the fields and clicks, so each test waits for the
 * outcome itself.
 */
package com.zalrelor.fieldmarketer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalrelor.fieldmarketer.activity.LoginActivity;
import com.zalrelor.fieldmarketer.activity.MainActivity;
import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;
import com.zalrelor.fieldmarketer.other.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class LoginActivityTest extends WithBackend {

    private LoginActivity submit(String username, String password) {
        LoginActivity activity = open(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.usernameTxt)).setText(username);
        ((EditText) activity.findViewById(R.id.passTxt)).setText(password);
        activity.findViewById(R.id.fab).performClick();
        return activity;
    }

    @Test
    public void goodLoginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity activity = submit("1001", "field123");
        waitForStart(MainActivity.class);
        HashMap<String, String> user = new SQLiteHandler(app).getSession();
        assertEquals("Ama Mensah", user.get("name"));
        // The server dates each login with today's date, and the stored date must equal
        // Functions.getDateTime().
        assertEquals(new Functions().getDateTime(), user.get("date"));
        // The session token is a random UUID from the server, so only its presence is checked.
        assertFalse(user.get("session").isEmpty());
        assertTrue(new SessionManager(app).isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUsernameIsRefusedWithoutARequest() throws Exception {
        LoginActivity activity = submit("", "field123");
        // The pause and idle give any request that was started time to post back, so a null toast
        // and an open activity show that none was answered.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter your username", ((EditText) activity.findViewById(R.id.usernameTxt)).getError());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        LoginActivity activity = submit("1001", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The server answers success 0 with this message for an unknown pin or a wrong password.
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertTrue(new SQLiteHandler(app).getSession().isEmpty());
        assertFalse(new SessionManager(app).isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedLoginSkipsTheForm() throws Exception {
        // Only the login flag is set, with no stored session, and that is expected to be enough to
        // skip straight to MainActivity.
        new SessionManager(app).setLogin(true);
        LoginActivity activity = open(LoginActivity.class, new Intent());
        waitForStart(MainActivity.class);
        assertTrue(activity.isFinishing());
    }
}

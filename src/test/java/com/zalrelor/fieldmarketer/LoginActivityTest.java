package com.zalrelor.fieldmarketer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.zalrelor.fieldmarketer.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsTheForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertNotNull(activity.findViewById(R.id.usernameTxt));
        assertNotNull(activity.findViewById(R.id.passTxt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}

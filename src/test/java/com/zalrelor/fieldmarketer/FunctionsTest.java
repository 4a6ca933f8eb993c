package com.zalrelor.fieldmarketer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelor.fieldmarketer.other.Functions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {
    private final Functions f = new Functions();

    @Test
    public void encryptGivesUrlSafeHexThatDecrypts() {
        String secret = f.encrypt("Kofi's Kitchen & Co, Accra");
        assertTrue(secret.matches("([0-9a-f]{32})+"));
        assertEquals("Kofi's Kitchen & Co, Accra", f.decrypt(secret));
    }

    @Test
    public void checktimingsWantsOpeningStrictlyBeforeClosing() {
        // Minutes are written unpadded: 9:5 against 9:5 is equal and so refused, and 17:0 is after
        // 9:30.
        assertFalse(f.checktimings("9:5", "9:5"));
        assertTrue(f.checktimings("9:5", "10:0"));
        assertFalse(f.checktimings("17:0", "9:30"));
    }

    @Test
    public void modifyUrlAddsASchemeOnlyWhenThereIsNone() {
        assertEquals("http://amasalon.com", f.modifyUrl("amasalon.com"));
        assertEquals("https://amasalon.com/a", f.modifyUrl("https://amasalon.com/a"));
    }
}

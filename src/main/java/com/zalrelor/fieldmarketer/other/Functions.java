/*
 * Gathers the helpers the screens share. encrypt and decrypt apply AES/CBC with PKCS5 padding,
 * using a key and IV from a new Config on each call, and convert between text and lowercase hex;
 * the activities decrypt every field the server returns. Each request method asks Config for a URL
 * and hands it to getJson, which performs a GET and parses the body, returning null on any I/O or
 * JSON failure. The remaining methods check network state, dates, times, phone numbers and web
 * addresses.
 */
package com.zalrelor.fieldmarketer.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by every screen: the AES scheme of the backend, checks on form values, and one
 * method per backend request. Config holds a Functions in a field, so Config is only created
 * inside the methods here.
 */
public class Functions {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    /** AES/CBC with Config's key and IV; the cipher text is lowercase hex, safe in a URL. */
    public String encrypt(String text) {
        // null becomes "", which PKCS5 pads to one 16-byte block, giving 32 hex characters.
        if (text == null) {
            text = "";
        }
        try {
            // PKCS5 padding rounds up to whole 16-byte AES blocks. "abc" (3 bytes) gives 16 bytes,
            // which is 32 hex characters, while a 16-byte text gives 32 bytes.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8));
            StringBuilder hex = new StringBuilder();
            for (byte b : data) {
                // b & 0xff lifts a negative byte into 0..255 before formatting, e.g. -1 becomes
                // 255 and prints "ff". %02x keeps a leading zero, so each byte is exactly two
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a key or IV of the wrong length, yields "" instead of
            // throwing.
            return "";
        }
    }

    /** The reverse of encrypt; text that is not such cipher text gives "". */
    public String decrypt(String hex) {
        try {
            // An odd length drops the last character. A null hex throws inside the try and so also
            // gives "".
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // A pair such as "zz" throws NumberFormatException and wrong padding makes doFinal
                // fail; the catch maps both to "".
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private Cipher cipher(int mode) throws Exception {
        Config config = new Config();
        Cipher cipher = Cipher.getInstance(CIPHER);
        // AES takes a key of 16, 24 or 32 bytes and CBC an IV of 16 bytes. Config's values are
        // measured as UTF-8 bytes, and any other length makes init throw.
        cipher.init(mode, new SecretKeySpec(config.encryptionKey().getBytes(UTF8), "AES"),
                new IvParameterSpec(config.encryptionIV().getBytes(UTF8)));
        return cipher;
    }

    public boolean networkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return netInfo != null && netInfo.isConnected();
    }

    /** The theme's colorPrimary, for the action bars. */
    public String colorPrimary() {
        return "#1B5E20";
    }

    /** Today as yyyy-MM-dd, the form of the date login.php gives. */
    public String getDateTime() {
        // Locale.US keeps the digits ASCII whatever the device's language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Times as the picker writes them (H:m); true only when from is strictly before to. */
    public boolean checktimings(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("H:m", Locale.US);
        try {
            // Equal times give false. "9:5" parses as 09:05, and text that fails to parse also
            // gives false.
            return format.parse(from).before(format.parse(to));
        } catch (ParseException e) {
            return false;
        }
    }

    public String modifyUrl(String url) {
        if (url.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
            return url;
        }
        return "http://" + url;
    }

    public boolean validatePhone(String phone) {
        // matches() requires the whole string to fit, so "call me" fails.
        return Patterns.PHONE.matcher(phone).matches();
    }

    public boolean validateWebsite(String website) {
        return Patterns.WEB_URL.matcher(website).matches();
    }

    public JSONObject loginUser(String username, String password) {
        return getJson(new Config().loginUrl(username, password));
    }

    public JSONObject serverLogout(String session) {
        return getJson(new Config().logoutUrl(session));
    }

    public JSONObject statistics(String session) {
        return getJson(new Config().statisticsUrl(session));
    }

    public JSONObject supervisor_cash(String session) {
        return getJson(new Config().supervisorCashUrl(session));
    }

    public JSONObject field_workers(String session) {
        return getJson(new Config().field_workersUrl(session));
    }

    public JSONObject field_worker_cash(String session, String id) {
        return getJson(new Config().field_worker_cashUrl(session, id));
    }

    public JSONObject recordOpeningHoursInfo(String session, String token, int day, String from, String to) {
        return getJson(new Config().recordOpeningHoursInfoUrl(session, token, day, from, to));
    }

    public JSONObject addCompany(String session, String name, String about, String region, String town,
                                 String landmark, String direction, String ghana_post, String phone,
                                 String phone2, String website, String latitude, String longitude) {
        return getJson(new Config().addCompanyUrl(session, name, about, region, town, landmark, direction,
                ghana_post, phone, phone2, website, latitude, longitude));
    }

    public JSONObject regionsJson(String session) {
        return getJson(new Config().regionJsonUrl(session));
    }

    public JSONObject townsJson(String session, String region) {
        return getJson(new Config().townJsonUrl(session, region));
    }

    public JSONObject companyInfo(String session, String token) {
        return getJson(new Config().companyInfoUrl(session, token));
    }

    public JSONObject companyServices(String session, String token) {
        return getJson(new Config().companyServicesUrl(session, token));
    }

    public JSONObject deleteCompanyService(String session, String token, String service_id) {
        return getJson(new Config().deleteCompanyServiceUrl(session, token, service_id));
    }

    /** GETs the url and parses the answer; null when the request or the parse fails. */
    private JSONObject getJson(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // getInputStream throws IOException for an error status such as 404 or 500, so
                // those responses also end in null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), UTF8));
                StringBuilder body = new StringBuilder();
                String line;
                // readLine strips line breaks, which JSON does not need between tokens.
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
                return new JSONObject(body.toString());
            } finally {
                // Runs on success and on failure, releasing the connection before getJson returns.
                conn.disconnect();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

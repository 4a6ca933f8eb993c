/*
 * Gives a position from the device's last known locations without subscribing to updates.
 * canGetLocation checks that GPS or network location is enabled and that fine-location permission
 * is granted, then stores the newest location; the getters read that stored value.
 * showSettingsAlert offers the system location settings when the check fails.
 */
package com.zalrelor.fieldmarketer.other;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Reads the device's newest last-known position from the GPS and network providers.
 */
public class GpsTracker {
    private final Context mContext;
    private final LocationManager locationManager;
    /**
     * Set only by canGetLocation; null before the first successful call or when neither provider
     * has a location.
     */
    private Location location;

    public GpsTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when a location provider is enabled and the permission is granted; reads the newest
     * last-known fix each time.
     */
    public boolean canGetLocation() {
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!enabled || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Cleared first so that a location from a previous call cannot survive a newer check.
        location = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = locationManager.getLastKnownLocation(provider);
            // The strict > keeps the GPS location when both share a timestamp; a provider with no
            // location is skipped.
            if (fix != null && (location == null || fix.getTime() > location.getTime())) {
                location = fix;
            }
        }
        // True even when both providers return null, so the getters may still give 0.0.
        return true;
    }

    public double getLatitude() {
        // 0.0 means no location was stored, not a real position.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    /** Offers the location settings when no location source can be used. */
    public void showSettingsAlert() {
        // The dialog takes its theme and window from mContext, so the tracker needs an activity
        // context for this call.
        new AlertDialog.Builder(mContext)
                .setTitle("Location settings")
                .setMessage("Location is not enabled. Do you want to open the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}

/*
 * Obtains the device's coarse location from the fused location provider over a GoogleApiClient
 * connection, and publishes it through LiveData and SessionData. requestLastKnownPosition drives
 * the flow by checking, in order, the coarse-location permission, the client connection and
 * whether a GPS or network provider is on. It posts a State event where the UI must act, and when
 * every check passes it publishes the cached last location and asks for a few fresh updates that
 * expire after two minutes. The caller must forward a permission request's answer to
 * onRequestPermissionsResult, and a disconnected client defers the whole request until it
 * connects.
 */
package com.e_i.presse.helpers.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.ref.WeakReference;

import com.e_i.presse.SessionData;
import com.e_i.presse.core.view.Event;
import com.ei.utils.Log;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationHelper implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * 1000 * 60 * 2 = 120000 ms, applied to the request just before each updates request.
     */
    private static final long EXPIRATION_DURATION_MILLISECONDS = 1000 * 60 * 2; // 2 minutes.
    /**
     * Tags the permission request so that onRequestPermissionsResult can recognise its answer.
     */
    private static final int LOCATION_REQUEST_CODE = 404;

    private final MutableLiveData<Location> locationLiveData = new MutableLiveData<>();
    /**
     * Receives a State for each outcome of requestLastKnownPosition that the UI must handle: show
     * a rationale, providers off, or tracking started.
     */
    private final MutableLiveData<Event<State>> stateLiveData = new MutableLiveData<>();

    private final LocationCallback locationCallback;
    private final LocationRequest locationRequest;
    private final GoogleApiClient client;
    /**
     * Initial callbacks given to the client: they do nothing on connect and reconnect only when
     * the service was disconnected. The field is not final because requestLastKnownPosition swaps
     * it for callbacks that retry the request once connected.
     */
    private ConnectionCallbacks connectionCallbacks = new ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {

        }
        @Override
        public void onConnectionSuspended(int cause) {
            if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED
                    && client != null) {
                client.connect();
            }
        }
    } ;

    public LocationHelper(Context applicationContext) {
        client = new GoogleApiClient.Builder(applicationContext)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Only the newest fix of each batch is stored; null results and null fixes are ignored.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null) {
                    Location location = locationResult.getLastLocation();
                    if (location != null) {
                        storeLocation(location);
                    }
                }
            }
        };

        // Limited to five updates at balanced power; the expiration is set later, on each request.
        locationRequest = LocationRequest.create()
                .setNumUpdates(5)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * Returns true when the check is impossible, with no activity or no LocationManager, so the
     * request is not blocked. Otherwise it returns true if either the GPS or the network provider
     * is enabled. Each provider query is guarded separately, so an exception on one counts only
     * that provider as off.
     */
    private boolean areLocationServicesEnabled(Activity activity) {
        if (activity == null) {
            return true;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return true;
        }
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ignore) {
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ignore) {
        }
        return gps_enabled || network_enabled;
    }

    /**
     * postValue can be called from any thread, including the location callback's. The fix is also
     * recorded in SessionData.
     */
    private void storeLocation(Location location) {
        if (location != null) {
            locationLiveData.postValue(location);
            SessionData.setLastKnownLocation(location);
        }
    }

    public LiveData<Location> getLastLocation() {
        return locationLiveData;
    }

    public LiveData<Event<State>> getLocationState() {
        return stateLiveData;
    }

    public void launchIntentForLocationSettings(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("failed");
    }

    /**
     * Only a single-permission answer for LOCATION_REQUEST_CODE that was granted restarts the
     * request. Denials and other codes are ignored, and no state is posted.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLastKnownPosition(activity);
        }
    }

    public void requestLastKnownPosition(final Activity activity) {
        if (activity != null) {
            // Missing permission: when the system advises an explanation, only
            // PERMISSION_RATIONALE is posted and the caller decides whether to call
            // requestPermissions; otherwise the permission is requested at once.
            if (ContextCompat.checkSelfPermission(activity, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_COARSE_LOCATION)) {
                    stateLiveData.postValue(new Event<>(State.PERMISSION_RATIONALE));
                } else {
                    requestPermissions(activity);
                }
            } else {
                // The current callbacks are replaced by ones that hold the activity weakly, so a
                // pending retry does not keep a finished activity alive. Their onConnected
                // re-enters this method, which does nothing if the activity has been collected.
                if (!client.isConnected()) {
                    // Retry once the client is connected
                    client.unregisterConnectionCallbacks(connectionCallbacks);
                    final WeakReference<Activity> activityRef = new WeakReference<>(activity);
                    connectionCallbacks = new ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            Activity pendingActivity = activityRef.get();
                            // Cleared after one use, so a later reconnection calls
                            // requestLastKnownPosition with null, which does nothing.
                            activityRef.clear();
                            requestLastKnownPosition(pendingActivity);
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {
                            if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED
                                    && client != null) {
                                client.connect();
                            }
                        }
                    };
                    client.registerConnectionCallbacks(connectionCallbacks);
                    // Avoids a second connect while one is in progress; the callbacks just
                    // registered still fire when it completes.
                    if (!client.isConnecting()) {
                        client.connect();
                    }
                } else {
                    // With both providers off only LOCATION_DEACTIVATED is posted;
                    // launchIntentForLocationSettings can open the system screen to turn them on.
                    if (!areLocationServicesEnabled(activity)) {
                        stateLiveData.postValue(new Event<>(State.LOCATION_DEACTIVATED));
                    } else {
                        // RUNNING means updates were requested, not that a fix has arrived. The
                        // cached fix is published first, so observers may get a value before any
                        // update.
                        stateLiveData.postValue(new Event<>(State.RUNNING));
                        FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
                        Location lastLocation = fusedLocationProviderApi.getLastLocation(client);
                        if (lastLocation != null) {
                            storeLocation(lastLocation);
                        }

                        // Set on every request so the two-minute window starts from this request.
                        locationRequest.setExpirationDuration(EXPIRATION_DURATION_MILLISECONDS);
                        fusedLocationProviderApi.requestLocationUpdates(
                                client, locationRequest, locationCallback, null);
                    }
                }
            }
        }
    }


    public void requestPermissions(Activity activity) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }

    public enum State {
        RUNNING,
        PERMISSION_RATIONALE,
        LOCATION_DEACTIVATED
    }
}

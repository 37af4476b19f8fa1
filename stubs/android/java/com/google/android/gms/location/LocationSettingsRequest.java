// Stand-in (stubs/) for Google Play location services, a device (not served).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play location services (a device, not served): what location settings are
 * asked for.
 */
public final class LocationSettingsRequest {

    final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        /**
         * The flag is dropped here; the real builder keeps it.
         */
        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }
}

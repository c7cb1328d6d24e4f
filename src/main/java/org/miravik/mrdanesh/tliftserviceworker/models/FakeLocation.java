/*
 * Gson model holding a boolean isFake flag and a string-to-string map read from the data key.
 */
package org.miravik.mrdanesh.tliftserviceworker.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class FakeLocation {
    @SerializedName("isFake")
    private boolean isFake;
    @SerializedName("data")
    private Map<String, String> fakeApps;

    public boolean isFake() {
        return isFake;
    }

    public void setFake(boolean fake) {
        isFake = fake;
    }

    public Map<String, String> getFakeApps() {
        return fakeApps;
    }

    public void setFakeApps(Map<String, String> fakeApps) {
        this.fakeApps = fakeApps;
    }
}

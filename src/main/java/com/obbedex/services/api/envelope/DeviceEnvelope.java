/*
 * Device-report reply carrying a server device id and key, which Gson fills from JSON keys of the
 * same names.
 */
package com.obbedex.services.api.envelope;

public class DeviceEnvelope extends Envelope {
    private String deviceId;
    private String deviceKey;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }
}

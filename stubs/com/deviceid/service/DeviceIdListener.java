package com.deviceid.service;

/**
 * Stand-in for the answer callback of the handset makers' device-id (OAID) service: told whether
 * the device supports the id and, if so, the id.
 */
public interface DeviceIdListener {
    void onIds(boolean isSupport, String oaid);
}

// Stand-in for the SAP SMP client's registration entity (an application connection of a device and user).
package com.sap.smp.client.smpclient;

public class Connection {
    private String applicationConnectionId;
    private String userName;
    private String deviceType;
    private boolean androidGcmPushEnabled;
    private String androidGcmRegistrationId;

    public String getApplicationConnectionId() {
        return applicationConnectionId;
    }

    void setApplicationConnectionId(String id) {
        this.applicationConnectionId = id;
    }

    public String getUserName() {
        return userName;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean getAndroidGcmPushEnabled() {
        return androidGcmPushEnabled;
    }

    public void setAndroidGcmPushEnabled(boolean enabled) {
        this.androidGcmPushEnabled = enabled;
    }

    public String getAndroidGcmRegistrationId() {
        return androidGcmRegistrationId;
    }

    public void setAndroidGcmRegistrationId(String id) {
        this.androidGcmRegistrationId = id;
    }
}

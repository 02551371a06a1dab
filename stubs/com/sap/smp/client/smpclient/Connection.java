// Stand-in for the SAP SMP client's registration entity (an application connection of a device and user).
package com.sap.smp.client.smpclient;

public class Connection {
    private String applicationConnectionId;
    private String userName;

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

    /** Device type and push settings: no push service here, so they are not kept. */
    public void setDeviceType(String deviceType) {
    }

    public void setAndroidGcmPushEnabled(boolean enabled) {
    }

    public void setAndroidGcmRegistrationId(String id) {
    }
}

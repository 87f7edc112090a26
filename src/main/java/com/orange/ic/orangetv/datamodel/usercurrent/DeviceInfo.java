/*
 * Describes a device with four string values: an identifier, a friendly name, a public IP and a
 * terminal model external id. Each is stored as given, and no IP format or identifier rule is
 * checked.
 */
package com.orange.ic.orangetv.datamodel.usercurrent;

public class DeviceInfo {

    private String terminalModelExternalId;

    /**
     * Plain text: IPv4 and IPv6 forms, empty strings and null are all accepted alike.
     */
    private String publicIp;

    /**
     * Not checked for uniqueness here, so two objects may hold the same identifier.
     */
    private String deviceIdentifier;

    private String friendlyName;

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getPublicIp() {
        return publicIp;
    }

    public String getTerminalModelExternalId() {
        return terminalModelExternalId;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public void setTerminalModelExternalId(String terminalModelExternalId) {
        this.terminalModelExternalId = terminalModelExternalId;
    }

    @Override
    public String toString() {
        return "ClassPojo [terminalModelExternalId = " + terminalModelExternalId + ", friendlyName = " + friendlyName + ", deviceIdentifier = " + deviceIdentifier + ", publicIp = " + publicIp + "]";
    }
}

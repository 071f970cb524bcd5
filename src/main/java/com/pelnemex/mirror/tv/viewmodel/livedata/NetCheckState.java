package com.pelnemex.mirror.tv.viewmodel.livedata;

/**
 * Results of the network check. NetEnvCheckMgr writes each item under the name of its check, and
 * NetCheckBinding reads it under the name of the line on screen (network, resolution, device
 * info, wifi = MAC and IP, speed = gateway ping, port, contact = services running). A state is 0
 * while checking, 1 when normal and -1 when failed; status 2 means the check has ended.
 */
public class NetCheckState {
    private int progress;
    private int status;
    private int checkNetState;
    private int screenPixState;
    private String screenPix;
    private int deviceInfoState;
    private String deviceInfo;
    private int macAddressAndIpState;
    private String macAddressAndIp;
    private int checkPingState;
    private String ping;
    private int portState;
    private String port;
    private int checkServerState;

    /**
     * Puts every item and the status back to checking; the progress is set apart.
     */
    public void reset() {
        status = 0;
        checkNetState = 0;
        screenPixState = 0;
        deviceInfoState = 0;
        macAddressAndIpState = 0;
        checkPingState = 0;
        portState = 0;
        checkServerState = 0;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCheckNetState(int checkNetState) {
        this.checkNetState = checkNetState;
    }

    public void setScreenPixState(int screenPixState) {
        this.screenPixState = screenPixState;
    }

    public void setScreenPix(String screenPix) {
        this.screenPix = screenPix;
    }

    public void setDeviceInfoState(int deviceInfoState) {
        this.deviceInfoState = deviceInfoState;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setMacAddressAndIpState(int macAddressAndIpState) {
        this.macAddressAndIpState = macAddressAndIpState;
    }

    public void setMacAddressAndIp(String macAddressAndIp) {
        this.macAddressAndIp = macAddressAndIp;
    }

    public void setCheckPingState(int checkPingState) {
        this.checkPingState = checkPingState;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setPortState(int portState) {
        this.portState = portState;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setCheckServerState(int checkServerState) {
        this.checkServerState = checkServerState;
    }

    public int getProgress() {
        return progress;
    }

    public int getCheckState() {
        return status;
    }

    public int getNetworkState() {
        return checkNetState;
    }

    public int getResolutionState() {
        return screenPixState;
    }

    public int getDeviceInfoState() {
        return deviceInfoState;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public int getWifiState() {
        return macAddressAndIpState;
    }

    public String getWifiName() {
        return macAddressAndIp;
    }

    public int getSpeedState() {
        return checkPingState;
    }

    public String getSpeed() {
        return ping;
    }

    public String getPingResult() {
        return ping;
    }

    public int getPortState() {
        return portState;
    }

    /**
     * The port as a number, 0 while none is known.
     */
    public int getPort() {
        try {
            return Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getContactState() {
        return checkServerState;
    }
}

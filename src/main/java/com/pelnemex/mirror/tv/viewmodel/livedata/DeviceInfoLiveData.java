package com.pelnemex.mirror.tv.viewmodel.livedata;

/**
 * The values the mirror settings page shows, as texts, under the names its rows read them by:
 * build number = the mirror mode, major version = the resolution, extra info = the orientation.
 */
public class DeviceInfoLiveData {
    private String buildNumber;
    private String majorVersion;
    private String extraInfo;

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(String majorVersion) {
        this.majorVersion = majorVersion;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}

/*
 * Holds one app release record: numeric version and display name, download fileUrl, release notes,
 * channel, a qqKey value and a forced-update flag, all as plain get/set properties. MineFragment
 * fetches a list of these, keeps the one with the highest version, and shares its fileUrl.
 */
package com.gardenix.birdsongs.entity.base;

public class AppUpdateInfo extends BaseEntity {
  private String updateInfo;
  private String  channel;
  /**
   * Compared numerically in MineFragment to pick the newest record, where a larger value is
   * treated as the newer release.
   */
  private   int version;
  private  String    qqKey;
  private  boolean    forceUpdate;
  private String   fileUrl;
  private String versionName;

    public String getChannel() {
        return channel;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getQqKey() {
        return qqKey;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

/*
 * Holds a file's cdn, url and fiilename strings as plain get/set properties on top of BaseEntity;
 * no method combines or checks them.
 */
package com.gardenix.birdsongs.entity.base;

public class FileInfo extends BaseEntity {
  private String cdn;
  private String fiilename;
  private String url;

    public String getCdn() {
        return cdn;
    }

    public String getFiilename() {
        return fiilename;
    }

    public String getUrl() {
        return url;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setFiilename(String fiilename) {
        this.fiilename = fiilename;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Holds a configuration payload tied to a province and a city, plus an integer type, on top of
 * BaseEntity, with plain accessors and no logic.
 */
package com.gardenix.birdsongs.entity;

import com.gardenix.birdsongs.entity.base.BaseEntity;

public class AreaLock extends BaseEntity {
    private String province;
    private String city;

    /**
     * Kept as raw JSON text; nothing in this class parses or checks it.
     */
    private String configJson;

    /**
     * A plain int that defaults to 0 when it is never set.
     */
    private int configType;

    public String getCity() {
        return city;
    }

    public String getConfigJson() {
        return configJson;
    }

    public int getConfigType() {
        return configType;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}

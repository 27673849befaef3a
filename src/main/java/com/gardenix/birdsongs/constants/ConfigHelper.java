/*
 * Holds a process-wide map from resource ID to sort value. The map is filled by parsing the JSON
 * config carried by an AreaLock and read back with 0 as the default for any unknown ID.
 */
package com.gardenix.birdsongs.constants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardenix.birdsongs.entity.AreaLock;

import java.util.HashMap;

public class ConfigHelper {
    private static volatile ConfigHelper instance;

    private HashMap<String, Integer> sortMap;

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        if (instance == null) {
            synchronized (ConfigHelper.class) {
                if (instance == null) {
                    instance = new ConfigHelper();
                }
            }
        }
        return instance;
    }

    public int getResourceSort(String id) {
        // Before any config is set, or after the config JSON parsed to null, an empty map is
        // created so every lookup returns 0.
        if (sortMap == null) {
            sortMap = new HashMap<>();
        }
        Integer sort = sortMap.get(id);
        return sort != null ? sort : 0;
    }

    public void setResourceSortConfig(AreaLock areaLock) {
        if (areaLock == null) {
            return;
        }
        // A parse failure leaves the previous map in place, so earlier sort values stay in effect.
        try {
            String configJson = areaLock.getConfigJson();
            Gson gson = new Gson();
            sortMap = gson.fromJson(configJson, new TypeToken<HashMap<String, Integer>>() {
            }.getType());
        } catch (Exception e) {
            // 发生异常，停止更新
        }
    }

}

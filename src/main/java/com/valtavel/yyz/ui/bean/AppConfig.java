/*
 * Holds the version, download url and force flag read from the update check's JSON. fromJson is
 * the only place these values are set, and the getters only read them back.
 */
package com.valtavel.yyz.ui.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's newest release as the update check reports it.
 */
public class AppConfig {

    private String version;
    private String url;
    private boolean beForce;

    /**
     * Parses the appConfig text; null where it is no config (no JSON object or no version).
     */
    public static AppConfig fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            AppConfig appConfig = new AppConfig();
            // getString throws when version is absent, and the catch then turns the whole result
            // into null.
            appConfig.version = jsonObject.getString("version");
            appConfig.url = jsonObject.optString("url", null);
            // A missing beForce reads as false, and a missing url stays null.
            appConfig.beForce = jsonObject.optBoolean("beForce");
            return appConfig;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBeForce() {
        return beForce;
    }
}

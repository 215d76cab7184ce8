/*
 * Holds ad settings, the SharedPreferences and Editor they go with, a lock object and a loaded
 * flag. Until they are filled, fields keep the Java defaults of false, 0 or null; appSettings and
 * nativeAdvancedSettings are the exceptions and start as objects.
 */
package settings;

import android.content.SharedPreferences;

import connection.AppSettings;

import java.util.Set;

import org.json.JSONObject;

/**
 * The ad settings that kind 20 loads from the "admob" preferences.
 */
public class SettingsStore {
    public final Object lock = new Object();
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public boolean useHttps;
    public boolean contentUrlOptedOut;
    public String contentUrlHashes;
    public boolean gadIdless;
    public boolean contentVerticalOptedOut;
    public String contentVerticalHashes;
    public int versionCode;
    /**
     * Starts with update time 0 and empty JSON, so code that reads it before loading sees a
     * settings object rather than null.
     */
    public AppSettings appSettings = new AppSettings(0, "");
    public long appLastBackgroundTimeMs;
    public int requestInSessionCount;
    public long firstAdReqTimeMs;
    public Set<String> neverPoolSlots;
    public String displayCutout;
    public int appMeasurementNpa;
    public int sdAppMeasureNpa;
    public long sdAppMeasureNpaTs;
    public String inspectorInfo;
    public boolean linkedDevice;
    public String linkedAdUnit;
    public String gdprApplies;
    public String purposeConsents;
    public String tcString;
    public int hasConsentForCookies;
    public JSONObject nativeAdvancedSettings = new JSONObject();
    /**
     * Volatile, so a thread that sees true after afterLoad also sees the writes the loading thread
     * made before calling it.
     */
    public volatile boolean loaded;

    public void afterLoad() {
        loaded = true;
    }
}

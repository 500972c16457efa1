// Stand-in for Tencent MMKV (native key-value store): a small store handing on to SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Values go to the SharedPreferences file "mmkv.default" in this stub, unlike MMKV, which keeps
 * them in its own memory-mapped files under the directory that initialize returns.
 */
public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;

    /** The store of the application that initialized last, so an instance follows a new application. */
    private SharedPreferences prefs() {
        return appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE);
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * MMKV throws IllegalStateException here if initialize has not run yet. This stub still
     * returns an instance, and it fails only on its first read or write, when appContext is null.
     */
    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null) {
            defaultInstance = new MMKV();
        }
        return defaultInstance;
    }

    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        String bytes = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        parcel.recycle();
        return prefs().edit().putString(key, bytes).commit();
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String bytes = prefs().getString(key, null);
        if (bytes == null) {
            return null;
        }
        byte[] data = Base64.decode(bytes, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}

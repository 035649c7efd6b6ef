/*
 * Holds one zikr's texts and counter numbers and stores them as JSON in the default shared
 * preferences. list builds fresh records from a tab's string array. save and get keep one record
 * per type and id, while saveActive and getActive keep a separate copy for the zikr in use.
 * Parcelling uses the same JSON form, so storage and parcels share toJson and fromJson.
 */
package com.garvavan.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.dalvonix.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One zikr of a tab (type 0..3) with its texts, chosen language (selectionIndex: 0 arabic,
 * 1 english, 2 transliteration) and its numbers.
 */
public class ZikrInfo implements Parcelable {
    /**
     * Indexed by type, so only types 0 to 3 are valid; any other type throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] DATA = {R.array.zikr_first, R.array.zikr_second, R.array.zikr_third, R.array.zikr_fourth};
    private static final String ACTIVE = "zikrActive";

    public int type;
    public int id;
    public int selectionIndex;
    public int max = 33;
    public int total;
    public int count;
    public int rounds;
    public String arabic;
    public String english;
    public String transliteration;
    public String group;

    /**
     * The zikrs of one tab from its data array, each item "arabic|transliteration|english", with
     * the group in front on the fourth tab.
     */
    public static List<ZikrInfo> list(Context context, int type) {
        String[] items = context.getResources().getStringArray(DATA[type]);
        List<ZikrInfo> list = new ArrayList<>(items.length);
        for (int i = 0; i < items.length; i++) {
            // The -1 limit keeps trailing empty fields, so an item ending in | still splits into
            // three parts.
            String[] parts = items[i].split("\\|", -1);
            // Each item needs at least three fields: three give first 0 and no group, four give
            // first 1 with parts[0] as the group.
            int first = parts.length - 3;
            ZikrInfo zikrInfo = new ZikrInfo();
            zikrInfo.type = type;
            // The id is the item's index in the array; key() and ZikrListFragment rely on it to
            // find the same zikr again.
            zikrInfo.id = i;
            zikrInfo.group = first > 0 ? parts[0] : null;
            zikrInfo.arabic = parts[first];
            zikrInfo.transliteration = parts[first + 1];
            zikrInfo.english = parts[first + 2];
            list.add(zikrInfo);
        }
        return list;
    }

    public void save(Context context) {
        prefs(context).edit().putString(key(), toJson().toString()).apply();
    }

    /**
     * The stored record with this type and id, or this one when none is stored.
     */
    public ZikrInfo get(Context context) {
        // Returns the stored copy rather than updating this one, so callers must use the result.
        ZikrInfo stored = read(context, key());
        return stored != null ? stored : this;
    }

    public static void saveActive(Context context, ZikrInfo zikrInfo) {
        prefs(context).edit().putString(ACTIVE, zikrInfo.toJson().toString()).apply();
    }

    /**
     * With none stored, the first zikr of the first tab.
     */
    public static ZikrInfo getActive(Context context) {
        ZikrInfo stored = read(context, ACTIVE);
        // The fallback is a fresh record and is only stored once saveActive is called.
        return stored != null ? stored : list(context, 0).get(0);
    }

    private String key() {
        // Type and id together name the record, e.g. type 3 and id 5 give zikr_3_5; reordering a
        // data array therefore attaches old records to other zikrs.
        return "zikr_" + type + "_" + id;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static ZikrInfo read(Context context, String key) {
        String json = prefs(context).getString(key, null);
        return json == null ? null : fromJson(json);
    }

    private JSONObject toJson() {
        try {
            // The JSON names are the stored format: rounds is kept as count2, and renaming a key
            // makes fromJson fail on records already saved. A null text removes its key instead of
            // storing a value.
            return new JSONObject().put("type", type).put("id", id).put("selectionIndex", selectionIndex)
                    .put("max", max).put("total", total).put("count", count).put("count2", rounds)
                    .put("arabic", arabic).put("english", english)
                    .put("transliteration", transliteration).put("group", group);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ZikrInfo fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ZikrInfo zikrInfo = new ZikrInfo();
            zikrInfo.type = o.getInt("type");
            zikrInfo.id = o.getInt("id");
            zikrInfo.selectionIndex = o.getInt("selectionIndex");
            // getInt throws when a key is missing, so every stored record must hold all seven
            // numbers.
            zikrInfo.max = o.getInt("max");
            zikrInfo.total = o.getInt("total");
            zikrInfo.count = o.getInt("count");
            zikrInfo.rounds = o.getInt("count2");
            zikrInfo.arabic = text(o, "arabic");
            zikrInfo.english = text(o, "english");
            zikrInfo.transliteration = text(o, "transliteration");
            zikrInfo.group = text(o, "group");
            return zikrInfo;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JSONObject o, String name) {
        // isNull is true both for a missing key and for JSON null, so a null text comes back as
        // null and not as the empty string optString would give.
        return o.isNull(name) ? null : o.optString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object travels as its JSON string, which CREATOR parses back with fromJson.
        dest.writeString(toJson().toString());
    }

    public static final Creator<ZikrInfo> CREATOR = new Creator<ZikrInfo>() {
        @Override
        public ZikrInfo createFromParcel(Parcel in) {
            return fromJson(in.readString());
        }

        @Override
        public ZikrInfo[] newArray(int size) {
            return new ZikrInfo[size];
        }
    };
}

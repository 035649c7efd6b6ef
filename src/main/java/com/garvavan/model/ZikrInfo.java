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
 * 1 english, 2 transliteration) and its numbers; count2 is the number of rounds.
 */
public class ZikrInfo implements Parcelable {
    private static final int[] DATA = {R.array.zikr_first, R.array.zikr_second, R.array.zikr_third, R.array.zikr_fourth};
    private static final String ACTIVE = "zikrActive";

    public int type;
    public int id;
    public int selectionIndex;
    public int max = 33;
    public int total;
    public int count;
    public int count2;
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
            String[] parts = items[i].split("\\|", -1);
            int first = parts.length - 3;
            ZikrInfo zi = new ZikrInfo();
            zi.type = type;
            zi.id = i;
            zi.group = first > 0 ? parts[0] : null;
            zi.arabic = parts[first];
            zi.transliteration = parts[first + 1];
            zi.english = parts[first + 2];
            list.add(zi);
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
        ZikrInfo stored = read(context, key());
        return stored != null ? stored : this;
    }

    public static void saveActive(Context context, ZikrInfo zi) {
        prefs(context).edit().putString(ACTIVE, zi.toJson().toString()).apply();
    }

    /**
     * With none stored, the first zikr of the first tab.
     */
    public static ZikrInfo getActive(Context context) {
        ZikrInfo stored = read(context, ACTIVE);
        return stored != null ? stored : list(context, 0).get(0);
    }

    private String key() {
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
            return new JSONObject().put("type", type).put("id", id).put("selectionIndex", selectionIndex)
                    .put("max", max).put("total", total).put("count", count).put("count2", count2)
                    .put("arabic", arabic).put("english", english)
                    .put("transliteration", transliteration).put("group", group);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ZikrInfo fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ZikrInfo zi = new ZikrInfo();
            zi.type = o.getInt("type");
            zi.id = o.getInt("id");
            zi.selectionIndex = o.getInt("selectionIndex");
            zi.max = o.getInt("max");
            zi.total = o.getInt("total");
            zi.count = o.getInt("count");
            zi.count2 = o.getInt("count2");
            zi.arabic = text(o, "arabic");
            zi.english = text(o, "english");
            zi.transliteration = text(o, "transliteration");
            zi.group = text(o, "group");
            return zi;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JSONObject o, String name) {
        return o.isNull(name) ? null : o.optString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

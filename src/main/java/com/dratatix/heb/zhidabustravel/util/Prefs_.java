/*
 * Typed access to one private SharedPreferences file named "Prefs", built on the
 * AndroidAnnotations helper classes. The outer class reads each key through a field object that
 * carries the key name and a fixed default, and the nested editor writes the same keys by name.
 * Reading goes through a getter such as city().get(); writing starts with edit(), chains per-key
 * put calls on the returned editor, and stores nothing until apply() is called on it. Reader and
 * editor spell every key as a separate literal, so a key renamed or retyped in only one half
 * leaves the two halves on different entries.
 */
package com.dratatix.heb.zhidabustravel.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * 共享参数
 */

public final class Prefs_ extends SharedPreferencesHelper {

    /**
     * Every instance opens the same file name in MODE_PRIVATE, so values written through one
     * instance are visible to any other instance created from any Context of the app.
     */
    public Prefs_(Context context) {
        super(context.getSharedPreferences("Prefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call wraps the same SharedPreferences in a fresh editor, so two editors can be open at
     * once and the later apply() wins for any key both of them set.
     */
    public PrefsEditor_ edit() {
        return new PrefsEditor_(getSharedPreferences());
    }

    public StringPrefField city() {
        // String keys default to an empty string rather than null, so a read of a key never
        // written gives "" and callers test for emptiness, not null.
        return stringField("city", "");//当前城市
    }

    public StringPrefField address() {
        return stringField("address", "");//当前详细地址
    }

    public LongPrefField latitude() {
        // Coordinates are kept as long values and default to 0, so a key never written and a
        // stored 0 read back the same and cannot be told apart.
        return longField("latitude", 0);//当前纬度
    }

    public LongPrefField lonitude() {
        // The key is spelled "lonitude" here and in the editor; both spellings have to stay
        // identical or reads and writes go to different entries.
        return longField("lonitude", 0);//当前经度
    }

    public BooleanPrefField isAlarm() {
        // Reads false until the editor writes this key.
        return booleanField("isAlarm", false);
    }

    public StringPrefField alarmLine() {
        return stringField("alarmLine", "");
    }

    public StringPrefField alarmStation() {
        return stringField("alarmStation", "");
    }

    public StringPrefField alarmUpStation() {
        return stringField("alarmUpStation", "");
    }

    public LongPrefField alarmLatitude() {
        return longField("alarmLatitude", 0);
    }

    public LongPrefField alarmLongitude() {
        return longField("alarmLongitude", 0);
    }

    public StringPrefField alarmUuid() {
        return stringField("alarmUuid", "");
    }

    public StringPrefField alarmDir() {
        return stringField("alarmDir", "");
    }

    public StringPrefField alarmBdid() {
        return stringField("alarmBdid", "");
    }

    public BooleanPrefField isOpenBtnTxt() {
        // Unlike isAlarm, this flag defaults to true, so it reads as on until something explicitly
        // writes false.
        return booleanField("isOpenBtnTxt", true);
    }

    public StringPrefField sysTxtSize() {
        // Reads the one-letter default "m" until a value is written; whatever the editor stores
        // here has to be a value the reading code accepts.
        return stringField("sysTxtSize", "m");
    }

    public StringPrefField currentTheme() {
        // Reads the one-letter default "b" until a value is written, in the same way as
        // sysTxtSize.
        return stringField("currentTheme", "b");
    }

    public StringPrefField userAccount() {
        return stringField("userAccount", "");
    }

    public StringPrefField userId() {
        return stringField("userId", "");
    }

    public StringPrefField nickName() {
        return stringField("nickName", "");
    }

    public StringPrefField userSex() {
        return stringField("userSex", "");
    }

    public StringPrefField userBirthday() {
        return stringField("userBirthday", "");
    }

    public StringPrefField userProfession() {
        return stringField("userProfession", "");
    }

    public StringPrefField userFace() {
        return stringField("userFace", "");
    }

    public StringPrefField userType() {
        return stringField("userType", "");
    }

    public StringPrefField userAuthId() {
        return stringField("userAuthId", "");
    }

    public StringPrefField startName() {
        return stringField("startName", "");
    }

    public StringPrefField endName() {
        return stringField("endName", "");
    }

    public LongPrefField startLatLocation() {
        return longField("startLatLocation", 0);
    }

    public LongPrefField startLongLocation() {
        return longField("startLongLocation", 0);
    }

    public LongPrefField endLatLocation() {
        return longField("endLatLocation", 0);
    }

    public LongPrefField endLongLocation() {
        return longField("endLongLocation", 0);
    }

    public IntPrefField alarmDirection() {
        // Defaults to -1 instead of 0, so an unset direction stays distinct from a stored 0.
        return intField("alarmDirection", -1);
    }

    public IntPrefField alarmStationNo() {
        // Also defaults to -1, keeping "no station chosen" apart from station number 0.
        return intField("alarmStationNo", -1);
    }

    public StringPrefField topNewsDate() {
        return stringField("topNewsDate", "");
    }

    public IntPrefField downAlarmBefore() {
        // Defaults to 300 until the editor stores another int; the up variant below has the same
        // default.
        return intField("downAlarmBefore", 300);
    }

    public IntPrefField upAlarmBefore() {
        return intField("upAlarmBefore", 300);
    }

    /**
     * Writer half of the pair: its constructor is package-private, so outside code obtains it only
     * through Prefs_.edit(). Each method returns a field typed with PrefsEditor_, so a put call
     * hands back the editor and further puts can be chained before apply().
     */
    public static final class PrefsEditor_ extends EditorHelper<PrefsEditor_> {

        PrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<PrefsEditor_> city() {
            return stringField("city");
        }

        public StringPrefEditorField<PrefsEditor_> address() {
            return stringField("address");
        }

        public LongPrefEditorField<PrefsEditor_> latitude() {
            // The write type must match the read type; the reader uses longField for this key, and
            // reading an entry that holds another type through SharedPreferences throws
            // ClassCastException.
            return longField("latitude");
        }

        public LongPrefEditorField<PrefsEditor_> lonitude() {
            // Same "lonitude" spelling as the reader, which is what keeps both halves on one
            // entry.
            return longField("lonitude");
        }

        public BooleanPrefEditorField<PrefsEditor_> isAlarm() {
            return booleanField("isAlarm");
        }

        public StringPrefEditorField<PrefsEditor_> alarmLine() {
            return stringField("alarmLine");
        }

        public StringPrefEditorField<PrefsEditor_> alarmStation() {
            return stringField("alarmStation");
        }

        public StringPrefEditorField<PrefsEditor_> alarmUpStation() {
            return stringField("alarmUpStation");
        }

        public LongPrefEditorField<PrefsEditor_> alarmLatitude() {
            return longField("alarmLatitude");
        }

        public LongPrefEditorField<PrefsEditor_> alarmLongitude() {
            return longField("alarmLongitude");
        }

        public StringPrefEditorField<PrefsEditor_> alarmUuid() {
            return stringField("alarmUuid");
        }

        public StringPrefEditorField<PrefsEditor_> alarmDir() {
            return stringField("alarmDir");
        }

        public StringPrefEditorField<PrefsEditor_> alarmBdid() {
            return stringField("alarmBdid");
        }

        public BooleanPrefEditorField<PrefsEditor_> isOpenBtnTxt() {
            return booleanField("isOpenBtnTxt");
        }

        public StringPrefEditorField<PrefsEditor_> sysTxtSize() {
            return stringField("sysTxtSize");
        }

        public StringPrefEditorField<PrefsEditor_> currentTheme() {
            return stringField("currentTheme");
        }

        ///////////////// 用户信息 ////////////////////////////////////

        public StringPrefEditorField<PrefsEditor_> userAccount() {
            // These user-detail keys have no clear-all method here, so removing them means
            // removing each key on the editor one by one.
            return stringField("userAccount");
        }

        public StringPrefEditorField<PrefsEditor_> userId() {
            return stringField("userId");
        }

        public StringPrefEditorField<PrefsEditor_> nickName() {
            return stringField("nickName");
        }

        public StringPrefEditorField<PrefsEditor_> userSex() {
            return stringField("userSex");
        }

        public StringPrefEditorField<PrefsEditor_> userBirthday() {
            return stringField("userBirthday");
        }

        public StringPrefEditorField<PrefsEditor_> userProfession() {
            return stringField("userProfession");
        }

        public StringPrefEditorField<PrefsEditor_> userFace() {
            return stringField("userFace");
        }

        public StringPrefEditorField<PrefsEditor_> userType() {
            return stringField("userType");
        }

        public StringPrefEditorField<PrefsEditor_> userAuthId() {
            return stringField("userAuthId");
        }

        public StringPrefEditorField<PrefsEditor_> startName() {
            return stringField("startName");
        }

        public StringPrefEditorField<PrefsEditor_> endName() {
            return stringField("endName");
        }

        public LongPrefEditorField<PrefsEditor_> startLatLocation() {
            // Trip endpoint coordinates are written as long, matching the longField reads of the
            // same four keys.
            return longField("startLatLocation");
        }

        public LongPrefEditorField<PrefsEditor_> startLongLocation() {
            return longField("startLongLocation");
        }

        public LongPrefEditorField<PrefsEditor_> endLatLocation() {
            return longField("endLatLocation");
        }

        public LongPrefEditorField<PrefsEditor_> endLongLocation() {
            return longField("endLongLocation");
        }

        public IntPrefEditorField<PrefsEditor_> alarmDirection() {
            // Written as int, matching the reader's intField whose default is -1.
            return intField("alarmDirection");
        }

        public IntPrefEditorField<PrefsEditor_> alarmStationNo() {
            return intField("alarmStationNo");
        }

        public StringPrefEditorField<PrefsEditor_> topNewsDate() {
            return stringField("topNewsDate");
        }

        public IntPrefEditorField<PrefsEditor_> downAlarmBefore() {
            // Written as int to match the reader; nothing is stored until apply() is called on the
            // editor.
            return intField("downAlarmBefore");
        }

        public IntPrefEditorField<PrefsEditor_> upAlarmBefore() {
            return intField("upAlarmBefore");
        }
    }
}

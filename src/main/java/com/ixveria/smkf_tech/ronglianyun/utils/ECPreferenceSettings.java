package com.ixveria.smkf_tech.ronglianyun.utils;

/**
 * Keys of the chat preferences, with their default values.
 */
public enum ECPreferenceSettings {

    /** The last logged-in chat account (ClientUser.toString()), for automatic login. */
    SETTINGS_REGIST_AUTO("com.ixveria.smkf_tech.ronglianyun.regist_auto", ""),
    /** The session whose chat screen is open; "" when none is. */
    SETTING_CHATTING_CONTACTID("com.ixveria.smkf_tech.ronglianyun.chatting_contactid", "");

    private final String mId;
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}

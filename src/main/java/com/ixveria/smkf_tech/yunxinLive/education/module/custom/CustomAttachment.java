/*
 * Holds a custom attachment as an integer type plus a JSON data object, and serialises it back to
 * the {"type":..,"data":..} shape that CustomAttachParser reads. toJson ignores its send flag and
 * gives the same text either way.
 */
package com.ixveria.smkf_tech.yunxinLive.education.module.custom;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息附件，格式 {"type":类型,"data":{...}}，类型见 CustomAttachmentType
 */
public class CustomAttachment implements MsgAttachment {

    private final int type;
    private final JSONObject data;

    public CustomAttachment(int type, JSONObject data) {
        this.type = type;
        // The field is final and assigned only here, so getData and toJson never see a null
        // object.
        this.data = data == null ? new JSONObject() : data;
    }

    public int getType() {
        return type;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toJson(boolean send) {
        try {
            // Any JSONException from put makes toJson return null instead of throwing.
            return new JSONObject().put("type", type).put("data", data).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}

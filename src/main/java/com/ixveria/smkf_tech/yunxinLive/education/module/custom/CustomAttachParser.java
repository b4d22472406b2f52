/*
 * Rebuilds a CustomAttachment from attachment JSON. It accepts only the Guess type. Any other
 * type, a missing or non-integer "type", or JSON that fails to parse gives null.
 */
package com.ixveria.smkf_tech.yunxinLive.education.module.custom;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析自定义消息附件；不认识的类型或格式错误返回 null
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int type = object.getInt("type");
            if (type != CustomAttachmentType.Guess) {
                return null;
            }
            // optJSONObject yields null when "data" is absent or not an object; the
            // CustomAttachment constructor turns that null into an empty object.
            return new CustomAttachment(type, object.optJSONObject("data"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}

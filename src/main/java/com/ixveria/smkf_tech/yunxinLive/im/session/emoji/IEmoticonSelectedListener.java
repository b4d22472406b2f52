/*
 * Callback contract that receives either a selected emoji key or a sticker identified by its
 * category and name.
 */
package com.ixveria.smkf_tech.yunxinLive.im.session.emoji;

public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}

/*
 * Callback contract that receives the index of a newly chosen emoticon category.
 */
package com.ixveria.smkf_tech.yunxinLive.im.session.emoji;

public interface IEmoticonCategoryChanged {
    void onCategoryChanged(int categoryIndex);
}

package com.ixveria.smkf_tech.yunxinLive.education.module.custom;

/**
 * 消息附件类型&种类的定义
 */
public interface CustomAttachmentType {
    /**
     * 猜拳
     */
    int Guess = 1;
}

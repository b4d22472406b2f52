package com.ixveria.smkf_tech.ronglianyun.bean;

/**
 * Row kinds of the chat list; the ordinal is the list's view type.
 */
public enum ChattingRowType {
    DESCRIPTION_ROW_TRANSMIT,
    DESCRIPTION_ROW_RECEIVED,
    MEDIA_ROW_TRANSMIT,
    MEDIA_ROW_RECEIVED
}

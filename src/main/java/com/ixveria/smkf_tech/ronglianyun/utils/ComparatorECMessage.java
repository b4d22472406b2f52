package com.ixveria.smkf_tech.ronglianyun.utils;

import com.yuntongxun.ecsdk.ECMessage;

import java.util.Comparator;

/**
 * Oldest message first.
 */
public class ComparatorECMessage implements Comparator<ECMessage> {

    @Override
    public int compare(ECMessage lhs, ECMessage rhs) {
        return lhs.getMsgTime() < rhs.getMsgTime() ? -1 : lhs.getMsgTime() == rhs.getMsgTime() ? 0 : 1;
    }
}

/*
 * One static list of chosen images that any page can read or change.
 */
package com.ixveria.smkf_tech.utils;

import com.ixveria.smkf_tech.beans.ImageItem;

import java.util.ArrayList;

/**
 * 相册与拍照页面之间共享的已选图片
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}

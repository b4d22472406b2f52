package com.ixveria.smkf_tech.fragments.order;

import com.ixveria.smkf_tech.fragments.healthrecord.ItemVideoDetailsFragment;

/**
 * 查看服务凭证视频: plays the recorded service video (arguments "Pothstring", "thumboath") with the
 * same player page as the health record videos; back pops it and reports nothing to its target.
 */
public class OrderVideoDetailsFragment extends ItemVideoDetailsFragment {
}

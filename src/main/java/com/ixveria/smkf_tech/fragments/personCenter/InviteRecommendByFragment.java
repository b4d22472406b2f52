/*
 * Shares an invitation link to one social platform through the Umeng social SDK. onInitView reads
 * the two links, the fallback ShareUrl and the platform number from the arguments, then titles the
 * bar. A tap on either invite text picks that text's link and share title, falls back to ShareUrl,
 * and passes both to share. share builds the content type of the chosen platform, sets it on the
 * Umeng controller and posts it. Once posted, only a result code of 200 gives the user feedback.
 */
package com.ixveria.smkf_tech.fragments.personCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FragmentTopBar;

/**
 * 邀请有奖-分享: the user picks whom to invite (a user: RecommendByUser, a colleague:
 * RecommendByTech) and the invitation link is shared to the platform of "fentype" (1 微信, 2 朋友圈,
 * 3 新浪微博, 4 QQ空间, 5 QQ). ShareUrl, when given, is used if the picked link is empty.
 */
public class InviteRecommendByFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.title_bar)
    private FragmentTopBar titleBar;
    @InjectView(R.id.recommend_user_tv)
    private TextView recommendUserTv;
    @InjectView(R.id.recommend_tech_tv)
    private TextView recommendTechTv;

    /**
     * Indexed by fentype - 1, so fentype 3 gives "新浪微博" and the title "分享到新浪微博".
     */
    private static final String[] PLATFORMS = {"微信好友", "微信朋友圈", "新浪微博", "QQ空间", "QQ"};
    private String RecommendByUser, RecommendByTech, ShareUrl;
    /**
     * Chosen platform, 1 to 5; stays 0 when there are no arguments, and 0 is handled by the
     * default (QQ) branch of share.
     */
    private int fentype;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.invite_recommend_by_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            RecommendByUser = bundle.getString("RecommendByUser");
            RecommendByTech = bundle.getString("RecommendByTech");
            ShareUrl = bundle.getString("ShareUrl");
            // A missing "fentype" key means WeChat friends (1).
            fentype = bundle.getInt("fentype", 1);
        }
        // Out-of-range values leave the layout's title in place, but share still runs and treats
        // them as QQ.
        if (fentype >= 1 && fentype <= PLATFORMS.length) {
            titleBar.setTitle("分享到" + PLATFORMS[fentype - 1]);
        }
        recommendUserTv.setOnClickListener(this);
        recommendTechTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (KeyboardUtil.isFastDoubleClick()) {
            return;
        }
        // Only the two invite texts have this listener, so any id other than recommend_user_tv
        // means the colleague link.
        String link = v.getId() == R.id.recommend_user_tv ? RecommendByUser : RecommendByTech;
        // The picked link falls back to ShareUrl; if both are empty, a toast is shown and nothing
        // is shared.
        if (StringUtil.isEmpty(link)) {
            link = ShareUrl;
        }
        if (StringUtil.isEmpty(link)) {
            ToastUtils.showToastShort(getActivity(), "暂无邀请链接");
            return;
        }
        share(v.getId() == R.id.recommend_user_tv ? "邀请您使用上门康复" : "邀请您加入上门康复师", link);
    }

    private void share(String title, String url) {
        // Every platform's content goes onto this one controller, and postShare below sends
        // whatever was set last.
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
        UMImage image = new UMImage(getActivity(), R.drawable.app_icon);
        SHARE_MEDIA media;
        switch (fentype) {
            case 1:
            case 2: {
                // The handler is registered with the SDK before the install check, so
                // isClientInstalled is asked through a registered handler.
                UMWXHandler wxHandler = new UMWXHandler(getActivity(), "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                // One handler serves both WeChat targets; true routes the share to 朋友圈 (fentype
                // 2).
                wxHandler.setToCircle(fentype == 2);
                wxHandler.addToSocialSDK();
                // Returning here skips postShare, so without WeChat nothing is sent.
                if (!wxHandler.isClientInstalled()) {
                    ToastUtils.showToastShort(getActivity(), "你还未安装微信");
                    return;
                }
                if (fentype == 1) {
                    WeiXinShareContent content = new WeiXinShareContent();
                    content.setTitle(title);
                    content.setShareContent(title);
                    content.setTargetUrl(url);
                    content.setShareMedia(image);
                    controller.setShareMedia(content);
                    media = SHARE_MEDIA.WEIXIN;
                } else {
                    CircleShareContent content = new CircleShareContent();
                    content.setTitle(title);
                    content.setShareContent(title);
                    content.setTargetUrl(url);
                    content.setShareImage(image);
                    controller.setShareMedia(content);
                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                }
                break;
            }
            case 3: {
                SinaShareContent content = new SinaShareContent();
                content.setTitle(title);
                // Weibo gets the link inside the text itself, e.g. "邀请您使用上门康复" followed directly
                // by the URL.
                content.setShareContent(title + url);
                content.setTargetUrl(url);
                content.setShareImage(image);
                controller.setShareMedia(content);
                media = SHARE_MEDIA.SINA;
                // Unlike the other branches, Weibo has no client-installed check and goes straight
                // to posting.
                break;
            }
            case 4: {
                QZoneSsoHandler qZoneHandler = new QZoneSsoHandler(getActivity(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                qZoneHandler.addToSocialSDK();
                if (!qZoneHandler.isClientInstalled()) {
                    ToastUtils.showToastShort(getActivity(), "你还未安装QQ");
                    return;
                }
                QZoneShareContent content = new QZoneShareContent();
                content.setTitle(title);
                content.setShareContent(title);
                content.setTargetUrl(url);
                content.setShareImage(image);
                controller.setShareMedia(content);
                media = SHARE_MEDIA.QZONE;
                break;
            }
            // Covers fentype 5 and every value outside 1 to 4, including the 0 left by missing
            // arguments.
            default: {
                UMQQSsoHandler qqHandler = new UMQQSsoHandler(getActivity(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                qqHandler.addToSocialSDK();
                if (!qqHandler.isClientInstalled()) {
                    ToastUtils.showToastShort(getActivity(), "你还未安装QQ");
                    return;
                }
                QQShareContent content = new QQShareContent();
                content.setTitle(title);
                content.setShareContent(title);
                content.setTargetUrl(url);
                content.setShareImage(image);
                controller.setShareMedia(content);
                media = SHARE_MEDIA.QQ;
                break;
            }
        }
        controller.postShare(getActivity(), media, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int eCode, SocializeEntity entity) {
                // The fragment may be detached by the time the SDK reports back; then
                // getActivity() is null and the toast is skipped.
                if (eCode == 200 && getActivity() != null) {
                    ToastUtils.showToastShort(getActivity(), "分享成功");
                }
            }
        });
    }
}

/*
 * Shows an account review result chosen by the "CheckStatus" intent extra: 1 is under review, 3 is
 * rejected and shows the reason, and 6 may offer entry to the main screen. The "type" extra then
 * steers the back row and the main button. Type 2 goes back to login. Types 3 and 5 reload the
 * stored user, set its check status to 0 or 1, save it, send three broadcasts and open
 * MainActivity. Other cases close the screen, or send the user to AlterUserMessagesActivity to
 * resubmit. On a rejection, the reason text is re-wrapped by hand once its width is known.
 */
package com.ixveria.smkf_tech.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.TokenSpUtil;

/**
 * 审核状态界面
 */
public class CheckStatusFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both are cached in onInitView and reused by onClick.
     */
    Activity activity;
    App app;
    @InjectView(R.id.img_check_status)
    private ImageView img_check_status;// 状态的图片
    @InjectView(R.id.text_naem_status)
    private TextView text_naem_status;// 状态的文字
    @InjectView(R.id.text_check_no_conter)
    private TextView text_check_no_conter;// 审核拒绝原因
    @InjectView(R.id.text_rej_button)
    private TextView text_rej_button;// 审核拒绝注释

    @InjectView(R.id.btn_check_stus_add)
    private Button btn_check_stus_add;
    @InjectView(R.id.back_lay)
    private LinearLayout back_lay;// titele返回事件

    @InjectView(R.id.titele_color_bg_lay)
    private LinearLayout titele_color_bg_lay;// status 颜色

    @InjectView(R.id.text_pohon_lay)
    private LinearLayout text_pohon_lay;// 拨号操作

    /**
     * Intent "type" extra, 0 when absent. 2 returns to LoginActivity, 3 and 5 enter MainActivity,
     * and 4 takes the rejection reason from the intent instead of from the login user.
     */
    private int type;
    /**
     * Intent "CheckStatus" extra; 0 when absent, which matches no case, so only the listeners are
     * set.
     */
    private int CheckStatus;// 状态：1审核中，3审核不通过，6体验之旅

    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.checkstatusfragment;
    }

    protected void onInitView(final View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        type = activity.getIntent().getIntExtra("type", 0);
        CheckStatus = activity.getIntent().getIntExtra("CheckStatus", 0);
        switch (CheckStatus) {
            // Only types 3 and 5 change the button here; the image and status text stay as the
            // layout defines them.
            case 6:
                if (type == 3 || type == 5) {
                    btn_check_stus_add.setVisibility(View.VISIBLE);
                    btn_check_stus_add.setText("开启体验之旅");
                    btn_check_stus_add.setBackgroundResource(R.drawable.button_bg_check_status_radius);
                    btn_check_stus_add.setTextColor(activity.getResources().getColor(R.color.filtrate_text_color_hl));
                }
                break;
            case 1:
                img_check_status.setImageResource(R.drawable.examining_pic);
                text_naem_status.setText("审核中");
                break;
            case 3:
                img_check_status.setImageResource(R.drawable.fail_pic);
                text_naem_status.setText("审核失败");
                // The button shows when AcctCd is not 3, or when AcctCd is 3 and PartFlag is 1.
                // With AcctCd 3 and PartFlag 0 it stays hidden, unless type is 4 below.
                if (app.getLoginUser().getAcctCd() != 3) {
                    btn_check_stus_add.setVisibility(View.VISIBLE);
                } else {
                    if (app.getLoginUser().getPartFlag() == 1) {
                        btn_check_stus_add.setVisibility(View.VISIBLE);
                    }
                }
                text_check_no_conter.setVisibility(View.VISIBLE);
                // Type 4 reads the reason from the intent's "RejReqson" extra and always shows the
                // button; other types use the login user's stored reason.
                if (type == 4) {
                    String RejReqson = activity.getIntent().getStringExtra("RejReqson");
                    text_check_no_conter.setText("审核失败的原因:" + RejReqson);
                    btn_check_stus_add.setVisibility(View.VISIBLE);
                } else {
                    text_check_no_conter.setText("审核失败的原因:" + app.getLoginUser().getRejReqson());
                }
                // The text view's width is not known until layout, so the re-wrapping waits for
                // the global layout pass.
                ViewTreeObserver vto = text_check_no_conter.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new OnTvGlobalLayoutListener());
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("很抱歉！您提交的信息，未能审核通过，您可以重新提交或联系客服。");
                text_rej_button.setText(stringBuilder.toString());
                titele_color_bg_lay.setBackgroundResource(R.color.titele_color_bg_lay);
                break;
            default:
                break;
        }
        btn_check_stus_add.setOnClickListener(this);
        back_lay.setOnClickListener(this);
        text_pohon_lay.setOnClickListener(this);
    }

    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_lay:
                // Type 2: opens LoginActivity and closes this screen.
                if (type == 2) {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else {
                    // Types 3 and 5 reload the user from TokenSpUtil, set check status 0 for type
                    // 3 and 1 for type 5, and store the user in both the App and saved storage.
                    // They then send three broadcasts and open MainActivity.
                    if (type == 3 || type == 5) {
                        User loginUser = TokenSpUtil.getUserToken(activity);
                        if (type == 3) {
                            loginUser.setCheckStatus(0);
                        } else {
                            loginUser.setCheckStatus(1);
                        }
                        app.setLoginUser(loginUser);
                        TokenSpUtil.saveUser(activity, loginUser);
                        Intent i = new Intent();
                        i.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                        activity.sendBroadcast(i);
                        Intent ia = new Intent();
                        ia.setAction("com.ymy.guotaiyayi.broadcast.BroadcastReceiver");
                        activity.sendBroadcast(ia);
                        Intent ii = new Intent();
                        ii.setAction("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION");
                        activity.sendBroadcast(ii);
                        intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                    }
                    // Every type other than 2 closes this screen, including the types that only
                    // close it.
                    activity.finish();
                }
                break;
            case R.id.text_pohon_lay:
                DialogUtil.callDialog(activity);
                break;
            case R.id.btn_check_stus_add:
                // Matches the back-row path for types 3 and 5, but only when CheckStatus is 6.
                // Every other case opens AlterUserMessagesActivity with type 3 so the details can
                // be resubmitted.
                if (CheckStatus == 6 && (type == 3 || type == 5)) {
                    User loginUser = TokenSpUtil.getUserToken(activity);
                    if (type == 3) {
                        loginUser.setCheckStatus(0);
                    } else {
                        loginUser.setCheckStatus(1);
                    }
                    app.setLoginUser(loginUser);
                    TokenSpUtil.saveUser(activity, loginUser);
                    Intent i = new Intent();
                    i.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
                    activity.sendBroadcast(i);
                    Intent ia = new Intent();
                    ia.setAction("com.ymy.guotaiyayi.broadcast.BroadcastReceiver");
                    activity.sendBroadcast(ia);
                    Intent ii = new Intent();
                    ii.setAction("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION");
                    activity.sendBroadcast(ii);
                    intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else {
                    intent = new Intent(activity, AlterUserMessagesActivity.class);
                    Bundle bundld = new Bundle();
                    bundld.putInt("type", 3);
                    intent.putExtras(bundld);
                    startActivity(intent);
                    activity.finish();
                }
                break;
        }
    }

    /**
     * Runs once: it removes itself first, so the setText below does not start another re-wrap on
     * the next layout pass.
     */
    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            text_check_no_conter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            final String newText = autoSplitText(text_check_no_conter);
            // An empty result keeps the text already shown.
            if (!TextUtils.isEmpty(newText)) {
                text_check_no_conter.setText(newText);
            }
        }
    }

    // 强制换行，去除原有的换行符
    private String autoSplitText(final TextView tv) {
        // With an available width of 100 and 30-wide characters, "ABCDE" adds A, B and C (total
        // 90). D brings the total to 120, so a line break is added, the total resets to 0, and
        // --cnt makes D be measured again on the new line. The result is "ABC\nDE".
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // Every line gets a trailing \n here; the last one is trimmed below when the original
            // text had none.
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }
}

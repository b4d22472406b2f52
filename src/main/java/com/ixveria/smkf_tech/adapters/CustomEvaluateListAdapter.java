/*
 * Renders evaluation entries: comment text, a masked phone number, a formatted time, a rating
 * label and icon chosen by code, and a row of label chips. getView rebuilds the chips on every
 * bind. It clears the XCFlowLayout, hands it the enclosing LinearLayout as its root, registers a
 * listener that posts a height change for that root through mHandler, and then adds one TextView
 * chip per EvaluateLabel. Each chip's view and its layout params come from the two helper methods.
 * Every view-holder field is rewritten on each bind except where a null or unknown value skips the
 * update.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.Evaluate;
import com.ixveria.smkf_tech.beans.EvaluateLabel;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.views.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomEvaluateListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty list is replaced by the constructor argument; a null argument makes getCount
     * throw.
     */
    private List<Evaluate> evaluateList = new ArrayList<Evaluate>();
    /**
     * Rating codes read from getEvalCd: 1 is good, 2 is common, 3 is bad; any other code leaves
     * the label and icon untouched.
     */
    private static final int EVALUATE_GOOD = 1;
    private static final int EVALUATE_COMMON = 2;
    private static final int EVALUATE_BAD = 3;


    /**
     * Created with the adapter, so posted work runs on the Looper of the thread that built it.
     */
    private final Handler mHandler = new Handler();

    public CustomEvaluateListAdapter(Context context, List<Evaluate> evaluateList) {
        this.mContext = context;
        this.evaluateList = evaluateList;
    }

    @Override
    public int getCount() {
        return evaluateList.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.custom_evaluate_list_item_layout,null);

            ViewHold viewHold=new ViewHold();
            viewHold.evalDetTv=(TextView)convertView.findViewById(R.id.evalDetTv);
            viewHold.evalTimeTv=(TextView)convertView.findViewById(R.id.evalTimeTv);
            viewHold.contentbar_text_good=(TextView)convertView.findViewById(R.id.contentbar_text_good);
            viewHold.telephoneTv=(TextView)convertView.findViewById(R.id.telephoneTv);
            viewHold.evalCdIv=(ImageView)convertView.findViewById(R.id.evalCdIv);
            viewHold.flowlayout=(XCFlowLayout)convertView.findViewById(R.id.flowlayout);
            viewHold.rootFlowlayout=(LinearLayout)convertView.findViewById(R.id.rootFlowlayout);
            convertView.setTag(viewHold);
        }

        Evaluate evaluateTemp =evaluateList.get(position);

        ViewHold viewHold=(ViewHold)convertView.getTag();
        viewHold.evalDetTv.setText(evaluateTemp.getEvalDet());
        //判断用户的手机号。用*代替中间部分的数字
        String phone=evaluateTemp.getTelephone();
        // Characters from index 3 through length-3 become '*'. For an 11-character number this
        // keeps indices 0 to 2 and 9 to 10 and writes six stars in between. Numbers of five
        // characters or fewer stay unmasked.
        String lastPhone="";
        // A null phone skips setText, so a recycled row keeps the number it showed before.
        if(phone!=null){
            char[] phoneArr=phone.toCharArray();
            for(int i=0;i<phoneArr.length;i++){
                if(i>=3&&i<=phoneArr.length-3){
                    lastPhone=lastPhone+"*";
                }else{
                    lastPhone=lastPhone+phoneArr[i];
                }
            }
            viewHold.telephoneTv.setText(lastPhone);
        }
        // The evaluation time is formatted with this pattern by DateTimeUtil before display.
        String ts= DateTimeUtil.format2String2(evaluateTemp.getEvalTime(), "yyyy-MM-dd HH:mm:ss");
        viewHold.evalTimeTv.setText(ts);
        int evalCd=evaluateTemp.getEvalCd();
        if(evalCd==EVALUATE_GOOD){
            viewHold.contentbar_text_good.setText("好评");
            viewHold.evalCdIv.setImageResource(R.drawable.contentbar_good_icon);
        }else if(evalCd==EVALUATE_COMMON){
            viewHold.contentbar_text_good.setText("中评");
            viewHold.evalCdIv.setImageResource(R.drawable.contentbar_common_icon);
        }else if(evalCd==EVALUATE_BAD){
            viewHold.contentbar_text_good.setText("差评");
            viewHold.evalCdIv.setImageResource(R.drawable.contentbar_bad_icon);
        }


        //动态子View的TextView
        viewHold.flowlayout.removeAllViews();
        // The flow layout reports line heights against this root view, which the listener below
        // resizes.
        viewHold.flowlayout.setXCFRootView(viewHold.rootFlowlayout);
        // The listener is replaced on each bind. The height change is posted to mHandler, so it
        // runs after the layout callback returns rather than inside it.
        viewHold.flowlayout.setOnXCFlowLayoutChangeListener(new XCFlowLayout.OnXCFlowLayoutChangeListener() {
            public void onChildViewLayoutCompleted(View childView, final View rootview, final int lineHight) {
                mHandler.post(new Runnable() {
                    public void run() {
                        ViewGroup.LayoutParams lp = rootview.getLayoutParams();
                        lp.height = lineHight;
                        rootview.setLayoutParams(lp);
                    }
                });
            }
        });
        // A null label list leaves the flow layout empty, because it was already cleared above.
        List<EvaluateLabel> evaluateLabelList = evaluateList.get(position).getEvalLabelList();
        if (evaluateLabelList != null) {
            for (EvaluateLabel evaluateLabel:evaluateLabelList){
                LinearLayout.LayoutParams lp=createEvaluateLabelViewParams();
                TextView labelTv=createEvaluateLabelView(evaluateLabel.getLabelName());
                viewHold.flowlayout.addView(labelTv,lp);
            }
        }
        return convertView;
    }

    /**
     * Each chip wraps its width, takes a fixed height from evaluatelable_height, and gets right
     * and bottom margins that space the chips horizontally and between lines.
     */
    private LinearLayout.LayoutParams createEvaluateLabelViewParams(){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_height);
        lp.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginright);
        lp.bottomMargin=mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginbottom);
        return lp;
    }

    /**
     * Builds a chip with white, centered text on evaluatelable_bg. It has horizontal padding only,
     * so the height comes from the layout params.
     */
    private TextView createEvaluateLabelView(String labelName){
        int leftpadding=mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_leftpadding);
        int rightpadding=mContext.getResources().getDimensionPixelSize(R.dimen.evaluatelable_rightpadding);
        TextView labelTv=new TextView(mContext);
        labelTv.setText(labelName);
        labelTv.setTextColor(mContext.getResources().getColor(R.color.white));
        labelTv.setBackgroundResource(R.drawable.evaluatelable_bg);
        labelTv.setPadding(leftpadding,0,rightpadding,0);
        labelTv.setGravity(Gravity.CENTER);
        return labelTv;
    }

    /**
     * Cached views of one evaluation row, stored as the row's tag when the row is first inflated.
     */
    class ViewHold{
        TextView evalDetTv;
        TextView evalTimeTv;
        TextView contentbar_text_good;
        TextView telephoneTv;
        XCFlowLayout flowlayout;
        LinearLayout rootFlowlayout;

        ImageView evalCdIv;
    }
}

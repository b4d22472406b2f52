/*
 * Renders one kind of outgoing chat row whose text is either ordinary content or one of several
 * fixed marker strings that each stand for a structured event. buildChatView supplies a container
 * view that can be reused and is tagged with a DescriptionViewHolder. buildChattingData then
 * compares the message text against the markers. On a match it clears the card area and adds a
 * card built from the message's JSON user data; otherwise it shows the text itself with clickable
 * links. Every card builder reads mCon, which buildChattingData assigns first, so the builders
 * must only run inside that call. Some cards launch other activities with extras taken from the
 * JSON.
 */
package com.ixveria.smkf_tech.ronglianyun.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.DeliveryDrugListActivity;
import com.ixveria.smkf_tech.activities.OrderDetailActivity;
import com.ixveria.smkf_tech.activities.PatientManageActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingGroupActivity;
import com.ixveria.smkf_tech.ronglianyun.ChattingNewFragment;
import com.ixveria.smkf_tech.ronglianyun.holder.BaseHolder;
import com.ixveria.smkf_tech.ronglianyun.holder.DescriptionViewHolder;
import com.ixveria.smkf_tech.ronglianyun.view.ChattingItemContainer;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.views.RectangleImageView;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DescriptionTxRow extends BaseChattingRow {
    /**
     * Context from the most recent buildChattingData call. Card builders inflate with it, and
     * click handlers read this field at click time, so they start activities from whichever
     * context last bound a row.
     */
    private Context mCon;

    public DescriptionTxRow(int type) {
        // The type goes to the base class; buildChatView later compares recycled holders against
        // mRowType.
        super(type);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Reuses convertView only when its holder belongs to this same row type; a recycled view
        // of another type, or no view at all, gets a fresh container. Any non-null convertView
        // must carry a BaseHolder tag, or the cast fails.
        if (convertView == null || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_to);
            // The holder is stored as the view's tag, which is what the type check above reads the
            // next time this view is offered for reuse.
            convertView.setTag(new DescriptionViewHolder(mRowType).initBaseHolder(convertView,false));
        }
        return convertView;
    }

    @Override
    public void buildChattingData(Context context,BaseHolder baseHolder, ECMessage msg, int position, String docName, long mRecipients, int o_status) {
        // The cast holds for views produced by buildChatView, which tags them with a
        // DescriptionViewHolder. mCon is assigned before any card builder below runs, because they
        // all inflate from it.
        DescriptionViewHolder holder = (DescriptionViewHolder) baseHolder;
        mCon = context;
        // A null message leaves the view untouched, including any card or text from an earlier
        // bind.
        if (msg != null) {
            // Assumes a text body; any other body type throws ClassCastException here.
            ECTextMessageBody textBody = (ECTextMessageBody) msg.getBody();
            // Branches are tried in order and the first match wins. The advice marker and the last
            // two markers must equal the whole text, while the others only need to end it, so text
            // placed before them still selects their card. Each card branch first calls
            // showImage(holder, false), which also empties the card container so a recycled row
            // does not keep an old card.
            if (textBody.getMessage().equals(ChattingNewFragment.DoctorAdviceTxt)) {
                showImage(holder, false);
                //添加医生建议
                holder.getDescRecView().addView(getAdviceView(msg.getUserData()));
            } else if (textBody.getMessage().endsWith(ChattingNewFragment.RemarksTxt)) {
                showImage(holder, false);
                //填写患者档案
                holder.getDescRecView().addView(getRemarksCaseView(msg.getUserData()));
            } else if (textBody.getMessage().endsWith(ChattingNewFragment.DoctorPrescriptionTxt)) {
                showImage(holder, false);
                //给出处方
                holder.getDescRecView().addView(getPrescriptionView());
            } else if (textBody.getMessage().endsWith(ChattingNewFragment.DoctorInformationTxt)) {
                showImage(holder, false);
                //查看资料
                holder.getDescRecView().addView(getInformationView(msg.getUserData()));
            } else if (textBody.getMessage().endsWith("gtyy consult visit ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder, false);
                //咨询回访
                holder.getDescRecView().addView(getVisitView(msg.getUserData()));
            } else if (textBody.getMessage().endsWith("gtyy consult transfer ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder, false);
                //转诊
                holder.getDescRecView().addView(getTransferView(msg.getUserData()));
            } else if (textBody.getMessage().endsWith("gtyy consult vediophone ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder, false);
                //视频,图文结束
                holder.getDescRecView().addView(getExitVedio(msg.getUserData()));
            } else if (textBody.getMessage().endsWith("gtyy consult startvediophone ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder, false);
                //视频,图文开始
                holder.getDescRecView().addView(getStartVedio(msg.getUserData()));
            } else if (textBody.getMessage().equals("gtyy consult fund ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder, false);
                //下单
                holder.getDescRecView().addView(getCreateOrder(msg.getUserData()));
            } else if (textBody.getMessage().equals("gtyy consult coursegag ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789")) {
                showImage(holder, false);
                //禁言
                holder.getDescRecView().addView(getCourseGag(msg.getUserData()));
            } else {
                // No marker matched: hide the card area and show the message bubble.
                // LinkMovementMethod makes link spans in the text respond to taps.
                showImage(holder, true);
                holder.getDescTextView().setText(textBody.getMessage());
                holder.getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Only the two chatting activities expose the adapter's shared click listener; from
            // any other context the listener stays null and is passed on as null.
            View.OnClickListener onClickListener = null;
            if (context instanceof ChattingActivity) {
                onClickListener = ((ChattingActivity) context).mChattingFragment.getChattingAdapter().getOnClickListener();
            } else if (context instanceof ChattingGroupActivity) {
                onClickListener = ((ChattingGroupActivity) context).mChattingFragment.getChattingAdapter().getOnClickListener();
            }
            // Runs for both card rows and plain-text rows, after the content has been set.
            getMsgStateResId(position, holder, msg, onClickListener);
        }
    }


    @Override
    public int getChatViewType() {
        // The adapter's view-type id is this constant's position in its enum, so it shifts if the
        // enum's order changes.
        return ChattingRowType.DESCRIPTION_ROW_TRANSMIT.ordinal();
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View targetView, ECMessage detail) {
        // Returning false adds no context-menu entries for this row.
        return false;
    }

    //建议
    private View getAdviceView(String userdata) {

        // Inflated without a parent, so the card has no layout params of its own until the
        // container it is added to assigns defaults.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_doc_advice, null,false);
        RectangleImageView add_doctor_pic_img = (RectangleImageView) view.findViewById(R.id.advice_head);
        TextView advice_name = (TextView) view.findViewById(R.id.advice_name);
        TextView advice_post = (TextView) view.findViewById(R.id.advice_post);
        TextView advice_address = (TextView) view.findViewById(R.id.advice_address);
        TextView advice_illness = (TextView) view.findViewById(R.id.advice_illness);
        // Starts as an empty object so that a parse failure falls through. Every optString below
        // then yields an empty string, and the card shows blank fields instead of throwing.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObj.optString("UploadId");
        String FullName = jsonObj.optString("FullName");
        String PostName = jsonObj.optString("PostName");
        String HospName = jsonObj.optString("HospName");
        String DeptName = jsonObj.optString("DeptName");
        String PhotoPath = jsonObj.optString("PhotoPath");


        advice_name.setText(FullName);
        advice_post.setText(PostName);
        advice_address.setText(HospName);
        advice_illness.setText(DeptName);

        // Loads the photo asynchronously into the head image using the shared App.imageOptionsHead
        // settings.
        ImageLoader.getInstance().displayImage(PhotoPath, add_doctor_pic_img, App.imageOptionsHead);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning true marks the long press as handled, so Android does not go on to open a
        // context menu for this card.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }

    //病历
    private View getRemarksCaseView(String userdata) {
        // Tapping this card opens patient management for the userId carried in the JSON.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_ramarks_case, null,false);
        // Needed because inflating without a parent leaves no layout params. The card spans the
        // full width and wraps its height.
        view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout ramarks_layout = (LinearLayout) view.findViewById(R.id.ramarks_layout);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Final so the click listener can capture it; a missing key or failed parse gives an empty
        // id.
        final String   userId = jsonObj.optString("userId");
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ramarks_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry type 1 and the userId read above.
                Intent intent = new Intent(mCon, PatientManageActivity.class);
                Bundle bundl = new Bundle();
                bundl.putInt("type", 1);
                bundl.putString("userId", userId);
                intent.putExtras(bundl);
                mCon.startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }

    //处方
    private View getPrescriptionView() {
        // Takes no user data. The card's content comes only from its layout, and its button opens
        // the drug delivery list.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_case_prescription, null,false);
        TextView view1 = (TextView) view.findViewById(R.id.prescription_name);
        TextView view2 = (TextView) view.findViewById(R.id.prescription_work);
        TextView view3 = (TextView) view.findViewById(R.id.prescription_address);
        TextView prescription_btn = (TextView) view.findViewById(R.id.prescription_btn);
        prescription_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCon.startActivity(new Intent(mCon, DeliveryDrugListActivity.class));
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }

    //回访
    private View getVisitView(String userdata) {
        // Reads its own keys (TechName, PostName, DepName, HospitalName), which differ from the
        // advice card's keys for the same kind of information.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_case_visit, null,false);
        TextView docName = (TextView) view.findViewById(R.id.docName);
        TextView depName = (TextView) view.findViewById(R.id.depName);
        TextView postName = (TextView) view.findViewById(R.id.postName);
        TextView hospitalName = (TextView) view.findViewById(R.id.hospitalName);
        TextView visit_btn = (TextView) view.findViewById(R.id.visit_btn);

        // Same empty-object fallback as getAdviceView, so a bad payload leaves all four labels
        // blank.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String TechName = jsonObj.optString("TechName");
        String PostName = jsonObj.optString("PostName");
        String DepName = jsonObj.optString("DepName");
        String HospitalName = jsonObj.optString("HospitalName");

        docName.setText(TechName);
        depName.setText(DepName);
        postName.setText(PostName);
        hospitalName.setText(HospitalName);

        visit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }

    //资料
    private View getInformationView(String userdata) {
        // Fills name, post and hospital from DocName, PostName and HospName, with the same
        // blank-on-failure fallback.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_case_information, null,false);
        TextView information_name = (TextView) view.findViewById(R.id.information_name);
        TextView information_work = (TextView) view.findViewById(R.id.information_work);
        TextView information_address = (TextView) view.findViewById(R.id.information_address);
        TextView information_btn = (TextView) view.findViewById(R.id.information_btn);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObj.optString("OrderId");
        String DocName = jsonObj.optString("DocName");
        String PostName = jsonObj.optString("PostName");
        String HospName = jsonObj.optString("HospName");
        information_name.setText(DocName);
        information_work.setText(PostName);
        information_address.setText(HospName);
        information_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }

    //转诊
    private View getTransferView(String userdata) {
        // Shows a single sentence naming who the patient was referred to.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_case_transfer, null,false);
        TextView name = (TextView) view.findViewById(R.id.name);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String PostName = jsonObj.optString("PostName");
        jsonObj.optString("DepName");
        jsonObj.optString("DocPhoto");
        String TechName = jsonObj.optString("TechName");
        // Joins the values with no separator: TechName "A" and PostName "B" give 已将患者推荐给AB. With
        // both keys missing, only the fixed prefix remains.
        name.setText("已将患者推荐给" + TechName + PostName);
        view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }

    //视频结束
    private View getExitVedio(String userdata) {
        // Shows which kind of session ended and how long it lasted.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_vedio_exit_case, null,false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView exit_text = (TextView) view.findViewById(R.id.exit_text);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String TechCd = jsonObj.optString("TechCd");
        // Only the exact code "100" selects the image-and-text live ending label. Any other value,
        // including the empty string from a missing key, selects the video-meeting label.
        if ("100".equals(TechCd)) {
            exit_text.setText("图文直播已结束,时长");
        } else {
            exit_text.setText("视频会议已结束,时长");
        }
        // Shown as whole minutes: 45 gives "45分钟", and a missing or non-numeric value gives "0分钟".
        int min = jsonObj.optInt("Time");
        time.setText(min + "分钟");
        view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }

    //视频开始
    private View getStartVedio(String userdata) {
        // Shows only the Name value; a missing key leaves the label empty.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_vedio_start_case, null,false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView name = (TextView) view.findViewById(R.id.name);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String name2 = jsonObj.optString("Name");
        name.setText(name2);
        view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }


    //下单
    private View getCreateOrder(String userdata) {
        // Order card showing the service kind, the paid amount and the project, with a button that
        // opens the order detail.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_case_create_order, null,false);
        TextView case_name = (TextView) view.findViewById(R.id.case_name);
        TextView case_money = (TextView) view.findViewById(R.id.case_money);
        TextView case_illness = (TextView) view.findViewById(R.id.case_illness);
        TextView information_btn = (TextView) view.findViewById(R.id.information_btn);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // OrderId and Flag are final so the click handler can use them; missing keys give 0.
        final int OrderId = jsonObj.optInt("OrderId");
        String ProjectName = jsonObj.optString("ProjectName");
        // optDouble returns NaN when TrueAmt is missing, and that NaN is passed to PriceUtil.price
        // as is.
        double TrueAmt = jsonObj.optDouble("TrueAmt");
        final int Flag = jsonObj.optInt("Flag");
        String FlagName = "";
        // Flags 1 to 4 map to home-visit rehabilitation, home-visit nursing, in-hospital
        // rehabilitation and in-hospital nursing. Any other value, including 0 from a missing key,
        // leaves the label empty.
        switch (Flag) {
            case 1:
                FlagName = "上门康复";
                break;
            case 2:
                FlagName = "上门护理";
                break;
            case 3:
                FlagName = "到院康复";
                break;
            case 4:
                FlagName = "到院护理";
                break;
            default:
                break;
        }

        case_name.setText(FlagName);
        // The amount is formatted by PriceUtil.price and prefixed with the yuan sign.
        case_money.setText("￥" + PriceUtil.price(TrueAmt));
        case_illness.setText(ProjectName);
        information_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCon, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // Stored with putSerializable, so the extra holds a boxed Integer rather than an
                // int entry.
                bundle.putSerializable("orderId", OrderId);
                // Flags 1 and 2 open the detail as type 1. Every other flag, including 0 from a
                // missing key, opens it as type 3.
                if ((Flag == 1) || (Flag == 2)) {
                    bundle.putInt("type", 1);
                } else {
                    bundle.putInt("type", 3);
                }
                // This card always sends isHelp as 1.
                bundle.putInt("isHelp", 1);
                intent.putExtras(bundle);
                mCon.startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }

    //禁言
    private View getCourseGag(String userdata) {
        // Announces a mute or unmute, either for one named person or for everyone.
        View view = LayoutInflater.from(mCon).inflate(R.layout.layout_course_gag_case, null,false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView gag_text = (TextView) view.findViewById(R.id.gag_text);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(userdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both flags default to 0. IsAll 0 means the single person named by Name; any other IsAll
        // value means everyone.
        int isAll = jsonObj.optInt("IsAll", 0);
        int isOpen = jsonObj.optInt("IsOpen", 0);
        String Name = jsonObj.optString("Name");
        // Example: IsAll 0, IsOpen 1 and Name "N" give "N被禁言"; IsAll 2 and IsOpen 0 give the
        // everyone-unmuted text. Any IsOpen other than 1 counts as lifting the mute.
        if (isAll == 0) {
            if (isOpen == 1) {
                gag_text.setText(Name + "被禁言");
            } else {
                gag_text.setText(Name + "被解除禁言");
            }
        } else {
            if (isOpen == 1) {
                gag_text.setText("全员禁言");
            } else {
                gag_text.setText("全员解除禁言");
            }
        }
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return view;
    }

    /**
     * true shows the ordinary text bubble and hides the card container. false does the reverse and
     * also removes every child of the card container, so each card branch in buildChattingData
     * ends with exactly one card.
     */
    private void showImage(DescriptionViewHolder holder, boolean flag) {
        if (flag) {
            holder.getDescRecView().setVisibility(View.GONE);
            holder.getFaceLayout().setVisibility(View.VISIBLE);
            holder.getMessageLayout().setVisibility(View.VISIBLE);
            holder.getDescTextView().setVisibility(View.VISIBLE);
        } else {
            holder.getDescRecView().setVisibility(View.VISIBLE);
            holder.getFaceLayout().setVisibility(View.GONE);
            holder.getMessageLayout().setVisibility(View.GONE);
            holder.getDescTextView().setVisibility(View.GONE);
            holder.getDescRecView().removeAllViews();
        }
    }

    /**
     * Uses the same drawable for the loading, empty-URI and failure states, caches in memory and
     * on disk, and decodes with an integer sample size.
     */
    private DisplayImageOptions getDisplayImageOptions(int res) {

        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(res)
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }
}

/*
 * Lists service projects on a settings screen. Each row has a selection checkbox, a
 * score-deduction section and a help-add checkbox. The click listeners and the text watcher each
 * capture a row position and that row's holder, write their changes into the matching Project
 * bean, and getView reads those flags back when it draws a row. The score and help options are
 * refused until the project is selected, and unselecting a project clears both. A typed deduction
 * above 20% of the price brings up a notice dialog and restores the stored score.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.Project;
import com.ixveria.smkf_tech.fragments.personCenter.SettingsServiceItemsFragment;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.RoundAngleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 设置服务项目的Adapter
 */

public class SettingsServiceListAdapter extends BaseAdapter {

    private Activity mContext;
    List<Project> ServiceList;
    /**
     * Static, so every adapter instance shares one map; getstates replaces it for all of them at
     * once.
     */
    private static HashMap<String, Boolean> states = new HashMap<>();
    HashMap<String, String> FieldVal = new HashMap<>();
    Bitmap bitmap;
    private int temp = 1;
    private boolean serveritembool = true;
    private Project projecttemp;

    int index = -1;

    SettingsServiceItemsFragment settingsServiceItemsFragment;

    public SettingsServiceListAdapter(Activity mContext, List<Project> serviceList,
                                      SettingsServiceItemsFragment settingsServiceItemsFragment) {
        this.mContext = mContext;
        this.ServiceList = serviceList;
        this.settingsServiceItemsFragment = settingsServiceItemsFragment;
    }

    public void getstates(HashMap<String, Boolean> checkBoxState) {
        SettingsServiceListAdapter.states = checkBoxState;
    }

    public List<Project> getServiceList() {
        return ServiceList;
    }

    public void setServiceList(List<Project> serviceList) {
        ServiceList = serviceList;
    }

    @Override
    public int getCount() {
        return ServiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return ServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // 每次都重新创建条目视图，不复用convertView
        View itemView = null;
        // itemView is always null here, so every call inflates a new row and builds a new holder;
        // the branch that reads the tag is never taken.
        if (itemView == null) {

            viewHold = new ViewHold();

            itemView = LayoutInflater.from(mContext).inflate(R.layout.service_project_selecte_list_more_item_layout,
                    null);

            viewHold.projectPhotoPathIv = (RoundAngleImageView) itemView.findViewById(R.id.projectPhotoPathIv);  //项目图片
            viewHold.projectNameTv = (TextView) itemView.findViewById(R.id.projectNameTv);  //项目名字

            viewHold.projectTargetTv = (TextView) itemView.findViewById(R.id.projectTargetTv);  // 项目描述

            viewHold.projectServiceTimeTv = (TextView) itemView.findViewById(R.id.projectServiceTimeTv);  // 项目服务时长
            viewHold.projectPriceTv = (TextView) itemView.findViewById(R.id.projectPriceTv);// 项目价格
            viewHold.projectActCdIv = (ImageView) itemView.findViewById(R.id.projectActCdIv);
            viewHold.radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
            viewHold.item_server_detail_layou = (LinearLayout) itemView.findViewById(R.id.item_server_detail_layou);
            viewHold.moreImag = (ImageView) itemView.findViewById(R.id.more_image);
            viewHold.moreDesc = (TextView) itemView.findViewById(R.id.more_desc);
            viewHold.root = (LinearLayout) itemView.findViewById(R.id.root);
            viewHold.checkBoxbutton = (CheckBox) itemView.findViewById(R.id.checkBoxbutton);

            viewHold.integral_check = (CheckBox) itemView.findViewById(R.id.integral_check);
            viewHold.integral_layout = (LinearLayout) itemView.findViewById(R.id.integral_layout);
            viewHold.integral_edittext = (EditText) itemView.findViewById(R.id.integral_edittext);
            viewHold.integral_convRate = (TextView) itemView.findViewById(R.id.integral_convRate);

            viewHold.integral_check_layou = (LinearLayout) itemView.findViewById(R.id.integral_check_layou);

            viewHold.help_add_check = (CheckBox) itemView.findViewById(R.id.help_add_check);
            viewHold.help_add_layout = (LinearLayout) itemView.findViewById(R.id.help_add_layout);

            itemView.setTag(viewHold);

        } else {
            viewHold = (ViewHold) itemView.getTag();
        }

        if (ServiceList.size() > 0) {

            // The keep-score layout is hidden on every row.
            viewHold.integral_check_layou.setVisibility(View.GONE);  // 保留积分


            Project bean = ServiceList.get(position);
            viewHold.checkBoxbutton.setVisibility(View.VISIBLE);  // 项目的勾选框
            // The checkbox shows the bean's selected flag; the flag itself is changed only by
            // MyCheckListener.
            if (bean.getIsSelected() == 1) {
                serveritembool = false;
                viewHold.checkBoxbutton.setChecked(true);
            } else {
                serveritembool = false;
                viewHold.checkBoxbutton.setChecked(false);
            }

            // Every row is new, so each edit box gets exactly one watcher. The watcher is attached
            // before the score text is filled in further down, so that fill runs afterTextChanged
            // once with the stored value; the value matches and nothing changes.
            viewHold.integral_edittext.addTextChangedListener(new EditChangedListener(position, viewHold));


            viewHold.projectNameTv.setText(bean.getName());  // 项目名字
            viewHold.projectTargetTv.setText(bean.getTarget());  //项目描述
            viewHold.projectServiceTimeTv.setText(bean.getServiceTime() + "");  // 项目时间
            viewHold.projectPriceTv.setText(PriceUtil.price(bean.getPrice()));  // 项目价格

            // A project without a photo path gets the default picture. That picture is decoded
            // once into the shared bitmap field and then reused for every later row without a
            // photo.
            if (!StringUtil.isEmpty(bean.getPhotoPath())) {   // 项目的图片
                ImageLoader.getInstance().displayImage(bean.getPhotoPath(), viewHold.projectPhotoPathIv);
            } else if (bitmap != null) {
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                viewHold.projectPhotoPathIv.setImageBitmap(bitmap);
            }

            // A CheckBox toggles its own checked state before the click listener runs, so the
            // listener only has to update the bean.
            viewHold.checkBoxbutton.setOnClickListener(new MyCheckListener(position, viewHold));   // 项目的勾选


            // The score section stays hidden in both cases when a row is drawn; only
            // MyIntegralCheckLis makes it visible.
            if (bean.getIsMortgage() == 1) {
                viewHold.integral_layout.setVisibility(View.GONE);
                viewHold.integral_check.setChecked(true);
                viewHold.integral_edittext.setText(bean.getScoreVal() + "");
                viewHold.integral_convRate.setText(bean.getConvRate() + "");
            } else {
                viewHold.integral_layout.setVisibility(View.GONE);
                viewHold.integral_check.setChecked(false);
            }
            viewHold.integral_check.setOnClickListener(new MyIntegralCheckLis(viewHold, position));

            // The help-add area shows only when both the logged-in user and this project have
            // their help flag set to 1.
            if (App.getInstance().getLoginUser().getIsHelp() == 1) {
                if (bean.getIsHelp() == 1) {
                    viewHold.help_add_layout.setVisibility(View.VISIBLE);
                } else {
                    viewHold.help_add_layout.setVisibility(View.GONE);
                }
            } else {
                viewHold.help_add_layout.setVisibility(View.GONE);
            }

            if (bean.getIsCheckHelp() == 1) {
                viewHold.help_add_check.setChecked(true);
            } else {
                viewHold.help_add_check.setChecked(false);
            }
            viewHold.help_add_check.setOnClickListener(new MyHelpAddCheckLis(viewHold, position));
        }

        return itemView;
    }


    /**
     * 积分抵扣上限说明弹窗
     */
    public static void showNormalDialogTwo(Context context) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);
        View myView = DialogUtil.showDialog(context, R.layout.normol_dialog_two, dialog);
        TextView ok = (TextView) myView.findViewById(R.id.ok);//确认
        TextView frist = (TextView) myView.findViewById(R.id.frist_desc);
        TextView second = (TextView) myView.findViewById(R.id.second_desc);
        myView.findViewById(R.id.driving);
        ok.setText("确认");
        frist.setText("积分抵扣上限");
        second.setText("为订单金额的20%");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }


    /**
     * Toggles the project's help flag, but only for a selected project.
     */
    private class MyHelpAddCheckLis implements View.OnClickListener {
        int position;
        ViewHold viewHold;

        public MyHelpAddCheckLis(ViewHold viewHold, int position) {
            this.position = position;
            this.viewHold = viewHold;
        }

        @Override
        public void onClick(View v) {
            Project bean = ServiceList.get(position);
            // For an unselected project the click has already ticked the box, so it is unticked
            // again and the flag is forced to 0.
            if (bean.getIsSelected() != 1) {
                ToastUtil.show("请先选中项目");
                bean.setIsCheckHelp(0);
                viewHold.help_add_check.setChecked(false);
            } else {
                if (bean.getIsCheckHelp() == 1) {
                    bean.setIsCheckHelp(0);
                } else {
                    bean.setIsCheckHelp(1);
                }
            }
        }
    }

    /**
     * Checks typed deduction scores against the limit and stores valid ones in the bean at the
     * captured position.
     */
    private class EditChangedListener implements TextWatcher {
        CharSequence tep;
        int position;
        ViewHold viewHold;

        public EditChangedListener(int position, ViewHold viewHold) {
            this.position = position;
            this.viewHold = viewHold;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tep = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Project bean = ServiceList.get(position);

            // Empty text only shows a toast and leaves the stored score unchanged. Non-empty text
            // that Integer cannot hold is set back to the stored score.
            if (!StringUtil.isEmpty(s.toString())) {
                try {
                    Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    viewHold.integral_edittext.setText(bean.getScoreVal() + "");
                    return;
                }

                // Only a value different from the stored score is checked. With a price of 500 the
                // limit is 500 × 0.2 = 100: typing 150 shows the notice and restores the stored
                // score, and typing 80 stores 80. Restoring the text fires this method again with
                // the stored value, which is then equal, so it stops there.
                if (bean.getScoreVal() != Integer.valueOf(s.toString())) {
                    double dd = Double.valueOf(s.toString());
                    if (dd > bean.getPrice() * 0.2) {
                        SettingsServiceListAdapter.showNormalDialogTwo(mContext);
                        viewHold.integral_edittext.setText(bean.getScoreVal() + "");
                    } else {
                        ServiceList.get(position).setScoreVal(Integer.valueOf(s.toString()));
                    }

                }

            } else {
                ToastUtil.show("抵扣积分不能为空");
            }

        }
    }

    /**
     * Toggles score deduction for the row and shows or hides its entry section to match.
     */
    private class MyIntegralCheckLis implements View.OnClickListener {
        ViewHold viewHold;
        int position;

        public MyIntegralCheckLis(ViewHold viewHold, int position) {
            this.viewHold = viewHold;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Project bean = ServiceList.get(position);
            // An unselected project cannot use deduction: the flag is forced to 0, the box is
            // unticked and the section is hidden.
            if (bean.getIsSelected() != 1) {
                ToastUtil.show("请先选中项目");
                bean.setIsMortgage(0);
                viewHold.integral_check.setChecked(false);
                viewHold.integral_layout.setVisibility(View.GONE);
            } else {
                if (bean.getIsMortgage() == 1) {
                    bean.setIsMortgage(0);
                    viewHold.integral_layout.setVisibility(View.GONE);
                } else {
                    // Turning deduction on fills the edit box with the stored score. That setText
                    // runs the watcher with an equal value, so the stored score is left unchanged.
                    bean.setIsMortgage(1);
                    viewHold.integral_layout.setVisibility(View.VISIBLE);
                    viewHold.integral_edittext.setText(bean.getScoreVal() + "");
                    viewHold.integral_convRate.setText(bean.getConvRate() + "");
                }
            }
        }

    }


    /**
     * Toggles whether the project is selected.
     */
    public class MyCheckListener implements View.OnClickListener {

        int po;
        ViewHold viewHold;

        public MyCheckListener(int po, ViewHold viewHold) {
            this.po = po;
            this.viewHold = viewHold;
        }

        @Override
        public void onClick(View v) {

            // Unselecting also clears the deduction and help flags and their checkboxes, so
            // neither option can stay on for an unselected project. Selecting only sets the flag
            // and leaves both options off until they are clicked.
            if (ServiceList.get(po).getIsSelected() == 1) {
                ServiceList.get(po).setIsSelected(0);
                ServiceList.get(po).setIsMortgage(0);
                ServiceList.get(po).setIsCheckHelp(0);


                viewHold.integral_check.setChecked(false);
                viewHold.integral_layout.setVisibility(View.GONE);

                viewHold.help_add_check.setChecked(false);


            } else {
                ServiceList.get(po).setIsSelected(1);
            }


        }

    }


    class ViewHold {

        CheckBox checkBoxbutton;
        RadioButton radioButton;
        ImageView projectActCdIv;  // 服务动作
        TextView projectPriceTv;  // 服务价格
        TextView projectServiceTimeTv;  // 服务时长
        TextView projectTargetTv;  // 服务描述
        TextView projectNameTv;  //服务名称
        RoundAngleImageView projectPhotoPathIv;  // 服务图片
        LinearLayout item_server_detail_layou;
        LinearLayout root;
        ImageView moreImag;
        TextView moreDesc;

        //保留积分的相关
        CheckBox integral_check;
        LinearLayout integral_layout;
        EditText integral_edittext;

        TextView integral_convRate;

        LinearLayout integral_check_layou;

        CheckBox help_add_check;
        LinearLayout help_add_layout;


    }

}

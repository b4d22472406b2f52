/*
 * Builds a form for placing an order for one patient, whose UserId comes from the host activity's
 * intent. On creation it fetches the patient's defaults into userBean, which later steps read for
 * the fund ratio, the balance, the mileage fee and the distance check. The user picks an order
 * type from a wheel popup, then a project and a time through two other activities, and for
 * hospital types may enter an insurance amount. Each change recomputes the fund share and the
 * amount to pay through disposeMoney. A type must come before a project, and a project before a
 * time or an insurance amount; submit then sends either a visit or a hospital order depending on
 * the chosen type.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.SelecteAppoTimeActivity;
import com.ixveria.smkf_tech.activities.WelfareProjectActivity;
import com.ixveria.smkf_tech.adapters.OrderAddImStatusAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HelperOrderUserBean;
import com.ixveria.smkf_tech.beans.OrderAddImBean;
import com.ixveria.smkf_tech.beans.OrderAddImStatusBean;
import com.ixveria.smkf_tech.beans.ServiceTime;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.annotation.InitString;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NumberUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.WheelView.OnWheelChangedListener;
import com.ixveria.smkf_tech.views.WheelView.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick switch handles the type, project, time
 * and insurance rows and the submit button.
 */
public class OrderAddImFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes that route results in onActivityResult: 5 for the time picker and 6 for the
     * project picker.
     */
    private static final int SERVICE_TIME_REQUEST_CODE = 5;
    private static final int WELFARE_PROJECT_REQUEST_CODE = 6;
    @InjectView(R.id.people_name)
    private TextView people_name;
    @InjectView(R.id.people_phone)
    private TextView people_phone;
    @InjectView(R.id.people_money)
    private TextView people_money;
    @InjectView(R.id.people_address)
    private TextView people_addresss;
    @InjectView(R.id.pay_money)
    private TextView pay_money;
    @InjectView(R.id.fund_money)
    private TextView fund_money;
    @InjectView(R.id.order_status_text)
    private TextView order_status_text;
    @InjectView(R.id.order_project_text)
    private TextView order_project_text;
    @InjectView(R.id.order_project_money)
    private TextView order_project_money;
    @InjectView(R.id.order_time_text)
    private TextView order_time_text;
    @InjectView(R.id.order_care_edit_text)
    private EditText order_care_edit_text;
    @InjectView(R.id.submit)
    private Button submit;
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;
    @InjectView(R.id.scrollView)
    private ScrollView scrollView;
    @InjectView(R.id.order_status_layout)
    private LinearLayout order_status_layout;
    @InjectView(R.id.order_project_layout)
    private LinearLayout order_project_layout;
    @InjectView(R.id.order_time_layout)
    private LinearLayout order_time_layout;
    @InjectView(R.id.order_care_layout)
    private LinearLayout order_care_layout;
    @InjectView(R.id.order_care_edit_layout)
    private LinearLayout order_care_edit_layout;
    @InjectView(R.id.order_care_icon)
    private ImageView order_care_icon;
    @InjectView(R.id.order_care_line)
    private View order_care_line;
    @InjectView(R.id.order_care_edit_line)
    private View order_care_edit_line;
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;
    @InjectView(R.id.remainamt_layout)
    private LinearLayout remainamt_layout;
    @InjectView(R.id.remainamt_money)
    private TextView remainamt_money;
    @InjectView(R.id.remainamt_line)
    private View remainamt_line;

    /**
     * Patient id read from the host intent, 0 if absent; it is sent with every request and is also
     * the key suffix for the stored chat order.
     */
    private int UserId;
    private HelperOrderUserBean userBean;
    /**
     * Whether the insurance row is ticked; it is toggled only in onClick once a project exists,
     * and its amount is subtracted from the totals only for hospital types.
     */
    private boolean isUseCare = false;
    /**
     * Parallel to ids: names[i] labels type id ids[i], and initData zips them into data. Ids 1 and
     * 2 are treated as home-visit types and 3 and 4 as hospital types by selectPosition and
     * isOpenCare.
     */
    private String[] names = {"上门康复", "上门护理", "到院康复", "到院护理"};
    private int[] ids = {1, 2, 3, 4};
    /**
     * Filled from the project picker's result and zeroed by Clear; ProjectId 0 means no project,
     * which blocks the time picker, the insurance row and submit.
     */
    private int ProjectId, ProjectTime;
    private String ProjectName;
    private double ProjectPrice;
    /**
     * CareMoney is the typed insurance amount; HelpMoney is the fund share and PayMoney what is
     * left to pay, both set by disposeMoney.
     */
    private double CareMoney;
    private double HelpMoney;
    private double PayMoney;
    /**
     * Read from the host intent; 0 sends the finished order into a chat, and any other value
     * returns it as an activity result.
     */
    private int Type;
    /**
     * Index into data of the chosen order type; it is -1 until one is picked, which blocks the
     * project picker and submit.
     */
    private int position = -1;
    private OrderAddImBean orderBean;
    Dialog loadingDialog;
    private List<OrderAddImStatusBean> data;
    private PopupWindow mPopupWindow;
    private View view;
    private WheelView wheelView;
    private OrderAddImStatusAdapter adapter;
    /**
     * True for types 1 and 2 and set only by isOpenCare; it picks the visit request on submit and
     * adds the mileage fee in disposeMoney.
     */
    private boolean isGoDoor;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_order_im_add;
    }

    @Override
    protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        UserId = getActivity().getIntent().getIntExtra("UserId", 0);
        Type = getActivity().getIntent().getIntExtra("Type", 0);
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        initLoadingUi();
        initView();
        initData();
    }

    private void initLoadingUi() {
        // Plays the ball GIF in the loading overlay, with the source cached on disk.
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-runs the same default-data request, which hides the overlay again on
                // success.
                GetDefaultParamForCreateHelperOrder();
            }
        });
    }

    private void initView() {
        order_status_layout.setOnClickListener(this);
        order_project_layout.setOnClickListener(this);
        order_time_layout.setOnClickListener(this);
        order_care_layout.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Keeps CareMoney in step with the typed amount and reverts any input that is not below
        // the project price. A setText inside this watcher fires afterTextChanged again, so each
        // correction re-runs these checks on the new text.
        order_care_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = order_care_edit_text.getText().toString().trim();
                if (str.length() != 0) {
                    if (str.contains(".")) {
                        // Keeps at most two decimal places: for "12.345" the dot is at index 2 and
                        // 6 - 1 - 2 = 3 > 2, so the text becomes substring(0, 5) = "12.34", with
                        // the cursor moved to its end.
                        if (str.length() - 1 - str.indexOf(".") > 2) {
                            str = str.substring(0, str.indexOf(".") + 3);
                            order_care_edit_text.setText(str);
                            order_care_edit_text.setSelection(str.length());
                        }
                    }
                    // A lone "." is cleared; the nested call then sees an empty string and sets
                    // CareMoney to 0 and OldString to "".
                    if (".".equals(str)) {
                        CareMoney = 0;
                        order_care_edit_text.setText("");
                    } else if ("0".equals(str)) {
                        ToastUtils.showToastShort(getActivity(), "医保金额至少为1元");
                        order_care_edit_text.setText("");
                    } else
                        CareMoney = Double.valueOf(str);
                    // The amount must stay below ProjectPrice. With a price of 100 and "10"
                    // already accepted, typing another 0 gives 100, so both CareMoney and the text
                    // go back to OldString "10".
                    if (CareMoney >= ProjectPrice) {
                        ToastUtils.showToastShort(getActivity(), "医保金额需小于项目金额");
                        CareMoney = OldString.length() == 0 ? 0 : Double.valueOf(OldString);
                        order_care_edit_text.setText(NumberUtil.clearZero(OldString));
                        order_care_edit_text.setSelection(order_care_edit_text.getText().length());
                    }
                } else {
                    CareMoney = 0;
                }
                // Records the last text that passed, which is the value the price check reverts
                // to.
                OldString = order_care_edit_text.getText().toString().trim();
                disposeMoney();
            }
        });
    }

    private void initData() {

        // Builds the type list before the request starts, so the popup adapter has data when it is
        // first built.
        data = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            OrderAddImStatusBean bean = new OrderAddImStatusBean();
            bean.name = names[i];
            bean.id = ids[i];
            data.add(bean);
        }
        GetDefaultParamForCreateHelperOrder();
    }


    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any row opens a popup or another activity.
        KeyboardUtil.hintKbTwo(getActivity());
        switch (v.getId()) {
            case R.id.submit:
                if (isClick()) {
                    // isGoDoor reflects the last type applied, and a request goes out only when
                    // isClick passes.
                    if (isGoDoor) {
                        CreateVisitOrder();
                    } else {
                        CreateHospitalOrder();
                    }
                }
                break;
            case R.id.order_status_layout:
                showPop(v);
                break;
            case R.id.order_project_layout:
                if (position == -1) {
                    ToastUtils.showToastShort(getActivity(), "请为患者选择订单类型");
                } else {
                    // Passes the chosen type's id (1 to 4) as "Flag" so the picker can list
                    // projects for that type.
                    startActivityForResult(new Intent(getActivity(), WelfareProjectActivity.class).putExtra("Flag", data.get(position).id), WELFARE_PROJECT_REQUEST_CODE);
                }
                break;
            case R.id.order_time_layout:
                goSelecteAppoTimeAct();
                break;
            case R.id.order_care_layout:
                if (ProjectId == 0) {
                    ToastUtils.showToastShort(getActivity(), "请为患者选择服务项目");
                } else {
                    // Showing or hiding only the edit row keeps the typed text and CareMoney, so
                    // ticking again restores the earlier amount to the totals.
                    isUseCare = !isUseCare;
                    if (isUseCare) {
                        order_care_icon.setImageResource(R.drawable.select_hl);
                        order_care_edit_layout.setVisibility(View.VISIBLE);
                        order_care_edit_line.setVisibility(View.VISIBLE);
                    } else {
                        order_care_icon.setImageResource(R.drawable.select_nl);
                        order_care_edit_layout.setVisibility(View.GONE);
                        order_care_edit_line.setVisibility(View.GONE);
                    }
                    disposeMoney();
                }
                break;
        }
    }

    private void selectPosition(final int position) {
        // Choosing the current type again is ignored, so the project and totals are not cleared.
        if (position != this.position) {
            switch (data.get(position).id) {
                case 3:
                case 4:
                    disposeOrderStatus(position);
                    break;
                default:
                    // Hospital ids 3 and 4 apply at once. For 1 and 2 the type applies directly
                    // only when userBean.OrderKm is at least userBean.Distance; with OrderKm 10
                    // and Distance 12 the user must confirm first.
                    if (userBean.OrderKm >= userBean.Distance) {
                        disposeOrderStatus(position);
                    } else {
                        showDialog(position);
                    }
                    break;
            }
        }
    }

    private void showDialog(final int position) {
        // Only the confirm callback applies the type; cancel keeps the earlier selection and
        // totals.
        DialogUtil.showNormalDialog(getActivity(), new String[]{"该患者住址超出服务范围，", "继续下单将只收取最大距离里程费", "取消", "继续下单"}, new DialogOnClickListenter() {
            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void sure(Dialog dialog) {
                disposeOrderStatus(position);
                dialog.dismiss();
            }
        });
    }

    private void disposeOrderStatus(int position) {
        // Clear resets the project and totals because a project is picked per type; CareMoney,
        // isUseCare and appo_time_stamp keep their values.
        this.position = position;
        order_status_text.setText(data.get(position).name);
        Clear();
        switch (data.get(position).id) {
            case 1:
            case 2:
                isOpenCare(false);
                break;
            case 3:
            case 4:
                isOpenCare(true);
                break;
            default:
                break;
        }
    }

    private void showPop(View anchor) {
        // The popup's content view, wheel and adapter are built on the first call and reused; only
        // the PopupWindow is new each time, so the wheel keeps its last position.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_second_person, null, false);

            wheelView = (WheelView) view.findViewById(R.id.wheelView);
            wheelView.setLineGone();
            wheelView.setCyclic(false);
            wheelView.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Moves the adapter's highlight with the wheel and redraws it.
                    adapter.setSelPosition(newValue);
                    wheelView.invalidateWheel(false);
                }
            });
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            TextView submit = (TextView) view.findViewById(R.id.submit);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("请选择订单类型");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wheel's current item is an index into data, because the adapter is built
                    // on that list.
                    selectPosition(wheelView.getCurrentItem());
                    mPopupWindow.dismiss();
                }
            });
            if (data != null) {
                adapter = new OrderAddImStatusAdapter(getActivity(), data);
                wheelView.setViewAdapter(adapter);
            }
        }
        // Full-screen, focusable window centred on the anchor; the touch interceptor returns
        // false, so touches are handled by the window as usual.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xaa000000));
        mPopupWindow.setAnimationStyle(0);
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void goSelecteAppoTimeAct() {
        // A project is required because its ProjectTime is passed as the "ServiceTime" extra,
        // together with the logged-in technician's id.
        if (ProjectId == 0) {
            ToastUtils.showToastShort(getActivity(), "请为患者选择服务项目");
        } else {
            Intent intent = new Intent(getActivity(), SelecteAppoTimeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("technicianType", 1);
            bundle.putInt("num", 1);
            bundle.putLong("ServiceTime", ProjectTime);
            bundle.putInt("technicianId", App.getInstance().getLoginUser().getUserId());
            intent.putExtras(bundle);
            startActivityForResult(intent, SERVICE_TIME_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current selection
        // untouched.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case SERVICE_TIME_REQUEST_CODE:
                disposeTime(data);
                break;
            case WELFARE_PROJECT_REQUEST_CODE:
                disposeProject(data);
                break;
        }
    }

    /**
     * Zeroes the project and both computed totals and refreshes their labels; it does not call
     * disposeMoney.
     */
    private void Clear() {
        ProjectId = 0;
        ProjectPrice = 0;
        ProjectTime = 0;
        ProjectName = "";
        order_project_text.setText(ProjectName);
        order_project_money.setText(NumberUtil.clearZero(PriceUtil.price(ProjectPrice)) + "元");
        PayMoney = 0;
        HelpMoney = 0;
        fund_money.setText(NumberUtil.clearZero(PriceUtil.price(HelpMoney)) + "元");
        pay_money.setText(NumberUtil.clearZero(PriceUtil.price(PayMoney)) + "元");
    }

    private void disposeProject(Intent data) {
        // A null result leaves every field unchanged.
        if (data != null) {
            ProjectId = data.getIntExtra("projectId", 0);
            ProjectPrice = data.getDoubleExtra("Price", 0);
            ProjectTime = data.getIntExtra("ServiceTime", 0);
            ProjectName = data.getStringExtra("Name").trim();
            order_project_text.setText(ProjectName);
            order_project_money.setText(NumberUtil.clearZero(PriceUtil.price(ProjectPrice)) + "元");
            // Drops an insurance amount that is not below the new price; clearing the text runs
            // the watcher, which also empties OldString.
            if (CareMoney > 0 && CareMoney >= ProjectPrice) {
                order_care_edit_text.setText("");
                CareMoney = 0;
            }
            disposeMoney();
        }
    }

    /**
     * Recomputes the fund share and payable amount from the current type, price, insurance state
     * and userBean, then shows both.
     */
    private void disposeMoney() {
        if (isUseCare && !isGoDoor) {
            // Hospital with insurance: a price of 200, CareMoney 50 and FundRatio 0.5 give (200 -
            // 50) * 0.5 = 75.
            HelpMoney = (ProjectPrice - CareMoney) * userBean.FundRatio;
        } else {
            HelpMoney = ProjectPrice * userBean.FundRatio;
        }
        // The fund share is capped by the patient's balance, so with RemainAmt 60 the 75 becomes
        // 60.
        if (HelpMoney > userBean.RemainAmt) {
            HelpMoney = userBean.RemainAmt;
        }
        if (isGoDoor) {//上门
            // Home visit: with a price of 200, a ratio of 0.5 and enough balance, HelpMoney is
            // 100, and PayMoney is 200 - 100 + MileCost, which is 120 with MileCost 20.
            PayMoney = ProjectPrice - HelpMoney + userBean.MileCost;
        } else {//到院
            if (isUseCare) {//勾选了医保
                // Continuing the hospital example: 200 - 50 - 60 = 90.
                PayMoney = ProjectPrice - CareMoney - HelpMoney;
            } else {
                PayMoney = ProjectPrice - HelpMoney;
            }
        }
        fund_money.setText(NumberUtil.clearZero(PriceUtil.price(HelpMoney)) + "元");
        pay_money.setText(NumberUtil.clearZero(PriceUtil.price(PayMoney)) + "元");
    }

    private long appo_time_stamp;

    /**
     * A null result keeps the earlier time. The stamp read here is sent with the order and must be
     * non-zero for isClick to pass.
     */
    private void disposeTime(Intent data) {
        if (data != null) {
            ServiceTime serviceTime = (ServiceTime) data.getSerializableExtra("serviceTime");
            appo_time_stamp = serviceTime.getPointTimeStamp();
            LogUtil.e("TAG", appo_time_stamp + "Time");
            order_time_text.setText(DateTimeUtil.format2String2(appo_time_stamp, "yyyy-MM-dd HH:mm"));
        }
    }

    private void isOpenCare(boolean flag) {
        // flag true means a hospital type, so isGoDoor is its inverse.
        isGoDoor = !flag;
        if (flag) {//到院 显示医保
            // Restores the edit row if insurance was already ticked before switching to a hospital
            // type.
            if (isUseCare) {
                order_care_edit_layout.setVisibility(View.VISIBLE);
                order_care_edit_line.setVisibility(View.VISIBLE);
            }
            // The insurance row appears only when userBean.HospModeCd is 2.
            if (userBean.HospModeCd == 2) {
                order_care_layout.setVisibility(View.VISIBLE);
                order_care_line.setVisibility(View.VISIBLE);
            }
            // The mileage-fee row is hidden for hospital types, and for visit types it is shown
            // only when MileCost is non-zero.
            remainamt_layout.setVisibility(View.GONE);
            remainamt_line.setVisibility(View.GONE);
        } else {//上门 里程费
            order_care_layout.setVisibility(View.GONE);
            order_care_line.setVisibility(View.GONE);
            order_care_edit_layout.setVisibility(View.GONE);
            order_care_edit_line.setVisibility(View.GONE);
            if (userBean.MileCost != 0) {
                remainamt_layout.setVisibility(View.VISIBLE);
                remainamt_line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the patient's defaults. The overlay is hidden first and shown again in its retry state
     * on a non-zero Status or on failure.
     */
    private void GetDefaultParamForCreateHelperOrder() {
        ApiService.getInstance().service.GetDefaultParamForCreateHelperOrder(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),
                UserId,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        rlLoading.setVisibility(View.GONE);
                        int status = response.getJSONObject("Meta").getInt("Status");
                        // On a non-zero Status userBean stays unset and the overlay stays in its
                        // retry state.
                        if (status == 0) {
                            JSONObject jsonObject = response.getJSONObject("Response");
                            Gson gson = new Gson();
                            // Replaces userBean; later reads in selectPosition, isOpenCare and
                            // disposeMoney see this value.
                            userBean = gson.fromJson(jsonObject.toString(), HelperOrderUserBean.class);
                            disposeBean(userBean);
                        } else {
                            rlLoading.setVisibility(View.VISIBLE);
                            rlLoading0.setVisibility(View.GONE);
                            rlLoading60.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                        rlLoading.setVisibility(View.VISIBLE);
                        rlLoading0.setVisibility(View.GONE);
                        rlLoading60.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Sends the visit order with the fund share but no insurance amount; the loading dialog shown
     * first is dismissed in onFinish, whatever the outcome.
     */
    private void CreateVisitOrder() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        ApiService.getInstance().service.CreateVisitOrder(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),
                ProjectId,
                1,
                UserId,
                appo_time_stamp,
                HelpMoney,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            JSONObject jsonObject = response.getJSONObject("Response");
                            Gson gson = new Gson();
                            orderBean = gson.fromJson(jsonObject.toString(), OrderAddImBean.class);
                            disposeOrderBean(orderBean);
                        } else {
                            // A non-zero Status shows the server's Message and keeps the form as
                            // filled.
                            ToastUtils.showToastShort(getActivity(), meta.getString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void CreateHospitalOrder() {
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // The hospital request also sends CareMoney, and its argument order differs from the visit
        // request: HelpMoney and CareMoney come before the time stamp.
        ApiService.getInstance().service.CreateHospitalOrder(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),
                ProjectId,
                1,
                UserId,
                HelpMoney,
                CareMoney,
                appo_time_stamp,
                new ApiResponHandler() {
                    @Override
                    public void onData(JSONObject response) throws JSONException {
                        JSONObject meta = response.getJSONObject("Meta");
                        int status = meta.getInt("Status");
                        if (status == 0) {
                            JSONObject jsonObject = response.getJSONObject("Response");
                            Gson gson = new Gson();
                            orderBean = gson.fromJson(jsonObject.toString(), OrderAddImBean.class);
                            disposeOrderBean(orderBean);

                        } else {
                            ToastUtils.showToastShort(getActivity(), meta.getString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        super.onFailure(statusCode);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fills the patient labels, joining the address parts with no separator; the mileage row is
     * shown only when MileCost is non-zero.
     */
    private void disposeBean(HelperOrderUserBean userBean) {
        people_name.setText(userBean.TargName);
        people_phone.setText(userBean.Telephone);
        people_money.setText(NumberUtil.clearZero(PriceUtil.price(userBean.RemainAmt)) + "元");
        people_addresss.setText(userBean.ProvName + userBean.CityName + userBean.AreaName + userBean.StreetName + userBean.CoorAddress + userBean.Address);
        if(userBean.MileCost==0) {
            remainamt_layout.setVisibility(View.GONE);
            remainamt_line.setVisibility(View.GONE);
        }else{
            remainamt_layout.setVisibility(View.VISIBLE);
            remainamt_line.setVisibility(View.VISIBLE);
            remainamt_money.setText(userBean.MileCost + "元");
        }
    }


    private void disposeOrderBean(OrderAddImBean bean) {
        // Type 0 stores the order summary, serialized by InitString, under "im_sendorder" plus
        // UserId, then opens the chat with this patient's id as a string and TechCd 3, and closes
        // this screen.
        if (Type == 0) {
            Intent intent = new Intent();
            intent.putExtra("OrderId", bean.OrderId);
            intent.putExtra("ProjectName", ProjectName);
            intent.putExtra("TrueAmt", ProjectPrice);
            intent.putExtra("Flag", data.get(position).id);
            String userdata = InitString.getInstance().initOrderAdd(intent);
            SpfUtil.getInstance(getActivity()).put("im_sendorder" + UserId, userdata);
            Intent intent1 = new Intent();
            intent1.setClass(getActivity(), ChattingActivity.class);
            intent1.putExtra("userId", String.valueOf(UserId));
            intent1.putExtra("TechCd", 3);
            getActivity().startActivity(intent1);
            getActivity().finish();
        } else {
            // Any other Type returns the same four extras to the caller as RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("OrderId", bean.OrderId);
            intent.putExtra("ProjectName", ProjectName);
            intent.putExtra("TrueAmt", ProjectPrice);
            intent.putExtra("Flag", data.get(position).id);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Checks the rules in order and shows a toast only for the first one that fails; it returns
     * true only when all pass. The insurance checks apply only to hospital types with insurance
     * ticked.
     */
    private boolean isClick() {
        boolean flag = false;
        if (position == -1) {
            ToastUtils.showToastShort(getActivity(), "请为患者选择订单类型");
        } else if (ProjectId == 0) {
            ToastUtils.showToastShort(getActivity(), "请为患者选择服务项目");
        } else if (appo_time_stamp == 0) {
            ToastUtils.showToastShort(getActivity(), "请为患者选择服务时间");
        } else if (isUseCare && !isGoDoor && CareMoney == 0) {
            ToastUtils.showToastShort(getActivity(), "请输入医保报销金额");
        } else if (isUseCare && !isGoDoor && CareMoney < 1) {
            ToastUtils.showToastShort(getActivity(), "医保金额至少为1元");
            order_care_edit_text.setText("");
            CareMoney = 0;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Last accepted insurance text; it starts empty, so a first entry at or above the price
     * reverts to nothing and sets CareMoney to 0.
     */
    private String OldString = "";
}

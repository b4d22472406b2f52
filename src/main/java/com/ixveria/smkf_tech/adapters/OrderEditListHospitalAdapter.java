/*
 * Binds a list of OrderInfoAll records to rows of order_item_layout for hospital orders, each row
 * carrying a check mark. The constructor keeps the context, the list and a BaseFragment, fixes a
 * scale factor from the screen width against a 1080-pixel design width, and loads a default
 * project bitmap. getView inflates or reuses a row and caches its child views in a ViewHold tag.
 * It then fills the row from the record's service fields, and the hospital name comes from the
 * logged-in user reached through the fragment's activity. A tap on a row's check mark passes the
 * record's current check value and its position to the ActionButtonOnClickListener set on the
 * adapter.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.ScreenUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderEditListHospitalAdapter extends BaseAdapter {
    private static final String Tag = OrderEditListHospitalAdapter.class.getSimpleName();
    /**
     * Design width in pixels that margins were sized for; the screen width is divided by it to get
     * scoleSize.
     */
    private static int UI_WIDTH = 1080;
    private Context mContext;
    /**
     * The app object is reached through this fragment's activity on every bind, so rows can only
     * be bound while the fragment is attached to an activity.
     */
    private BaseFragment f;
    private int screen_width = 0;
    /**
     * Ratio of the real screen width to UI_WIDTH, set once in the constructor and read only by
     * reSizeUiView.
     */
    float scoleSize = 1;
    /**
     * Default row image for records with no service photo path; if the constructor's load gave
     * null, getView loads project_pic into it instead.
     */
    private Bitmap bitmap;
    /**
     * Receives check-mark taps; it stays null until setActionButtonOnClickListener is called, and
     * the tap handler calls it directly, so one must be set before any check mark is tapped.
     */
    private ActionButtonOnClickListener listener = null;
    private int flag = 0;
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

    public OrderEditListHospitalAdapter(Context mContext, List<OrderInfoAll> mOrderInfoList, BaseFragment f) {
        this.mContext = mContext;
        this.f=f;
        this.mOrderInfoList = mOrderInfoList;
        screen_width = ScreenUtil.getScreenWidth(mContext);
        // Passing both ints through strings gives the same floats as plain casts, e.g. a 720-pixel
        // screen gives 720 / 1080 ≈ 0.667.
        scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
        bitmap = ImageUtil.readBitMap(mContext, R.drawable.pic_project);
    }

    public void setActionButtonOnClickListener(ActionButtonOnClickListener listener) {
        this.listener = listener;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    @Override
    public int getCount() {
        return mOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for a record when items are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        // A null convertView means there is no recycled row to reuse, so a new row is inflated and
        // its children, including the order_add caption, are looked up once.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.order_item_layout, null, false);
            viewHold = new ViewHold();
            viewHold.projectInfoRightLayout = (LinearLayout) convertView
                    .findViewById(R.id.projectInfoRightLayout);
            viewHold.projectInfoTimeLayout = (LinearLayout) convertView
                    .findViewById(R.id.projectInfoTimeLayout);
            viewHold.projectInfoTechnicionLayout = (RelativeLayout) convertView
                    .findViewById(R.id.projectInfoTechnicionLayout);
            viewHold.projectMonyTv = (TextView) convertView
                    .findViewById(R.id.projectMonyTv);
            viewHold.orderStatusTv = (TextView) convertView
                    .findViewById(R.id.orderStatusTv);
            viewHold.projectImageIv = (ImageView) convertView
                    .findViewById(R.id.projectImageIv);
            viewHold.projectNameTv = (TextView) convertView
                    .findViewById(R.id.projectNameTv);
            viewHold.order_address = (TextView) convertView
                    .findViewById(R.id.order_address);
            viewHold.projectImageLayout = (FixedAspectRatioFrameLayout) convertView
                    .findViewById(R.id.projectImageLayout);
            viewHold.service_time = (TextView) convertView
                    .findViewById(R.id.service_time);
            viewHold.is_check = (TextView) convertView
                    .findViewById(R.id.check_tv);
            viewHold.count_tv = (TextView) convertView
                    .findViewById(R.id.count_tv);
            // This caption view is looked up only by this adapter, which relabels the address line
            // of the shared layout.
            viewHold.order_add = (TextView) convertView
                    .findViewById(R.id.order_add);

            viewHold.orderStatusActionButton = (Button) convertView
                    .findViewById(R.id.call_phone);
            convertView.setTag(viewHold);
        }

        // The holder is read back from the tag for both new and recycled rows, so the binding
        // below runs the same way for each.
        viewHold = (ViewHold) convertView.getTag();
        // The caption is set to a fixed literal on every bind, so it holds for new and recycled
        // rows alike.
        viewHold.order_add.setText("服务医院：");
        final OrderInfoAll mOrderInfo = mOrderInfoList.get(position);
            // Every field is set on every call because a recycled row still shows the previous
            // record's values; here the action button is always hidden and the check mark always
            // shown.
            viewHold.orderStatusActionButton.setVisibility(View.GONE);
            viewHold.is_check.setVisibility(View.VISIBLE);
            // Only the value 1 shows the selected drawable, and any other value shows the
            // unselected one. The adapter never changes isCheck itself, so the drawable switches
            // only after the data changes and the row is bound again.
            if (mOrderInfo.getIsCheck() == 1)
                viewHold.is_check.setBackgroundResource(R.drawable.select_hl);
            else viewHold.is_check.setBackgroundResource(R.drawable.select_nl);

            // A new click listener replaces the one from the row's previous record; it captures
            // this record and position and reads the check value at tap time.
            viewHold.is_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(mOrderInfo.getIsCheck(),position);
                }
            });

        int orderStatus = mOrderInfo.getStatus();

        // This mapping differs from OrderEditListAdapter: 3 and 10 use literal texts, 4 shows the
        // cancel resource, and 8 and 9 share one text. Values such as 0, 2, 7 or above 10 clear
        // the text.
        if (orderStatus == 1) {
            viewHold.orderStatusTv.setText(R.string.order_status_pay);

        } else if (orderStatus == 3) {
            viewHold.orderStatusTv.setText("已完成");

        } else if (orderStatus == 4) {
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);

        } else if (orderStatus == 5) {
            viewHold.orderStatusTv.setText(R.string.order_status_payback);

        } else if (orderStatus == 6) {
            viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);

        } else if (orderStatus == 8 || orderStatus == 9) {
            viewHold.orderStatusTv.setText("待服务");

        } else if (orderStatus == 10) {
            viewHold.orderStatusTv.setText("进行中");

        } else {
            // Clearing the text stops a recycled row from showing the status of its earlier
            // record.
            viewHold.orderStatusTv.setText("");
        }

        // The image, name, time and price here come from the record's service fields, not the
        // photo path, item name, order time and service price that OrderEditListAdapter reads.
        if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath())) {
            ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), viewHold.projectImageIv);
        } else {
            // The constructor's bitmap is reused; if that load gave null, project_pic is read and
            // kept in the field for later rows.
            if (bitmap != null) {
                viewHold.projectImageIv.setImageBitmap(bitmap);
            } else {
                bitmap = ImageUtil.readBitMap(mContext, R.drawable.project_pic);
                viewHold.projectImageIv.setImageBitmap(bitmap);
            }

        }
        viewHold.projectNameTv.setText(mOrderInfo.getServiceName());

        // The string stays empty when formatting throws, so a bad time shows a blank field instead
        // of failing the row.
        String tsStr = "";
        try {
            // The cast applies before the division, so dividing by 1000L drops any remainder, e.g.
            // 90500 becomes 90.
            tsStr = DateTimeUtil.format2String((long) mOrderInfo.getOrderDateTime() / 1000L,
                    "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }
        // Fetched for each row; the logged-in user it holds supplies the hospital name shown in
        // place of the order's own address.
        App app=(App) f.getActivity().getApplication();
        // The count is shown with a fixed suffix appended, e.g. 3 becomes "3份".
        viewHold.count_tv.setText(mOrderInfo.getNum()+"份");
        viewHold.service_time.setText(tsStr);
        viewHold.order_address.setText(app.getLoginUser().getHospName());
        viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo
                .getServicePrice()));


        return convertView;
    }

    /**
     * Holds a row's child views, including the extra address caption, so findViewById runs only
     * when the row is inflated.
     */
    static class ViewHold {
        FixedAspectRatioFrameLayout projectImageLayout;

        ImageView projectImageIv;

        TextView orderStatusTv,service_time,order_address,count_tv,order_add;

        TextView projectNameTv;
        TextView is_check;

        Button orderStatusActionButton;

        LinearLayout projectInfoRightLayout;
        RelativeLayout projectInfoTechnicionLayout;
        LinearLayout projectInfoTimeLayout;

        TextView projectMonyTv;
    }

    /**
     * Scales three top margins of a row by scoleSize and applies them, changing the holder's views
     * in place and returning the same holder.
     */
    public ViewHold reSizeUiView(ViewHold viewHold){
        // projectInfoRightLayout
        LinearLayout.LayoutParams layoutParams = null;
        layoutParams = (LinearLayout.LayoutParams) viewHold.projectInfoRightLayout.getLayoutParams();
        int top = layoutParams.topMargin;
        float fTop = Float.parseFloat(Integer.toString(top));
        // The cast to int truncates, e.g. a 30-pixel margin on a 720-pixel screen gives 30 × 0.667
        // ≈ 20.0, which becomes 20.
        top = (int) (top * scoleSize);
        layoutParams.topMargin = top;
        // The bottom margin is replaced by the scaled top margin rather than scaled from its own
        // value.
        layoutParams.bottomMargin = top;
        viewHold.projectInfoRightLayout.setLayoutParams(layoutParams);

        // projectInfoTimeLayout
        layoutParams = (LinearLayout.LayoutParams) viewHold.projectInfoTimeLayout.getLayoutParams();
        top = layoutParams.topMargin;
        top = (int) (top * scoleSize);
        layoutParams.topMargin = top;
        viewHold.projectInfoTimeLayout.setLayoutParams(layoutParams);

        // projectInfoTechnicionLayout
        layoutParams = (LinearLayout.LayoutParams) viewHold.projectInfoTechnicionLayout.getLayoutParams();
        top = layoutParams.topMargin;
        top = (int) (top * scoleSize);
        layoutParams.topMargin = top;
        viewHold.projectInfoTechnicionLayout.setLayoutParams(layoutParams);


        return viewHold;
    }
    /**
     * Implemented by the host to act on a check-mark tap; check is the record's isCheck value at
     * tap time and position is its index in the list.
     */
    public interface ActionButtonOnClickListener {
        public void onClick(int check,int position);
    }
}

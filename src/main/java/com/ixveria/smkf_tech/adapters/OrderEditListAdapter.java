/*
 * Binds a list of OrderInfoAll records to rows of order_item_layout, each row carrying a check
 * mark. The constructor fixes a scale factor from the screen width against a 1080-pixel design
 * width and loads a default project bitmap. getView inflates or reuses a row, caches its child
 * views in a ViewHold tag, then fills the status, image, name, time, count, address and price for
 * the record at that position. A tap on a row's check mark passes the record's current check value
 * and its position to the ActionButtonOnClickListener given to setActionButtonOnClickListener. The
 * list passed in is kept by reference and read on every call.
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
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.ScreenUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderEditListAdapter extends BaseAdapter {
    private static final String Tag = OrderEditListAdapter.class.getSimpleName();
    /**
     * Design width in pixels that margins were sized for; the screen width is divided by it to get
     * scoleSize.
     */
    private static int UI_WIDTH = 1080;
    private Context mContext;
    private int screen_width = 0;
    /**
     * Ratio of the real screen width to UI_WIDTH, set once in the constructor and read only by
     * reSizeUiView.
     */
    float scoleSize = 1;
    /**
     * Default row image shared by every row whose record has no photo path; if the constructor's
     * load gave null, getView loads project_pic into it instead.
     */
    private Bitmap bitmap;
    /**
     * Receives check-mark taps; it stays null until setActionButtonOnClickListener is called, and
     * the tap handler calls it directly, so one must be set before any check mark is tapped.
     */
    private ActionButtonOnClickListener listener = null;
    private int flag = 0;
    private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

    public OrderEditListAdapter(Context mContext, List<OrderInfoAll> mOrderInfoList) {
        this.mContext = mContext;
        this.mOrderInfoList = mOrderInfoList;
        screen_width = ScreenUtil.getScreenWidth(mContext);
        // Passing both ints through strings gives the same floats as plain casts, e.g. a 720-pixel
        // screen gives 720 / 1080 ≈ 0.667 and a 1080-pixel screen gives exactly 1.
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
        // A null convertView means there is no recycled row to reuse, so a new one is inflated and
        // its children are looked up once; a recycled row already carries its ViewHold as its tag.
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

            viewHold.orderStatusActionButton = (Button) convertView
                    .findViewById(R.id.call_phone);
            convertView.setTag(viewHold);
        }

        // The holder is read back from the tag for both new and recycled rows, so the binding
        // below runs the same way for each.
        viewHold = (ViewHold) convertView.getTag();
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

        // Statuses 0 and 7 show the same text. Unlisted values such as 2 clear the status text.
        if (orderStatus == 0) {
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);
        } else if (orderStatus == 1) {
            viewHold.orderStatusTv.setText(R.string.order_status_pay);

        } else if (orderStatus == 3) {
            viewHold.orderStatusTv.setText(R.string.order_status_playing);

        } else if (orderStatus == 4) {
            viewHold.orderStatusTv.setText(R.string.order_status_complete);

        } else if (orderStatus == 5) {
            viewHold.orderStatusTv.setText(R.string.order_status_payback);

        } else if (orderStatus == 6) {
            viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);

        } else if (orderStatus == 7) {
            viewHold.orderStatusTv.setText(R.string.order_status_cancle);

        } else if (orderStatus == 8) {
            viewHold.orderStatusTv.setText(R.string.order_status_sys_cancel);

        } else {
            // Clearing the text stops a recycled row from showing the status of its earlier
            // record.
            viewHold.orderStatusTv.setText("");
        }

        // A non-empty photo path goes to the ImageLoader singleton, which has to be initialised
        // with a configuration before getView runs.
        if (!StringUtil.isEmpty(mOrderInfo.getPhotoPath())) {
            ImageLoader.getInstance().displayImage(mOrderInfo.getPhotoPath(), viewHold.projectImageIv);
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
        viewHold.projectNameTv.setText(mOrderInfo.getItemName());

        // The string stays empty when formatting throws, so a bad time shows a blank field instead
        // of failing the row.
        String tsStr = "";
        try {
            tsStr = DateTimeUtil.format2String(mOrderInfo.getOrderTime() / 1000L,
                    "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }

        // The count is shown with a fixed suffix appended, e.g. 2 becomes "2份".
        viewHold.count_tv.setText(mOrderInfo.getNum()+"份");
        viewHold.service_time.setText(tsStr);
        // The two address parts are joined with no separator between them.
        viewHold.order_address.setText(mOrderInfo.getCoorAddress()+mOrderInfo.getDetAddress());
        viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo
                .getServPrice()));

        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only when the row is inflated; it is stored
     * as the row's tag.
     */
    static class ViewHold {
        FixedAspectRatioFrameLayout projectImageLayout;

        ImageView projectImageIv;

        TextView orderStatusTv,service_time,order_address,count_tv;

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

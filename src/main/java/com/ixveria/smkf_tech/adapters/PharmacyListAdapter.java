/*
 * Binds pharmacy entries to list rows, each showing name, address, a distance label in metres or
 * kilometres, a photo and a five-star grade row. The row count comes from a separate count field,
 * not from the list, so callers pair setPharmacyList with setCount. When edit status is 1, each
 * row shows a delete button. That button calls deleteCol, which sends a collection-delete request
 * with the entry's id and the CollId field. On success it removes the entry from the shared list,
 * resyncs the count and refreshes the list view.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.PharmacyListByBean;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyListAdapter extends BaseAdapter {
    /**
     * Held by reference and shared with the caller; deleteCol removes entries from it in place,
     * and setPharmacyList swaps it without touching count.
     */
    List<PharmacyListByBean> pharmacyList;
    Context context;
    /**
     * Value reported by getCount; it must not exceed the list size, because getItem and getView
     * index the list by position. deleteCol resets it to the list size after a removal.
     */
    int count = 0;
    /**
     * Fallback picture decoded from hospital_pic the first time a row has no photo path, then
     * reused for every later row without one.
     */
    Bitmap bitmap;
    /**
     * 1 shows the per-row delete button; any other value hides it.
     */
    private int editType = 0;
    /**
     * Sent as the second id in every delete request made by deleteCol.
     */
    private int CollId = 0;

    public PharmacyListAdapter(Context context, List<PharmacyListByBean> pharmacyList) {
        this.context = context;
        this.pharmacyList = pharmacyList;
    }

    public void setPharmacyList(List<PharmacyListByBean> pharmacyList) {
        this.pharmacyList = pharmacyList;

    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }


    @Override
    public Object getItem(int position) {
        return pharmacyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //加载布局
        Holder holder = new Holder();
        // A fresh row is inflated on every call and convertView is never reused, so the holder
        // read back from the tag is always the one just filled.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_hos_list, null);
        holder.item_text_centname = (TextView) convertView.findViewById(R.id.item_text_centname);
        holder.item_address = (TextView) convertView.findViewById(R.id.item_address);
        holder.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
        holder.item_text_distance = (TextView) convertView.findViewById(R.id.item_text_distance);
        holder.item_img_grade_one = (ImageView) convertView.findViewById(R.id.item_img_grade_one);
        holder.item_img_grade_two = (ImageView) convertView.findViewById(R.id.item_img_grade_two);
        holder.item_img_grade_three = (ImageView) convertView.findViewById(R.id.item_img_grade_three);
        holder.item_img_grade_four = (ImageView) convertView.findViewById(R.id.item_img_grade_four);
        holder.item_img_grade_five = (ImageView) convertView.findViewById(R.id.item_img_grade_five);
        holder.item_photopath = (ImageView) convertView.findViewById(R.id.item_photopath);
        convertView.setTag(holder);
        holder = (Holder) convertView.getTag();
        //传递数据进来
        if (pharmacyList.size() > 0) {
            final PharmacyListByBean listByBean = pharmacyList.get(position);
            // The listener captures this row's bean, so a tap deletes by that bean's id rather
            // than by position.
            if (editType == 1) {
                holder.delete_collet.setVisibility(View.VISIBLE);
                holder.delete_collet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCol(listByBean.getId(), position);
                    }
                });
            } else {
                holder.delete_collet.setVisibility(View.GONE);
            }
            holder.item_address.setText("地址：" + listByBean.getAddress());
            holder.item_text_centname.setText(listByBean.getPharName());
            // The distance is truncated to int for the thresholds. 800 shows as "800m", and
            // exactly 1000 still shows in metres. 1500 gives 1.5 through the "#.##" pattern, so
            // "1.5km". 12345 gives 12.345, which "#" shows as "12km".
            if ((int) listByBean.getDistance() > 1000) {
                if ((int) listByBean.getDistance() >= 10000) {
                    double c = listByBean.getDistance() / 1000.0;
                    DecimalFormat df = new DecimalFormat("#");
                    String d = df.format(c);
                    holder.item_text_distance.setText("距您" + d + "km");
                } else {
                    double c = listByBean.getDistance() / 1000.0;
                    DecimalFormat df = new DecimalFormat("#.##");
                    String d = df.format(c);
                    holder.item_text_distance.setText("距您" + d + "km");
                }

            } else {
                holder.item_text_distance.setText("距您" + (int) (listByBean.getDistance()) + "m");
            }
            // A non-empty photo path is loaded asynchronously by the shared ImageLoader; otherwise
            // the cached fallback bitmap is shown.
            if (!StringUtil.isEmpty(listByBean.getPhotoPath())) {
                ImageLoader.getInstance().displayImage(listByBean.getPhotoPath(), holder.item_photopath);
            } else {
                if (bitmap != null) {
                    holder.item_photopath.setImageBitmap(bitmap);
                } else {
                    bitmap = ImageUtil.readBitMap(context, R.drawable.hospital_pic);
                    holder.item_photopath.setImageBitmap(bitmap);
                }
            }

            getGrade(holder, listByBean.getGrade());
        }

        return convertView;
    }
    //得到等级
    private void getGrade(Holder holder, int grade) {
        // For grade g from 0 to 4, stars g+1 through five get the collection icon and stars one to
        // g keep the layout's image. Grade 2, for example, changes stars three, four and five. Any
        // other grade changes none.
        switch (grade) {
            case 0:
                holder.item_img_grade_one.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_two.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_three.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_four.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
            case 1:
                holder.item_img_grade_two.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_three.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_four.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
            case 2:
                holder.item_img_grade_three.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_four.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
            case 3:
                holder.item_img_grade_four.setImageResource(R.drawable.app_bar_collection_icon);
                holder.item_img_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
            case 4:
                holder.item_img_grade_five.setImageResource(R.drawable.app_bar_collection_icon);
                break;
        }
    }

    /**
     * 是否展示删除按钮
     */
    public void setEditStatus(int i) {
        this.editType = i;
    }

    /**
     * 设置收藏的TypeID
     */
    public void setCollId(int collId) {
        CollId = collId;
    }

    /**
     * 点击删除选项删除收藏项
     */
    public void deleteCol(int CollectionId, final int position) {
        // The request carries a header built from the logged-in user, the entry's id and the
        // CollId field. The response handler runs later, so the list may have changed by then.
        ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), CollectionId, CollId, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject Meta = response.getJSONObject("Meta");
                String Message = Meta.getString("Message");
                int Status = Meta.getInt("Status");
                // In the response's Meta object, Status 0 means success; either way Meta's Message
                // is toasted.
                if (Status == 0) {

                    ToastUtils.showToastShort(context, Message);
                    // Removes only the first entry whose id matches, searching the list again
                    // rather than trusting the clicked position.
                    for (int i = 0; i < pharmacyList.size(); i++) {
                        if (pharmacyList.get(i).getId() == CollectionId) {
                            pharmacyList.remove(i);
                            break;
                        }
                    }
                    // The count must be resynced before notifying, or getCount would still report
                    // the old length.
                    setCount(pharmacyList.size());
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToastShort(context, Message);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }


            // Failure only defers to the base handler; the list and count stay as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Row views looked up once per inflate and stored as the row's tag.
     */
    class Holder {
        public TextView item_text_centname;
        public ImageView delete_collet;
        public TextView item_address;
        public TextView item_text_distance;
        public ImageView item_img_grade_one;
        public ImageView item_img_grade_two;
        public ImageView item_img_grade_three;
        public ImageView item_img_grade_four;
        public ImageView item_img_grade_five;
        public ImageView item_photopath;
    }

}

/*
 * Backs a list of information items in one of two modes chosen by showUIType. In mode 1 each row
 * is a collection entry with image, title and date that reuses recycled views, plus a delete icon,
 * shown while editType is 1, that calls deleteCol. In any other mode rows are built by item type:
 * a type-0 item, while status is 0, becomes a section header whose more button opens
 * HealthClassMoreActivity, and every other item becomes a plain entry without delete. deleteCol
 * sends a removal request and, on success, drops the matching item by id and refreshes the list.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthClassMoreActivity;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.Information;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationAdapter extends BaseAdapter {
    Context context;
    List<Information> informationList;
    /**
     * 1 shows the delete icon on every collection row in mode 1; any other value hides it.
     */
    private int editType = 0;
    private int CollId = 0;
    /**
     * 1 selects the recycled collection layout; any other value selects the typed layout in
     * getView.
     */
    private int showUIType = 1;
    /**
     * In the typed mode, 0 lets type-0 items render as headers; any other value renders them as
     * plain entries.
     */
    private int status = 0;

    public InformationAdapter(Context context, List<Information> informationList) {
        this.context = context;
        this.informationList = informationList;
    }

    public void setShowUIType(int showUIType) {
        this.showUIType = showUIType;
    }

    public void setInformationList(ArrayList<Information> informationList) {
        this.informationList = informationList;
    }

    @Override
    public int getCount() {
        return informationList.size();
    }

    @Override
    public Object getItem(int i) {
        return informationList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes straight from the bean, and getView compares it with 0 to decide
        // whether a header is built.
        return informationList.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (showUIType == 1) {
            Holder holder = null;
            // Mode 1 inflates only when no view is offered and otherwise reuses convertView,
            // reading the Holder back from its tag on both paths.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_information_collection, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            }
            holder = (Holder) convertView.getTag();
            final Information data = informationList.get(position);
        /*是否显示取消按钮*/
            if (editType == 1) {
                holder.delete_collet.setVisibility(View.VISIBLE);
            } else {
                holder.delete_collet.setVisibility(View.GONE);
            }
            // The listener is created anew on each bind so it captures the current item's id;
            // position is passed too, but deleteCol finds the entry by id.
            holder.delete_collet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                /*删除收藏*/
                    deleteCol(data.getId(), position);

                }
            });

            holder.title.setText(data.getTitle());
            String time = DateTimeUtil.format2String2(data.getAddTime(), "yyyy-MM-dd");
            holder.time.setText(time);
            // The banner drawable stands in while loading, for an empty path and on failure, as
            // set up in getDisplayImageOptions.
            ImageLoader.getInstance().displayImage(data.getPhotoPath(), holder.image, getDisplayImageOptions(R.drawable.pic_banner));
        } else {
        /*获取当前View的类型*/
            int type = getItemViewType(position);
            // Both branches of the typed mode ignore convertView and inflate a fresh view on every
            // call; a header is built only for type 0 while status is 0.
            if (type == 0 && status == 0) {
                ViewHolderAdView vha = new ViewHolderAdView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_head, null);
                vha.tvTitle = (TextView) convertView.findViewById(R.id.tv_health_class_all_title);
                vha.btMore = (Button) convertView.findViewById(R.id.bt_health_class_more);
                vha.tv_health_class_all_img = (ImageView) convertView.findViewById(R.id.tv_health_class_all_img);
                Information item = (Information) getItem(position);
                vha.tvTitle.setText(item.getTitle());
                // infoId 1 picks the consultation icon; every other id gets the alternative icon.
                if (item.getInfoId() == 1) {
                    vha.tv_health_class_all_img.setImageResource(R.drawable.consultation_icon);
                } else {
                    vha.tv_health_class_all_img.setImageResource(R.drawable.idddcon);
                }
                // The more button is visible only when videoNum is exactly 1.
                if (item.getVideoNum() == 1) {
                    vha.btMore.setVisibility(View.VISIBLE);
                } else {
                    vha.btMore.setVisibility(View.GONE);
                }
                // The click handler keeps the item, so the launched screen receives that item's
                // infoId.
                vha.btMore.setOnClickListener(new OnCLICK(position, item, context));
            } else {
                Holder holder = null;
                convertView = LayoutInflater.from(context).inflate(R.layout.item_information_collection_two, null);
                holder = new Holder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.delete_collet = (ImageView) convertView.findViewById(R.id.delete_collet);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);

                convertView.setTag(holder);

                holder = (Holder) convertView.getTag();
                final Information data = informationList.get(position);
                // Plain entries in this mode never show the delete icon, whatever editType is.
                holder.delete_collet.setVisibility(View.GONE);
                holder.title.setText(data.getTitle());
                String time = DateTimeUtil.format2String2(data.getAddTime(), "yyyy-MM-dd");
                holder.time.setText(time);
                ImageLoader.getInstance().displayImage(data.getPhotoPath(), holder.image, getDisplayImageOptions(R.drawable.pic_banner));
            }
        }
        return convertView;
    }

    /**
     * Each call builds new options that cache in memory and on disk, subsample large images by an
     * integer factor, and use res as the loading, empty-URI and failure placeholder.
     */
    private DisplayImageOptions getDisplayImageOptions(int res) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(res)
                .showImageForEmptyUri(res)
                .showImageOnFail(res)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        return options;
    }

    /**
     * 1 shows delete icons in mode 1; rows already on screen change only after
     * notifyDataSetChanged.
     */
    public void setEditStatus(int type) {
        editType = type;
    }

    public void setCollId(int id) {
        CollId = id;
    }

    /**
     * Asks the server to delete the collection with this id and, on Status 0, removes the item
     * with the same id from the local list.
     */
    public void deleteCol(final int id, final int position) {
        // getInstance is called before the static service field is used; its return value is not
        // kept.
        ApiService.getInstance();
        // The request carries a header built from the context and the logged-in user.
        ApiService.service.deleteCollection(HeaderUtil.getHeader(context, App.getInstance().getLoginUser()), id, 13, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                // Meta.Message is toasted on both outcomes; a missing Meta, Message or Status key
                // throws JSONException out of onData.
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                // This local status shadows the adapter's status field, which the response leaves
                // unchanged.
                int status = meta.getInt("Status");
                if (status == 0) {
                    ToastUtils.showToastShort(context, msg);
                    // The entry is found by its id, as positions captured at bind time go stale.
                    for (int i = 0; i < informationList.size(); i++) {
                        if (informationList.get(i).getId() == id) {
                            // Only the first match is removed; if no item has the id, the list is
                            // left as is but still refreshed.
                            informationList.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToastShort(context, msg);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            /*结束请求*/
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            /*请求失败*/
            }
        });
    }

    public void setStatus(int status) {
        this.status = status;
    }

    class Holder {
        ImageView image;
        ImageView delete_collet;
        TextView title;
        TextView time;
    }

    /**
     * 查看更多资讯
     **/
    private class OnCLICK implements View.OnClickListener {
        int position;
        Information item;
        Context context;

        public OnCLICK(int position, Information item, Context context) {
            this.context = context;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The target screen receives ID as the item's infoId and MoreType fixed at 1.
            Intent it_more = new Intent(context, HealthClassMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ID", item.getInfoId());
            bundle.putInt("MoreType", 1);
            it_more.putExtras(bundle);
            context.startActivity(it_more);
        }
    }


    class ViewHolderAdView {
        TextView tvTitle;
        Button btMore;
        ImageView tv_health_class_all_img;
    }


}

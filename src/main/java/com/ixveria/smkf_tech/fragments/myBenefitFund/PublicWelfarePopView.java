/*
 * Builds the content of the filter and sort popup for the public welfare list. The constructor
 * inflates it, binds views and listeners, and collapses both filter sections. setData(type) then
 * shows the filter page (0) or the sort page (any other value) and highlights the matching tab.
 * setAddressData and setServiceData fill the area list and the service grid and mark their
 * selected rows. Opening one section hides the other, and two open flags track which one is open.
 * Choices are not applied here: taps are forwarded to the fragment of the hosting
 * PublicWelfareActivity, so the activity passed in must be of that type.
 */
package com.ixveria.smkf_tech.fragments.myBenefitFund;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PublicWelfareActivity;
import com.ixveria.smkf_tech.adapters.PublicWelfarePopGridAdapter;
import com.ixveria.smkf_tech.adapters.PublicWelfarePopListAdapter;
import com.ixveria.smkf_tech.beans.AreaListBean;
import com.ixveria.smkf_tech.beans.HelpServiceListBean;

import java.util.List;

public class PublicWelfarePopView implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView item_all;
    private ImageView item_img;
    private LinearLayout item_layout;
    private TextView address_all;
    private ImageView address_img;
    private LinearLayout address_layout;
    private TextView address_line;
    private LinearLayout pop_layout;
    private GridView gridview;
    private ListView listView;
    private LinearLayout filtrate_lay;
    private ImageView filtrate_img;
    private TextView filtrate_text;
    private LinearLayout rank_lay;
    private ImageView rank_img;
    private TextView rank_text;
    private LinearLayout sort_layout;
    private TextView sort_distance;
    private TextView sort_time;
    private LinearLayout filtrate_layout;


    private View view;
    private Activity activity;


    /**
     * Views are bound before initData because initData sets their visibility. type starts at 0, so
     * until setData runs, a filter tab tap does nothing and a rank tab tap calls setData(1).
     */
    public PublicWelfarePopView(Activity activity) {
        this.activity = activity;
        view = View.inflate(activity, R.layout.pop_public_welfare_filtrate, null);
        OnInitView();
        initData();
    }

    private View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * The outer pop_layout gets a listener too, so a tap that lands on it rather than on an inner
     * clickable view dismisses the popup.
     */
    private void OnInitView() {

        pop_layout = (LinearLayout) findViewById(R.id.pop_layout);
        filtrate_layout = (LinearLayout) findViewById(R.id.filtrate_layout);
        item_layout = (LinearLayout) findViewById(R.id.item_layout);
        item_all = (TextView) findViewById(R.id.item_all);
        item_img = (ImageView) findViewById(R.id.item_img);
        gridview=(GridView)findViewById(R.id.gridview);
        address_layout = (LinearLayout) findViewById(R.id.address_layout);
        address_all = (TextView) findViewById(R.id.address_all);
        address_img = (ImageView) findViewById(R.id.address_img);
        address_line = (TextView) findViewById(R.id.address_line);
        listView= (ListView) findViewById(R.id.listView);
        filtrate_lay = (LinearLayout) findViewById(R.id.filtrate_lay);
        filtrate_img = (ImageView) findViewById(R.id.filtrate_img);
        filtrate_text = (TextView) findViewById(R.id.filtrate_text);
        rank_lay = (LinearLayout) findViewById(R.id.rank_lay);
        rank_img = (ImageView) findViewById(R.id.rank_img);
        rank_text = (TextView) findViewById(R.id.rank_text);
        sort_layout = (LinearLayout) findViewById(R.id.sort_layout);
        sort_distance = (TextView) findViewById(R.id.sort_distance);
        sort_time = (TextView) findViewById(R.id.sort_time);


        item_layout.setOnClickListener(this);
        address_layout.setOnClickListener(this);
        filtrate_lay.setOnClickListener(this);
        rank_lay.setOnClickListener(this);
        sort_distance.setOnClickListener(this);
        sort_time.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        gridview.setOnItemClickListener(this);
        pop_layout.setOnClickListener(this);
    }

    /**
     * Collapses both sections to their summary rows with the closed arrow icon. The constructor
     * and setData run this.
     */
    public void initData(){
        item_layout.setVisibility(View.VISIBLE);
        gridview.setVisibility(View.GONE);
        item_all.setVisibility(View.VISIBLE);
        item_img.setImageResource(R.drawable.more_icon);
        address_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        address_line.setVisibility(View.GONE);
        address_all.setVisibility(View.VISIBLE);
        address_img.setImageResource(R.drawable.more_icon);

    }
    /**
     * Open flags for the service grid and the area list. onClick flips them, and setData clears
     * both alongside initData, so each flag matches what is on screen.
     */
    private boolean ItemIsOpen=false;
    private boolean AddressIsOpen=false;

    private int type;

    /**
     * Both sections are reset to closed before the page switches, so reopening the popup never
     * shows a half-open section. Type 0 shows filtrate_layout and hides sort_layout, and any other
     * value does the reverse. Each branch also swaps the icon, the text colour and the background
     * between the two tabs.
     */
    public void setData(int type){
        ItemIsOpen=false;
        AddressIsOpen=false;
        initData();
        this.type=type;


        if(type==0){
            filtrate_img.setImageResource(R.drawable.screening_icon_hl);
            filtrate_text.setTextColor(activity.getResources().getColor(R.color.filtrate_text_color_hl));
            rank_img.setImageResource(R.drawable.sort_icon);
            rank_text.setTextColor(activity.getResources().getColor(R.color.color_8c8c8c));
            filtrate_lay.setBackgroundColor(0xfff5f5f5);
            rank_lay.setBackgroundColor(0xFFFFFFFF);
            sort_layout.setVisibility(View.GONE);
            filtrate_layout.setVisibility(View.VISIBLE);

        }else{
            rank_img.setImageResource(R.drawable.sort_icon_hl);
            rank_text.setTextColor(activity.getResources().getColor(R.color.filtrate_text_color_hl));
            filtrate_img.setImageResource(R.drawable.screening_big_icon);
            filtrate_text.setTextColor(activity.getResources().getColor(R.color.color_8c8c8c));
            rank_lay.setBackgroundColor(0xfff5f5f5);
            filtrate_lay.setBackgroundColor(0xFFFFFFFF);
            sort_layout.setVisibility(View.VISIBLE);
            filtrate_layout.setVisibility(View.GONE);

        }


    }

    /**
     * These are the same lists the adapters were built on, so an item position in onItemClick maps
     * directly to its bean.
     */
    private List<AreaListBean> LData;
    private List<HelpServiceListBean> GData;
    private PublicWelfarePopListAdapter LAdapter;
    private PublicWelfarePopGridAdapter GAdapter;
    /**
     * Index of the selected area; it drives the adapter highlight, the summary text and the
     * unchanged-selection check in onItemClick.
     */
    private int AddressPosition;

    /**
     * A null list leaves the earlier adapter, list and position in place. position must be a valid
     * index, because the summary text reads LData.get(position); for example, a list of 3 with
     * position 3 throws IndexOutOfBoundsException. Each call builds a new adapter rather than
     * updating the old one.
     */
    public void setAddressData(List<AreaListBean> LData,int position){
        if(LData!=null){
            AddressPosition=position;
            this.LData = LData;
            LAdapter=new PublicWelfarePopListAdapter(activity,this.LData);
            LAdapter.setSelPosition(AddressPosition);
            listView.setAdapter(LAdapter);
            address_all.setText(this.LData.get(AddressPosition).getAreaName());
        }
    }

    private int ServercePosition;

    /**
     * Works like setAddressData for the service grid: a null list keeps the old data, and position
     * must index GData because that entry's name fills item_all.
     */
    public void setServiceData(List<HelpServiceListBean> GData,int position){
        if(GData!=null){
            this.GData = GData;
            ServercePosition=position;
            GAdapter=new PublicWelfarePopGridAdapter(activity,this.GData);
            GAdapter.setSelPosition(ServercePosition);
            gridview.setAdapter(GAdapter);
            item_all.setText(this.GData.get(ServercePosition).getName());
        }
    }

    /**
     * A tab tap calls setData only when the page actually changes, so tapping the current tab
     * again does not collapse a section the user has open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.filtrate_lay:
                if(type!=0){
                    setData(0);
                }
                break;
            case R.id.rank_lay:
                if(type!=1){
                    setData(1);
                }
                break;
            case R.id.pop_layout:
                ((PublicWelfareActivity)activity).getFragment().dismissPop();
                break;
            // Opening the area list hides the whole service row so that only one section is
            // expanded; closing the list restores the row.
            case R.id.address_layout:
                AddressIsOpen=!AddressIsOpen;
                if(AddressIsOpen){
                    item_layout.setVisibility(View.GONE);
                    address_img.setImageResource(R.drawable.pulldown_icon);
                    address_all.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }else{
                    item_layout.setVisibility(View.VISIBLE);
                    address_img.setImageResource(R.drawable.more_icon);
                    address_all.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);

                }
                break;
            case R.id.item_layout:
                ItemIsOpen=!ItemIsOpen;
                if(ItemIsOpen){
                    address_layout.setVisibility(View.GONE);
                    item_img.setImageResource(R.drawable.pulldown_icon);
                    item_all.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                }else{
                    address_layout.setVisibility(View.VISIBLE);
                    item_img.setImageResource(R.drawable.more_icon);
                    item_all.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                }
                break;
            // Distance sort passes 1 and time sort passes 2 to the fragment; this class does not
            // dismiss the popup itself.
            case R.id.sort_distance:
                ((PublicWelfareActivity)activity).getFragment().setSortType(1);
                break;
            case R.id.sort_time:
                ((PublicWelfareActivity)activity).getFragment().setSortType(2);
                break;


        }
    }

    /**
     * Tapping the row that is already selected does nothing; any other row sends the fragment that
     * bean's id and the row index. AddressPosition and ServercePosition are not changed here, so
     * they keep their old values until setAddressData or setServiceData is called again.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.listView:
                if (position != AddressPosition) {
                    ((PublicWelfareActivity) activity).getFragment().SelectAddress(LData.get(position).getAreaId(), position);
                }
                break;

            case R.id.gridview:
                if (position != ServercePosition) {
                    ((PublicWelfareActivity) activity).getFragment().SelectService(GData.get(position).getId(), position);
                }
                break;
        }
    }

    public View getView() {
        return view;
    }
}

/*
 * Shows a full-screen popup menu of filter and action options for a group screen and reports the
 * tapped option through a SelCallBack. The constructor picks the option list. showPop builds the
 * view, list and PopupWindow on its first call and reuses them afterwards. Each tap closes the
 * popup, then calls the matching callback method. The remembered filter index is passed to the
 * adapter before each display so it can mark the current choice.
 */
package com.ixveria.smkf_tech.ronglianyun.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.ImPopImageAdapter;

public class GroupPopImage {

    private ImageView btn_right;
    private View view;
    private PopupWindow mPopupWindow;
    private Context mCon;
    private ListView listView;
    private String[] names1 = {"全部", "只看自己", "课程介绍","学员管理","结束直播"};
    private String[] names2 = {"全部", "只看主讲", "课程介绍","报名学员"};
    private String[] names;
    private ImPopImageAdapter adapter;
    /**
     * Index of the last filter chosen. It starts at 0, so the first tap on "全部" does not fire
     * AllBack. Only positions 0 and 1 ever update it.
     */
    private int SelPosition;

    /**
     * A true flag selects the five-item list, which includes "结束直播" at index 4. False selects the
     * four-item list, so CourseExit can't be reached from it.
     */
    public GroupPopImage(Context context, boolean isInitater) {
        if (isInitater) {
            names = names1;
        } else {
            names = names2;
        }
        mCon = context;
    }

    /**
     * 弹出选项菜单
     */
    public void showPop() {
        // Both fields are set only inside this block, so it runs once per instance. The option
        // list is fixed when the adapter is created here.
        if (view == null || mPopupWindow == null) {
            view = LayoutInflater.from(mCon).inflate(R.layout.pop_im_image_bottom, null,
                    false);
            listView = (ListView) view.findViewById(R.id.listView);
            adapter = new ImPopImageAdapter(mCon, names);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    // Tapping the filter that is already selected only closes the popup. Positions
                    // 2 to 4 never match SelPosition, which only holds 0 or 1, so they fire on
                    // every tap.
                    if (callBack != null && SelPosition != position) {
                        switch (position) {
                            case 0:
                                callBack.AllBack();
                                SelPosition = position;
                                break;
                            case 1:
                                callBack.AloneBack();
                                SelPosition = position;
                                break;
                            // Actions, not filters, so SelPosition keeps the last filter index.
                            case 2:
                                callBack.CourseDetailBack();
                                break;
                            case 3:
                                callBack.CourseStudent();
                                break;
                            case 4:
                                callBack.CourseExit();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            btn_right = (ImageView) view.findViewById(R.id.btn_right);
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            });

            mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setTouchable(true);
            // Returning false lets every touch go on to the popup's normal handling.
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x77000000));
            // Style 0 shows and hides the popup with no animation.
            mPopupWindow.setAnimationStyle(0);

        }

        // Runs on every show, so the highlight follows SelPosition after a choice made in an
        // earlier showing.
        if (adapter != null) {
            adapter.setSelPosition(SelPosition);
            adapter.notifyDataSetChanged();
        }
        mPopupWindow.showAtLocation(view, Gravity.TOP,
                0, 0);
    }

    /**
     * May stay null. Taps then only dismiss the popup.
     */
    private SelCallBack callBack;

    public void setSelCallBack(SelCallBack callBack) {
        this.callBack = callBack;
    }

    public interface SelCallBack {
        /**
         * 显示全部
         */
        void AllBack();

        /**
         * 只看自己 / 只看主讲
         */
        void AloneBack();

        /**
         * 结束直播
         */
        void CourseExit();

        /**
         * 课程介绍
         */
        void CourseDetailBack();

        /**
         * 学员管理 / 报名学员
         */
        void CourseStudent();
    }

}

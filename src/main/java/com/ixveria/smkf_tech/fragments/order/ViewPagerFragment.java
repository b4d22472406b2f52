/*
 * Shows a full-screen, swipeable gallery of the photos passed in through the fragment arguments.
 * On entry it fades in a mask and animates the opening photo out of its thumbnail geometry.
 * onViewCreated reads the photo lists, builds a PagerAdapter over imgs, and keeps the "n of total"
 * label in step with the selected page through inPosition. The delete icon asks for confirmation,
 * then asks the server to remove the photo by id. On success it removes the entry from both imgs
 * and imageInfos and rebuilds the pages. A tap or BACK on a photo animates it back to its
 * ImageInfo and pops the fragment.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.ApplyBFHelpPhotoBean;
import com.ixveria.smkf_tech.beans.ImageInfo;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.views.MaterialProgressBar;
import com.ixveria.smkf_tech.views.PhotoNewView;
import com.ixveria.smkf_tech.views.ReboundViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerFragment extends Fragment {

    private ReboundViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * imgs and imageInfos are parallel lists: index i in each describes the same photo, so every
     * removal has to touch both to keep exitFragment's lookup aligned with the pager.
     */
    private ArrayList<ApplyBFHelpPhotoBean> imgs;
    private ArrayList<ImageInfo> imageInfos;

    /**
     * Thumbnail geometry for the photo the gallery was opened on, used only for the entry
     * animation of that one page.
     */
    private ImageInfo imageInfo;
    /**
     * Page index to open on, read from the "position" argument, default 0.
     */
    private int position;
    private TextView tips;
    private View mask;
    private ImageView ivDelete;
    Dialog loadingDialog;
    /**
     * Index of the page currently shown; onPageSelected keeps it updated, and both delete and the
     * exit animation read it.
     */
    private int inPosition = position;

    /**
     * Callers supply "data", "info", "infos" and "position" in the bundle; onViewCreated reads
     * them without null checks on the bundle or the photo list.
     */
    public static ViewPagerFragment getInstance(Bundle bundle) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ReboundViewPager) view.findViewById(R.id.viewpager);
        tips = (TextView) view.findViewById(R.id.text);
        mask = view.findViewById(R.id.mask);
        ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
        // Must run after mask is bound just above, because the animation is started on that view.
        runEnterAnimation();
        Bundle bundle = getArguments();
        imgs = (ArrayList<ApplyBFHelpPhotoBean>) bundle.getSerializable("data");
        imageInfo = bundle.getParcelable("info");
        imageInfos = bundle.getParcelableArrayList("infos");
        position = bundle.getInt("position", 0);
        // The label is 1-based: opening at position 2 of 5 photos shows "3 of 5".
        tips.setText("" + (position + 1) + " of " + imgs.size());
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the page index current at click time, not the one the gallery opened on.
                deletePic(inPosition);

            }
        });
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int pos) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_view_pager_photo, null, false);
                final PhotoNewView photoView = (PhotoNewView) view.findViewById(R.id.image_detail);
                final MaterialProgressBar progressBar = (MaterialProgressBar) view.findViewById(R.id.progress);
                // Only the page matching the opening position animates from the thumbnail, so
                // swiping to other pages shows them without that transition.
                if (ViewPagerFragment.this.position == pos) {
                    photoView.animateFrom(imageInfo);
                }
                // The image is cached in memory and on disk; the progress bar is hidden only in
                // onLoadingComplete.
                ImageLoader.getInstance().displayImage(imgs.get(pos).getUrl(), photoView,
                        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                // The photo view must be focusable and focused to receive the BACK key through
                // pressKeyListener.
                photoView.setFocusableInTouchMode(true);
                photoView.requestFocus();
                photoView.setOnKeyListener(pressKeyListener);
                photoView.setOnClickListener(onClickListener);
                // Stores the page index on the view so the listeners can tell which page raised
                // the event.
                photoView.setTag(pos);
                photoView.touchEnable(true);
                photoView.setMinimumHeight(100);
                photoView.setMinimumWidth(100);
                container.addView(view);

                return view;
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the pager destroy and rebuild every page on
                // notifyDataSetChanged, which delete depends on after it removes an entry.
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        // The adapter and listener go on the inner pager from getOverscrollView, not on the
        // ReboundViewPager itself.
        viewPager.getOverscrollView().setAdapter(adapter);
        viewPager.getOverscrollView().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                inPosition = position;
                tips.setText("" + (position + 1) + " of " + imgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter must be attached before this call, or there is no page to jump to.
        viewPager.getOverscrollView().setCurrentItem(position);
    }

    /**
     * The OK button runs delete for the captured index; cancel only closes the dialog.
     */
    private void deletePic(final int  inPosition) {
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialog);
        View dialogView = DialogUtil.showDialog(getActivity(), R.layout.logout_dialog, dialog);
        ((TextView) dialogView.findViewById(R.id.logout_dialog_text)).setText("是否删除该照片");
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        ok.setText("删除");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(inPosition);
                dialog.dismiss();
            }
        });
    }

    private void delete(final int inPosition) {
        App app = (App) getActivity().getApplication();
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        // The photo id is parsed as an int, so a non-numeric id throws NumberFormatException
        // before any request is sent.
        int id = Integer.parseInt(imgs.get(inPosition).getId());
        ApiService.getInstance();
        ApiService.service.DelHelpOrderPhotoByPhotoId(HeaderUtil.getHeader
                (getActivity(), app.getLoginUser()), id, new ApiResponHandler() {
            @Override
            public void onData(JSONObject response) throws JSONException {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONObject meta = response.getJSONObject("Meta");
                String msg = meta.getString("Message");
                int status = meta.getInt("Status");
                if (status == 0) {
                    // Deleting the only remaining photo finishes the host activity instead of
                    // leaving an empty pager.
                    if (imgs.size() == 1) {  //如果只有一张照片 就finishi
                        getActivity().finish();
                    } else {
                        imgs.remove(inPosition);
                        imageInfos.remove(inPosition);
                        viewPager.removeAllViews();
                        adapter.notifyDataSetChanged();
                        // Moves to the previous page after removal. Deleting index 3 of 5 leaves 4
                        // photos and selects index 2, showing "3 of 4". Deleting index 0 stays on
                        // index 0, now the former second photo, showing "1 of 4".
                        if (inPosition != 0) {
                            tips.setText("" + (inPosition) + " of " + imgs.size());
                            viewPager.getOverscrollView().setCurrentItem(inPosition - 1);
                        } else {
                            tips.setText("" + (inPosition + 1) + " of " + imgs.size());
                            viewPager.getOverscrollView().setCurrentItem(inPosition);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * BACK is consumed on both DOWN and UP so it never reaches the activity, and exit runs only on
     * UP so it happens once per press.
     */
    private View.OnKeyListener pressKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    exitFragment(v);
                }
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitFragment(v);
        }
    };

    /**
     * If the second child of the page's FrameLayout is visible, the fragment pops at once.
     * Otherwise the mask fades out while the photo animates back to the current page's thumbnail,
     * and the fragment pops when the photo animation ends. The cast requires the page root to be a
     * FrameLayout.
     */
    private void exitFragment(View v) {

        final int index = (Integer) v.getTag();
        FrameLayout frameLayout = (FrameLayout) v.getParent();
        if (frameLayout.getChildAt(1).getVisibility() == View.VISIBLE) {
            popFragment();
        } else {
            runExitAnimation(v);
            ((PhotoNewView) v).animateTo(imageInfos.get(inPosition), new Runnable() {
                @Override
                public void run() {
                    popFragment();
                }
            });
        }

    }

    /**
     * Pops only while resumed, since popBackStack after the state has been saved throws
     * IllegalStateException.
     */
    private void popFragment() {
        if (isResumed()) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.popBackStack();
            }
        }
    }

    /**
     * 300 ms accelerating fade of the mask from transparent to opaque.
     */
    private void runEnterAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        mask.startAnimation(animation);

    }

    /**
     * Fades the mask out over 300 ms; when done it hides the mask and the photo and finishes the
     * host activity.
     */
    public void runExitAnimation(final View view) {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mask.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                getActivity().finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mask.startAnimation(animation);
    }
}

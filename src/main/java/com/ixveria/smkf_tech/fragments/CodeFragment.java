/*
 * Shows QR codes for the logged-in user. onFragmentCreated reads the account code accCd, and
 * onInitView picks the layout from it and calls getData. A response with Status 0 stores
 * DownloadUrl and ShareUrl, fills the share payload, draws DownloadUrl into ivCode111 and only
 * then installs the two-page pager adapter. Codes 1 and 2 show llType and hide the pager; code 3
 * shows the pager, dots and a share action. getData and its callbacks switch the loading overlay
 * between a progress state and a retry state, and tvAgain reruns getData.
 */
package com.ixveria.smkf_tech.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.InformationDetail;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeFragment extends BaseFragment {
    public static final String TAG = CodeFragment.class.getSimpleName();

    @InjectView(R.id.tv_common_title_right)
    private TextView tv_common_title_right;

    @InjectView(R.id.llType)
    private LinearLayout llType;

    @InjectView(R.id.pager)
    private ViewPager pager;

    @InjectView(R.id.llDot)
    private LinearLayout llDot;

    @InjectView(R.id.iv1)
    private ImageView iv1;

    @InjectView(R.id.iv2)
    private ImageView iv2;

    @InjectView(R.id.ivCode111)
    private ImageView ivCode111;

    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;

    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;

    // 无网络loading是进度条界面
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;

    //无网络重试按钮
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;

    // 网络请求loading
    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;
    private Activity activity;
    App app;
    /**
     * Set once in onFragmentCreated from the login user; onInitView, the share click and every
     * pager page branch on it, and any value other than 1, 2 or 3 matches none of those branches.
     */
    int accCd;

    // 接口返回
    private String DownloadUrl;
    /**
     * DownloadUrl and ShareUrl stay null until a response with Status 0; initViewPage runs only
     * after DownloadUrl is set, so the pager pages can draw it.
     */
    private String ShareUrl;
    /**
     * Pixel size of every generated QR bitmap; createQRImage allocates QR_WIDTH * QR_HEIGHT ints,
     * which is 250,000 at 500 by 500.
     */
    private int QR_WIDTH = 500;
    private int QR_HEIGHT = 500;
    /**
     * Share payload, filled on a successful response and handed to the share dialog.
     */
    InformationDetail informationDetail = new InformationDetail();
    /**
     * These empty defaults are replaced in onInitView, with null when a key is absent, and for
     * code 3 again on each pager page.
     */
    String photoPath = "";
    String fullName = "";
    String postName = "";

    private Dialog mDialog = null; // loading dialog

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.code_home_fagment;
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // accCd must be set here because onInitView and later callbacks branch on it; getLoginUser
        // is dereferenced directly, so a logged-in user is required.
        activity = getActivity();
        app = (App) activity.getApplication();
        accCd = app.getLoginUser().getAcctCd();
    }

    /**
     * 网络访问loading界面
     **/
    private void initLoadingUi() {
        // 网络请求loading
        Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
        //网络重试
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole fetch, which resets the overlays through the same
                // callbacks.
                getData();
            }
        });
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Fragment arguments take priority over the hosting activity's intent extras; with either
        // source, a missing key gives null.
        Bundle b = getArguments();
        if (b != null) {
            photoPath = b.getString("photoPath");
            fullName = b.getString("fullName");
            postName = b.getString("postName");
        } else {
            photoPath = getActivity().getIntent().getStringExtra("photoPath");
            fullName = getActivity().getIntent().getStringExtra("fullName");
            postName = getActivity().getIntent().getStringExtra("postName");
        }

        initLoadingUi();

        // Any other code leaves the layout and title as inflated, but getData still runs.
        if (accCd == 1 || accCd == 2) {
            llType.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            llDot.setVisibility(View.GONE);
            initCommonTitle("二维码", "", true);
        } else if (accCd == 3) {
            llType.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            llDot.setVisibility(View.VISIBLE);
            initCommonTitle("二维码名片", "分享", true);
        }
        getData();

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                // Only two pages exist, so any position other than 0 highlights the second dot.
                if (position == 0) {
                    iv1.setImageResource(R.drawable.indicator_guide_hl);
                    iv2.setImageResource(R.drawable.indicator_guide);
                } else {
                    iv1.setImageResource(R.drawable.indicator_guide);
                    iv2.setImageResource(R.drawable.indicator_guide_hl);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * 获取页面数据
     */
    private void getData() {

        // 获取接口数据
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // No network: show the overlay in its retry state (rlLoading60 visible, progress panel
            // hidden) and skip the request entirely.
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);
            ToastUtils.showWarmBottomToast(getActivity(), getActivity()
                    .getResources().getString(R.string.network_status_no_network_error), 150);
        } else {
            // The returned instance is discarded; the request goes through the static service
            // field.
            ApiService.getInstance();
            ApiService.service.QRCode(HeaderUtil.getHeader(activity, app.getLoginUser()), new ApiResponHandler() {

                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The overlay is hidden on any parsed response, including a non-zero Status,
                    // which only shows Message as a toast.
                    rlLoading.setVisibility(View.GONE);
                    // Expected shape is Meta{Message, Status} and, for Status 0,
                    // Response{DownloadUrl, ShareUrl}; a missing key throws JSONException out of
                    // onData before later steps run.
                    JSONObject meta = response.getJSONObject("Meta");
                    final String msg = meta.getString("Message");
                    final int status = meta.getInt("Status");
                    if (status == 0) {
                        JSONObject response1 = response.getJSONObject("Response");
                        DownloadUrl = response1.getString("DownloadUrl");
                        ShareUrl = response1.getString("ShareUrl");
                        // 分享
                        informationDetail.setTitle("     ");
                        informationDetail.setShareContent("我已成功入驻上门康复app，快下载app随时随地免费咨询我");
                        informationDetail.setPhotoPath(app.getLoginUser().getPhotoPath());
                        informationDetail.setLinkUrl(ShareUrl);
                        // The listener is attached only after a successful response, so tapping
                        // the title-right text earlier does nothing; it opens the share dialog
                        // only for code 3.
                        tv_common_title_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (accCd == 3) {
                                    DialogUtil.showShareDialog(activity, informationDetail, app);
                                }
                            }
                        });

                        // The same DownloadUrl code is drawn again on each pager page that
                        // initViewPage builds.
                        createQRImage(DownloadUrl, ivCode111);
                        initViewPage();
                    } else {
                        ToastUtil.show(msg);
                    }

                }

                @Override
                public void onStart() {
                    super.onStart();
                    // At request start the overlay shows the progress panel rlLoading0 and hides
                    // rlLoading60; onFailure swaps the two so the retry state appears.
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 显示加载进度for请求网络
     */
    private void showLoadingDialog(Context context) {
        // Replaces mDialog without dismissing any dialog it held before.
        mDialog = DialogUtil.loadingDialog(context);
        mDialog.show();
    }

    /**
     * 加载进度条隐藏*
     */
    private void hidenLoadingDialog() {
        // Dismisses only a showing dialog, then clears the reference so the next showLoadingDialog
        // creates a fresh one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViewPage() {
        // Two fixed pages built from one layout; each successful fetch sets a new adapter, which
        // rebuilds both.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the inflated view itself, so an identity comparison
                // matches a page to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with no parent and added to the pager by hand here; destroyItem removes
                // it the same way.
                View inflate = getActivity().getLayoutInflater().inflate(R.layout.code_fagment, null);
                ImageView user_img = (ImageView) inflate.findViewById(R.id.user_img);
                ImageView ivCode = (ImageView) inflate.findViewById(R.id.ivCode);
                ImageView ivCode1 = (ImageView) inflate.findViewById(R.id.ivCode1);
                TextView tvName = (TextView) inflate.findViewById(R.id.tvName);
                TextView tvPost = (TextView) inflate.findViewById(R.id.tvPost);
                TextView tvPost0 = (TextView) inflate.findViewById(R.id.tvPost0);
                TextView tvPost1 = (TextView) inflate.findViewById(R.id.tvPost1);
                LinearLayout view2 = (LinearLayout) inflate.findViewById(R.id.view2);
                LinearLayout view1 = (LinearLayout) inflate.findViewById(R.id.view1);
                // Position 0 shows view1 and position 1 shows view2; the rest of the page content
                // is the same on both.
                if (position == 0) {
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.GONE);
                } else {
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                }
                if (accCd == 1 || accCd == 2) {
                    tvPost.setText(postName);
                    tvPost0.setVisibility(View.GONE);
                    tvPost1.setVisibility(View.GONE);
                } else if (accCd == 3) {
                    // Code 3 takes every text and the photo from the login user and overwrites the
                    // photoPath and fullName fields set in onInitView.
                    tvPost.setText(app.getLoginUser().getHospName());
                    tvPost0.setText(app.getLoginUser().getPostName());
                    tvPost1.setText(app.getLoginUser().getDepName());
                    tvPost0.setVisibility(View.VISIBLE);
                    tvPost1.setVisibility(View.VISIBLE);
                    photoPath = app.getLoginUser().getPhotoPath();
                    fullName = app.getLoginUser().getDoctName();
                }
                tvName.setText(fullName);
                ImageLoader.getInstance().displayImage(photoPath, user_img);
                String url = "";
                int id = app.getLoginUser().getId();
                Log.i("apinow", "id==" + id);
                // The QR payload is a prefix chosen by code, a comma and the user id: code 1 with
                // id 15 gives "2,15". Any other code leaves url empty, and createQRImage then
                // returns without setting ivCode.
                if (accCd == 1) {
                    url = "2," + id;
                } else if (accCd == 2) {
                    url = "7," + id;
                } else if (accCd == 3) {
                    url = "8," + id;
                }
                // ivCode1 gets the download code and ivCode the user payload, both drawn anew for
                // every page that is instantiated.
                createQRImage(DownloadUrl, ivCode1);
                createQRImage(url, ivCode);
                pager.addView(inflate);
                return inflate;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                pager.removeView(view);
            }
        });
    }

    /**
     * 生成二维码图片
     */
    public void createQRImage(String url, ImageView imageView) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets payloads with non-ASCII text be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Row-major ARGB buffer: module (x, y) lands at y * QR_WIDTH + x, so x=3, y=2 goes to
            // index 2*500+3 = 1003.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black and all others opaque white, so the bitmap
                    // has no transparent pixels.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            //显示到一个ImageView上面
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH because rows are packed with no padding.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure is only logged; the ImageView keeps its previous content.
            e.printStackTrace();
        }
    }

}

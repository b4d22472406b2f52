/*
 * Collects a finger-drawn signature in SignView. On confirm it runs three steps in order: fetch an
 * upload token and URL prefix from the API, upload the PNG bytes to Qiniu, then save the prefix
 * plus the returned key as the order's signature. A loading dialog opens at the first step and is
 * hidden on any failure or at the end. A non-zero Meta.Status stops the chain and shows the
 * server's Message. Only a final save with Status 0 sets RESULT_SIGNED and closes the page.
 */
package com.ixveria.smkf_tech.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.BaseActivity;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户签名: the customer signs on the pad; the picture is uploaded to Qiniu and saved as the order's
 * signature (extras orderId, type 1 上门订单 / 3 到院订单). Success returns result 111.
 */
public class SignatureActivity extends BaseActivity implements View.OnClickListener {

    public static final int RESULT_SIGNED = 111;
    private SignView signView;
    private int orderId;
    private int type;
    private App app;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_activity);
        app = (App) getApplication();
        // Defaults to 0 when the extra is missing and is sent to the server as it is.
        orderId = getIntent().getIntExtra("orderId", 0);
        // Defaults to 1 when the extra is missing, which takes the UserSignature path in
        // saveSignature().
        type = getIntent().getIntExtra("type", 1);
        signView = new SignView(this);
        ((FrameLayout) findViewById(R.id.signature_pad)).addView(signView);
        findViewById(R.id.signature_back).setOnClickListener(this);
        findViewById(R.id.signature_clear).setOnClickListener(this);
        findViewById(R.id.signature_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signature_back:
                finish();
                break;
            case R.id.signature_clear:
                signView.clear();
                break;
            case R.id.signature_confirm:
                // The pad counts as signed only after a move or lift, so a bare tap is rejected
                // here.
                if (signView.isEmpty()) {
                    ToastUtils.showToastShort(this, "请先签名");
                } else {
                    // The picture is rendered once, before any network call, so strokes drawn
                    // later do not change what is uploaded.
                    requestQiniuToken(signView.toPng());
                }
                break;
            default:
                break;
        }
    }

    private void requestQiniuToken(final byte[] png) {
        // The dialog stays up across all three requests and is dismissed by hideLoading() on
        // failure or after the save response.
        loadingDialog = DialogUtil.loadingDialog(this);
        loadingDialog.show();
        // The returned instance is unused; the call is made before the static ApiService.service
        // field is read.
        ApiService.getInstance();
        ApiService.service.getQiNiuToken(HeaderUtil.getHeader(this, app.getLoginUser()), new ApiResponHandler() {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hideLoading();
                ToastUtils.showToastShort(SignatureActivity.this, R.string.network_status_data_error);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                // Status 0 is success; any other status ends the chain here with the server's
                // message.
                if (meta.getInt("Status") == 0) {
                    JSONObject obj = response.getJSONObject("Response");
                    // The dialog is left open on purpose; the upload or save handlers hide it.
                    upload(png, obj.optString("Token"), obj.optString("UrlPrefix"));
                } else {
                    hideLoading();
                    ToastUtils.showToastShort(SignatureActivity.this, meta.getString("Message"));
                }
            }
        });
    }

    /** Uploads go to the host of the app's API server (apiServerUrl), over HTTPS when that address is, with no upload log kept. */
    private void upload(byte[] png, String token, final String urlPrefix) {
        // Sizes are in bytes (256 KB chunks, 512 KB threshold) and timeouts in seconds.
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024)
                .putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60)
                .zone(ApiService.uploadZone()).useHttps(ApiService.uploadHttps())
                .recorder(null).build();
        // With a null key the storage service names the file, and complete() reads that name back
        // from the response's key field.
        new UploadManager(config).put(png, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // The dialog is still shown here; saveSignature's handler hides it.
                    saveSignature(urlPrefix + response.optString("key"));
                } else {
                    hideLoading();
                    ToastUtils.showToastShort(SignatureActivity.this, info.toString());
                }
            }
        }, null);
    }

    private void saveSignature(String photoPath) {
        ApiResponHandler handler = new ApiResponHandler() {
            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                hideLoading();
                ToastUtils.showToastShort(SignatureActivity.this, R.string.network_status_data_error);
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                // Hidden first, since every outcome of this last step ends the flow.
                hideLoading();
                JSONObject meta = response.getJSONObject("Meta");
                if (meta.getInt("Status") == 0) {
                    ToastUtils.showToastShort(SignatureActivity.this, "签名成功");
                    // Result code 111 rather than RESULT_OK, so callers check for RESULT_SIGNED.
                    setResult(RESULT_SIGNED);
                    finish();
                } else {
                    ToastUtils.showToastShort(SignatureActivity.this, meta.getString("Message"));
                }
            }
        };
        // Type 3 goes to the hospital order endpoint; every other type goes to UserSignature.
        if (type == 3) {
            ApiService.service.HospOrderUserSignature(HeaderUtil.getHeader(this, app.getLoginUser()), orderId, photoPath, handler);
        } else {
            ApiService.service.UserSignature(HeaderUtil.getHeader(this, app.getLoginUser()), orderId, photoPath, handler);
        }
    }

    private void hideLoading() {
        // The isShowing check makes extra calls after dismissal do nothing, and the null check
        // covers the time before the first confirm.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 签名板: draws the finger's strokes in black on white. */
    static class SignView extends View {
        /**
         * One path holds every stroke; each finger-down starts a new subpath without clearing the
         * old ones.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean empty = true;

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Stroke width 6 px; toPng() pads the crop by twice this, 12 px on each side.
            paint.setStrokeWidth(6);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A finger-down only moves the pen; nothing is drawn and the pad stays empty
                    // until a move or lift.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    empty = false;
                    break;
                default:
                    // Other action values, such as cancel or extra pointers, are not consumed and
                    // do not redraw.
                    return false;
            }
            // Requests a redraw of the whole path after each handled event.
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            return empty;
        }

        void clear() {
            path.reset();
            empty = true;
            invalidate();
        }

        /** The strokes on white, cropped to them (with a stroke's margin), so a small box shows them legibly. */
        byte[] toPng() {
            RectF bounds = new RectF();
            // Exact bounds of all strokes, then grown by 12 px on each side so the round caps are
            // not cut off.
            path.computeBounds(bounds, true);
            bounds.inset(-paint.getStrokeWidth() * 2, -paint.getStrokeWidth() * 2);
            // Sizes are floored at 1 so a path of a single point still gives a valid bitmap; e.g.
            // padded bounds of 300 by 80 give a 300 by 80 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max((int) bounds.width(), 1), Math.max((int) bounds.height(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // Shifts drawing so the top-left corner of the padded box lands at 0,0 of the bitmap.
            canvas.translate(-bounds.left, -bounds.top);
            canvas.drawPath(path, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Recycled once the bytes are written, since the bitmap is not used again.
            bitmap.recycle();
            return out.toByteArray();
        }
    }
}

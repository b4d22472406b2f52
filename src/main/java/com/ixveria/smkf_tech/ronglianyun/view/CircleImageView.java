/*
 * Draws the image as a circle, as a full-width square, or as a square inset to three quarters of
 * the width, and can overlay a red count badge in the top-right corner. Flags set through the
 * setters pick the shape and the badge, and when isDoNothing is set normal ImageView drawing is
 * used. Each onDraw takes the drawable's bitmap, or a resource fallback, copies it, scales it to
 * the view width with the static helpers and paints the result.
 */
package com.ixveria.smkf_tech.ronglianyun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixveria.smkf_tech.R;

/**
 * 类说明：圆形头像控件
 */
@SuppressLint("DrawAllocation")
public class CircleImageView extends ImageView {
	

	//提示数字
	private int hintNumber = 0;
	private boolean hintVisibile = false;
	private boolean isCircle = true;
	private boolean isDoNothing = false;
	/**
	 * -1 means no fallback was set, so R.drawable.app_icon is used.
	 */
	private int defaultResId = -1;
	private boolean isNeedNumber;
	
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isDoNothing) {
			super.onDraw(canvas);
		} else {
			Drawable drawable = getDrawable();
			if (drawable == null) {
				return;
			}
	
			// Skips drawing until the view has been laid out.
			if (getWidth() == 0 || getHeight() == 0) {
				return;
			}
	
			Bitmap b = null;
			
			// A drawable that is not a BitmapDrawable throws here; the catch leaves b null, so the
			// resource fallback below is used.
			try {
				b = ((BitmapDrawable) drawable).getBitmap();
			} catch (ClassCastException e) {
			}
			if (b == null) {
				int resId = R.drawable.app_icon;
				if (defaultResId != -1) {
					resId = defaultResId;
				}
				b = BitmapFactory.decodeResource(getResources(), resId);
			}
			
			// Works on a mutable RGB_565 copy, which has no alpha channel.
			Bitmap bitmap = b.copy(Bitmap.Config.RGB_565, true);
			
			if(isCircle){
				//圆形头像
				Bitmap roundBitmap = getCroppedBitmap(bitmap, getWidth());
				canvas.drawBitmap(roundBitmap, 0, 0, null);
			} else if(isNeedNumber){
				//小方形
				Bitmap roundBitmap = getSquareBitmap(bitmap, (getWidth()*3)/4);
				canvas.drawBitmap(roundBitmap, getWidth()/8, getWidth()/8, null);
			} else {
				//方形头像
				Bitmap roundBitmap = getSquareBitmap(bitmap, getWidth());
				canvas.drawBitmap(roundBitmap, 0, 0, null);
			}
			
			if(hintVisibile&&hintNumber>0){
				//提示数字
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(Color.RED);
				
				//先画一个圆形背景
				int radius = getWidth()/8;
				RectF rectFHint = new RectF(getWidth()-radius*2, 0, getWidth(), radius*2);
				canvas.drawRoundRect(rectFHint, radius, radius, paint);
				// Clears the anti-alias flag and red colour before the text settings are applied.
				paint.reset();
				
				//画数字
				paint.setTextSize(radius*1.5f);
				paint.setColor(Color.WHITE);
				
				// One digit is offset 0.5×radius and two digits 0.25×radius to sit roughly
				// centred; above 99 the stored number is clamped to 99 and "99+" is drawn.
				if(hintNumber<10){
					canvas.drawText(""+hintNumber, getWidth()-radius*2+radius*0.5f, radius*1.5f, paint);
				} else if(hintNumber>99){
					hintNumber = 99;
					canvas.drawText(hintNumber+"+", getWidth()-radius*2+radius*0.25f, radius*1.5f, paint);
				} else {
					canvas.drawText(""+hintNumber, getWidth()-radius*2+radius*0.25f, radius*1.5f, paint);
				}
			}
		}
	}

	public void setNeedNumber(boolean isNeedNumber){
		this.isNeedNumber = isNeedNumber;
	}
	
	public void setCircleShow(boolean isCircle){
		this.isCircle = isCircle;
	}
	
	/**
	 * 设置一个数字用来提示
	 * @param number 0<number<100
	 */
	public void setHintNumber(int number){
		this.hintNumber = number;
	}
	
	/**
	 * 设置是否显示提示数字
	 */
	public void setHintVisibile(boolean visibile){
		this.hintVisibile = visibile;
		invalidate();
	}

	
	public void setDefaultResId(int resourceId) {
		defaultResId = resourceId;
	}
	
	/**
	 * 把图片切成圆形
	 * 
	 * @param bmp
	 * @param radius
	 * @return
	 */
	public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
		Bitmap sbmp;
		// radius is used as the side length: the bitmap is scaled to radius × radius, a circle is
		// drawn, and SRC_IN keeps bitmap pixels only inside it, so the ARGB_8888 output has
		// transparent corners.
		if (bmp.getWidth() != radius || bmp.getHeight() != radius) {
			sbmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);
		} else {
			sbmp = bmp;
		}
		Bitmap output = Bitmap.createBitmap(sbmp.getWidth(),
				sbmp.getHeight(), Bitmap.Config.ARGB_8888);
		Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(Color.parseColor("#BAB399"));
		Canvas c = new Canvas(output);
		c.drawARGB(0, 0, 0, 0);
		c.drawCircle(sbmp.getWidth() / 2 + 0.7f, sbmp.getHeight() / 2 + 0.7f,
				sbmp.getWidth() / 2 + 0.1f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(sbmp, rect, rect, paint);

		return output;
	}

	/**
	 * 裁剪图片为方形
	 * @param bmp
	 * @param dst
	 * @return
	 */
	public static Bitmap getSquareBitmap(Bitmap bmp, int dst) {
		Bitmap sbmp;
		// Only scales to dst × dst without cropping, so the aspect ratio is not kept; a bitmap
		// already at that size is returned as is.
		if (bmp.getWidth() != dst || bmp.getHeight() != dst) {
			sbmp = Bitmap.createScaledBitmap(bmp, dst, dst, false);
		} else {
			sbmp = bmp;
		}

		return sbmp;
	}
}

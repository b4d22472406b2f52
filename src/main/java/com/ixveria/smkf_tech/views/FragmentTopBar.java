/*
 * A reusable top bar for fragment screens, with a title, a back icon and a right-hand text action.
 * FragmentTitleBar attributes supply the title, the right text and two visibility flags. init
 * inflates the layout and applies them, so those fields must be set before init runs. The back
 * icon pops the support fragment back stack, or finishes the activity when the stack is empty. The
 * right text passes clicks to an optional OtherListener.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;

/**
 * fragment所有重复的布局
 * 
 */
public class FragmentTopBar extends FrameLayout {
	TextView tv;
	ImageView back;
	String title;
	TextView other;
	String otherText;
    boolean goback;
    boolean right;
    
    public void setTitle(String desc){
    	tv.setText(desc);
    }
    public void setOther(String desc){
    	other.setText(desc);
    }

	/**
	 * Without attributes, back and the right text show, matching the attribute defaults.
	 */
	public FragmentTopBar(Context context) {
		super(context);
		goback = true;
		right = true;
		init(context);
	}

	public FragmentTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FragmentTitleBar);
		title = typedArray.getString(0);
		// Styleable indexes are 0 title, 1 right text, 2 back visible and 3 right visible. Both
		// flags default to true when unset.
		goback = typedArray.getBoolean(2,true);
		otherText = typedArray.getString(1);
		right = typedArray.getBoolean(3,true);
		init(context);
		// Recycled after init, which reads only the copied fields, not the array.
		typedArray.recycle();
	}

	public FragmentTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FragmentTitleBar, defStyle, 0);
		title = typedArray.getString(0);
		goback = typedArray.getBoolean(2, true);
		right = typedArray.getBoolean(3,true);
		otherText = typedArray.getString(1);
		init(context);
		typedArray.recycle();
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.weight_topbar, this, true);
		tv = (TextView) view.findViewById(R.id.title);
		tv.setText(title);
		
		back = (ImageView) view.findViewById(R.id.back);
		other = (TextView)view.findViewById(R.id.other);
		other.setText(otherText);
		other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(otherListener!=null){
					otherListener.onOtherClick(v);
				}
			}
		});
		if(!goback){
			back.setVisibility(GONE);
		}
		if(!right){
			other.setVisibility(GONE);
		}
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes the bar sits in a FragmentActivity; any other context makes this cast
				// throw ClassCastException.
				FragmentActivity act = (FragmentActivity) getContext();
				FragmentManager fm = act.getSupportFragmentManager();
				// Each back press pops one entry, and only an empty stack finishes the activity.
				if (fm.getBackStackEntryCount() > 0) { // 有退栈，就退
					fm.popBackStack();
				} else if (fm.getBackStackEntryCount() == 0) {
					act.finish();
				}
			}
		});
	}
	OtherListener otherListener;
	public void setOtherListener(OtherListener otherListener){
		this.otherListener=otherListener;
	}
	public interface OtherListener{
		public void onOtherClick(View v);
	}
	public void setOtherTextColor(int color){
		other.setTextColor(color);
	}
	/**
	 * Replaces the default back behaviour set in init.
	 */
	public void setBackOnClickListener(View.OnClickListener listener){
		back.setOnClickListener(listener);
	}
	/**
	 * Toggling clickable keeps otherListener registered. setUnOnClick blocks taps on the right
	 * text until setOnClick runs.
	 */
	public void setOnClick(){
		other.setClickable(true);
	}
	public void setUnOnClick(){
		other.setClickable(false);
	}
}

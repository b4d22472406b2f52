/*
 * Counter widget that shows an integer kept between a minimum and a maximum, changed by minus and
 * plus buttons or from code. Both buttons and the bound setters go through setNum, which clamps
 * the value into [MIN_NUM, MAX_NUM], updates the text view and notifies the change listener.
 * setInNum applies the same clamping without notifying.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.utils.ToastUtils;

public class NumCountorView extends RelativeLayout {

    private TextView numView;
    private Button minusButton;
    private Button plusButton;
    private int MIN_NUM = 0;
    private int MAX_NUM = 100;
    private int num = 0;
    /**
     * Optional; it stays null until setOnNumChangeListener is called, and callbacks are skipped
     * while it is null.
     */
    private OnNumChangeListener listener;

    public NumCountorView(Context context) {
        this(context, null);
    }

    public NumCountorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumCountorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.numcountorview_layout, this);

        numView = (TextView) view.findViewById(R.id.numView);

        minusButton = (Button) view.findViewById(R.id.minButton);

        plusButton = (Button) view.findViewById(R.id.plusButton);

        minusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int temnum = num - 1;

                setNum(temnum);
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int temnum = num + 1;

                setNum(temnum);
            }
        });

        // Shows the starting value 0; no listener can be set yet, so nothing is notified.
        setNum(num);
    }

    /**
     * Resets the current value to the new minimum rather than only clamping it, and notifies the
     * listener.
     */
    public void setMinNum(int value) {
        MIN_NUM = value;

        setNum(MIN_NUM);
    }

    /**
     * A maximum below the minimum collapses the range to the single value MIN_NUM; otherwise the
     * current value is pulled down only if it now exceeds the new maximum.
     */
    public void setMaxNum(int value) {
        if (value < MIN_NUM) {
            MAX_NUM = MIN_NUM;
            setNum(MAX_NUM);
        } else {
            MAX_NUM = value;

            if (num > MAX_NUM) {
                setNum(MAX_NUM);
            }
        }
    }

    /**
     * Same clamping and warning toast as setNum, but the listener is never called, so code can set
     * a value without triggering a callback.
     */
    public void setInNum(int number) {

        if (MIN_NUM <= number && number <= MAX_NUM) {
            num = number;
            numView.setText(String.valueOf(num));
        } else if (number < MIN_NUM) {
            num = MIN_NUM;
            numView.setText(String.valueOf(num));

        } else if (number > MAX_NUM) {
            ToastUtils.showWarmToast(this.getContext(),
                    "您的预约与技师的服务时间有冲突，请重新选择时间", 3);
            num = MAX_NUM;
            numView.setText(String.valueOf(num));

        }
    }

    /**
     * Example with the defaults 0..100: at 100, plus asks for 101, so a warning toast appears, num
     * stays 100 and the listener still gets onChange(100); at 0, minus asks for -1 and is clamped
     * back to 0 with no toast.
     */
    public void setNum(int number) {
        if (MIN_NUM <= number && number <= MAX_NUM) {
            num = number;
            numView.setText(String.valueOf(num));

            if (listener != null) {
                listener.onChange(num);
            }
        } else if (number < MIN_NUM) {
            num = MIN_NUM;
            numView.setText(String.valueOf(num));

            if (listener != null) {
                listener.onChange(num);
            }
        } else if (number > MAX_NUM) {
            ToastUtils.showWarmToast(this.getContext(),
                    "您的预约与技师的服务时间有冲突，请重新选择时间", 3);
            num = MAX_NUM;
            numView.setText(String.valueOf(num));

            if (listener != null) {
                listener.onChange(num);
            }
        }
    }

    public int getNum() {
        return num;
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        this.listener = listener;
    }


    public interface OnNumChangeListener {
        public void onChange(int value);
    }
}

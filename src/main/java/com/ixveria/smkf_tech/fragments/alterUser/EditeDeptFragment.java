/*
 * Collects a department name typed by the user and returns it to the fragment that opened it,
 * normally ChooseDeptFragment. onInitView wires the back and confirm buttons and attaches
 * SearchWather, which runs the field through StringUtil.stringnumFilter on every edit. Confirming
 * a non-empty name stores it in deptName and calls setResult. setResult hides the keyboard,
 * delivers an intent with "DepName" to the target under ChooseDeptFragment.REQUEST_DEPT and pops
 * the back stack.
 */
package com.ixveria.smkf_tech.fragments.alterUser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.DeptListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HospitaDeptBean;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EditeDeptFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.btSure)
    private Button btSure;
    @InjectView(R.id.etName)
    private EditText etName;

    Activity activity;
    App app;

    private DeptListAdapter listAdapter;

    private String deptName = "";
    private List<HospitaDeptBean> postListBeans = new ArrayList<HospitaDeptBean>();
    private int type = 0;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.dept_editer_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        back.setOnClickListener(this);
        btSure.setOnClickListener(this);
        // Filtering is attached once, when the view is created, so every later edit, typed or
        // pasted, passes through SearchWather.
        etName.addTextChangedListener(new SearchWather(etName, 2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The soft keyboard is hidden before popping so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                getActivity().getSupportFragmentManager().popBackStack();

                break;
            case R.id.btSure:
                // Only a completely empty field is rejected; a name made only of spaces is
                // accepted as typed.
                if (etName.getText().toString().equals("")) {
                    ToastUtils.showToastShort(getActivity(), "请输入科室名称");
                } else {
                    deptName = etName.getText().toString();
                    setResult();
                }

                break;
            default:
                break;
        }
    }

    protected void setResult() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
        // 返回
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("DepName", deptName);
            // Both branches send the same request code, so the value of type does not change what
            // the target receives.
            if (type == 1) {
                getTargetFragment().onActivityResult(ChooseDeptFragment.REQUEST_DEPT, Activity.RESULT_OK, intent);
            } else {
                getTargetFragment().onActivityResult(ChooseDeptFragment.REQUEST_DEPT, Activity.RESULT_OK, intent);
            }
            // ChooseDeptFragment.onActivityResult calls its own setResult, which also pops, so a
            // confirmed name causes two pops in total, one from each fragment.
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * TextWatcher that keeps etName limited to what StringUtil.stringnumFilter lets through.
     */
    class SearchWather implements TextWatcher {
        private EditText editText;
        private String ordString = "";
        int numtype;

        public SearchWather(EditText editText, int numtype) {
            this.editText = editText;
            this.numtype = numtype;
        }

        @Override
        public void onTextChanged(CharSequence ss, int start, int before, int count) {
            // Reads and filters the whole current text, not only the changed range.
            String editable = editText.getText().toString();
            String str = StringUtil.stringnumFilter(editable.toString());

            // Only a changed result is written back. setText fires this callback again, and this
            // equality check stops that re-entry once the filter leaves the text as it is.
            if (!editable.equals(str)) {
                editText.setText(str);
                // 设置新的光标所在位置
                editText.setSelection(str.length());
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            ordString = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}

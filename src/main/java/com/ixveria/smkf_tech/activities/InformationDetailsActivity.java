/*
 * Builds an InformationDetailsFragment that carries the intent's id, which is 0 when absent. Each
 * key event is offered to that fragment before the base class sees it.
 */
package com.ixveria.smkf_tech.activities;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.recoveryVideo.InformationDetailsFragment;

public class InformationDetailsActivity extends BaseFragmentActivity {
	InformationDetailsFragment frag;
    int id;
    String url;
	@Override
	protected Fragment onLoadFragment() {
		id = getIntent().getIntExtra("id", 0);
		frag = new InformationDetailsFragment();
		frag.setId(id);
		return frag;
	}

	@Override
	protected void onInitView() {
		super.onInitView();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEmpty;
		// A true result from the fragment marks the event as handled, while a false result, or
		// frag still being null, lets the base class handle it.
		if (frag instanceof InformationDetailsFragment) { //先交给fragment处理按键
			isEmpty = frag.onKeyDown(keyCode, event);
			if(isEmpty){
				return isEmpty;
			}
		}
		
		return super.onKeyDown(keyCode, event);

	}
}

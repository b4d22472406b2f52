/*
 * Chooses the fragment from the VisitType int in the intent extras: 2 gives
 * MessageMindRewardtFragment, and any other value gives MessageReVisitFragment.
 */
package com.ixveria.smkf_tech.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixveria.smkf_tech.base.BaseFragmentActivity;
import com.ixveria.smkf_tech.fragments.message.MessageMindRewardtFragment;
import com.ixveria.smkf_tech.fragments.message.MessageReVisitFragment;

public class MessageReVisitActivity extends BaseFragmentActivity {
	private int VisitType = 0;
	
	@Override
	protected Fragment onLoadFragment() {
		Bundle bundle=getIntent().getExtras();
		// If there is no extras bundle, VisitType keeps its default of 0, so the
		// MessageReVisitFragment branch is taken.
		if(bundle!=null){
			VisitType=bundle.getInt("VisitType",0);
		}
		if(VisitType==2){
			return new MessageMindRewardtFragment();
		}else{
			return new MessageReVisitFragment();
		}
	}
	@Override
	protected void onInitView() {
		super.onInitView();
	}

}

/*
 * Hosts the title-setting screen: it adds two fragments into the containers R.id.fragment1 and
 * R.id.fragment2 and wires a back image that closes the activity.
 */
package com.TelriLia.UI;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Fragment.SetTilteFragment1;
import com.TelriLia.Fragment.SetTilteFragment2;
import com.bellevo.telrilia.R;

public class InviteSetupTitleActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mGoBackLay;//返回键

	private FragmentManager fManager;
	private FragmentTransaction transaction;
	private SetTilteFragment1 fg1;//选择类型页面
	private SetTilteFragment2 fg2;//自定义标题页面
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_setup_title;
	}

	@Override
	public void initView() {
		fManager = this.getSupportFragmentManager();
		// Each fragment gets its own transaction, committed at once. The local variable shadows
		// the transaction field, which stays null.
		FragmentTransaction transaction = fManager.beginTransaction();
	    fg1 = new SetTilteFragment1();
	    transaction.add(R.id.fragment1, fg1);
	    transaction.commit();
	    transaction = fManager.beginTransaction();
	    fg2 = new SetTilteFragment2();
	    transaction.add(R.id.fragment2, fg2);
	    transaction.commit();
	    
		mGoBackLay = (ImageView)findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
    	case R.id.goback:
    		finish();
    		break;
        default:
            break;
		}
	}
}

/*
 * Drives the pay screen through Activity lifecycle callbacks, delegating to Pay's static
 * accessors. On create it installs a FrameLayout root, initializes Pay and runs three checks, each
 * of which finishes the screen if it fails. It then starts payment either at once or after the
 * bound cards are fetched. Result, resume and back events reach the pay view only while that view
 * is attached to a parent.
 */
package com.qihoo.obfuscate;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.modules.Pay;

/**
 * 支付接口Activity生命周期管理
 * 
 */
public final class PayActivityControl extends BaseActivityControl {
    
    final Pay pay;
    
	public PayActivityControl(Pay pay, ActivityControlInterface controlActivity) {
	    super(controlActivity);
	    this.pay = pay;
    }

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		super.onCreateControl(savedInstanceState);
		
        EncodeUtils.init();
		
		// The root FrameLayout is stored on pay and shown as the content view before
		// initialization runs.
		Pay.setRootLayout(pay, new FrameLayout(Pay.getActivity(pay)));
		Pay.getActivity(pay).setContentView(Pay.getRootLayout(pay));	
		LoginBackgroundUtil.setLoginBackground(Pay.getActivity(pay));
		
        //初始化函数,必须最优先执行
        Pay.initialize(pay);
        
        // The checks run in order, and the first failure ends the screen through finish(pay, true,
        // 0L), so later checks and payment are skipped.
        if(!Pay.checkInternalData(pay)){
            Pay.finish(pay, true, 0L);
            return;
        }
        
        if(!Pay.checkInputParams(pay)){
            Pay.finish(pay, true, 0L);
            return;
        }
        
        if(!Pay.checkPayParams(pay)){
            Pay.finish(pay, true, 0L);
            return;
        }
		
		// When cards are already loaded, payment starts immediately. Otherwise a loading dialog is
		// shown and the bound cards are queried with UserSession.userId and the access_token
		// extra, and PayUserQueryCallback, built with this control, receives the result.
		if(CreditCardManager.isCardsLoaded()) {
		    Pay.startPay(pay);
		} else {
		    LoadingDialog.INSTANCE.show(Pay.getActivity(pay), "正在打开支付,请稍候...");
		    CreditCardManager.getBindCards(Pay.getActivity(pay), UserSession.userId,
		            Pay.getIntent(pay).getStringExtra("access_token"), "user_query",
		            new PayUserQueryCallback(this));
		}

	}
	
	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		super.onActivityResultControl(requestCode, resultCode, data);
		
	    PayLog.logDebug("Pay", "onActivityResult --> requestCode = " + requestCode + ", resultCode = " + resultCode);
		if(Pay.getPayView(pay) != null && Pay.getPayView(pay).getParent() != null) {
			Pay.getPayView(pay).onActivityResult(requestCode, resultCode);
		}
		
	}
	
	@Override
	public void onResumeControl() {
	    super.onResumeControl();

		if(Pay.getPayView(pay) != null && Pay.getPayView(pay).getParent() != null) {
		    Pay.getPayView(pay).onResume();
		}

		if(Pay.getPageHolder(pay) != null) {
		    PayPageHolder pageHolder = Pay.getPageHolder(pay);
		    if(pageHolder.currentPage != null) {
		        pageHolder.currentPage.refresh();
		    }
		}

	}

	@Override
	public void onPauseControl() {
	    super.onPauseControl();
	}

	@Override
	public void onDestroyControl() {
	    super.onDestroyControl();
		
        // Collected security stats are sent and cleared for the user id taken from the launching
        // intent's qihoo_user_id extra.
        SecurityStatManager.getInstance(Pay.getActivity(pay))
            .sendAndClearStats(Pay.getIntent(pay).getStringExtra("qihoo_user_id"));
	}
	
	@Override
	public void onBackPressedControl() {
		// super.onBackPressedControl runs only when an attached pay view's onBackPressed returns
		// true. With no attached view, back does nothing.
		if(Pay.getPayView(pay) != null && Pay.getPayView(pay).getParent() != null && Pay.getPayView(pay).onBackPressed()) {
		    super.onBackPressedControl();
		} 
	}

}

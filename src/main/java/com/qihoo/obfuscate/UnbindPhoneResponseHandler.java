/*
 * Handles the reply to an unbind-phone request for an UnbindPhoneView, reaching the view only
 * through its static accessors. It hides the loading view if one exists, then branches on the
 * outcome. errno 0 clears the bound phone, marks the bind state changed, shows a success toast and
 * records a stat. errno 308 hands off to onSessionExpired. Any other errno, a non-zero status or a
 * null body re-enables the unbind and cancel buttons and shows a toast.
 */
package com.qihoo.obfuscate;

import android.widget.Toast;

import com.qihoo.gamecenter.sdk.plugin.accountBind.view.UnbindPhoneView;

import org.json.JSONObject;

public final class UnbindPhoneResponseHandler extends CancelableCallback
{

	public UnbindPhoneResponseHandler(UnbindPhoneView view) {
		super();
		this.view = view;
	}

	final UnbindPhoneView view;

	@Override
	public final void onResult(int statusCode, String responseString, JSONObject response)
	{
	  if (UnbindPhoneView.getLoadingView(view) != null)
	  {
	    UnbindPhoneView.getLoadingView(view).hide();
	  }
	  if ((statusCode == 0) && (response != null))
	  {
	    SdkLog.debug("UnbindPhoneView", "onReqDelAccountBind=" + response.toString());
	    // A missing errno reads as -1 and takes the failure branch.
	    int errno = response.optInt("errno", -1);
	    if (errno == 0) {
	      UserSession.setBoundPhone(null);
	      UserSession.bindStateChanged = true;
	      ToastUtil.showToast(UnbindPhoneView.getHostContext(view), ResourceStrings.getString(StringKeys.unbind_success_tips), Toast.LENGTH_SHORT);
	      SecurityStatManager.getInstance(UnbindPhoneView.getHostContext(view)).addStatParam("66", "1");
	    } else if (errno == 308) {
	      UnbindPhoneView.onSessionExpired(view);
	    } else {
	    	UnbindPhoneView.getUnbindButton(view).setEnabled(true);
	    	UnbindPhoneView.getCancelButton(view).setEnabled(true);
	      ToastUtil.showToast(UnbindPhoneView.getHostContext(view), ResourceStrings.getString(StringKeys.pls_login_to_continue), Toast.LENGTH_SHORT);
	    }
	  } else {
	    UnbindPhoneView.getUnbindButton(view).setEnabled(true);
	    UnbindPhoneView.getCancelButton(view).setEnabled(true);
	    ToastUtil.showToast(UnbindPhoneView.getHostContext(view), ResourceStrings.getString(StringKeys.unbind_fail_tips), Toast.LENGTH_SHORT);
	  }
	}
}

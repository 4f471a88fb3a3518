/*
 * Sends the phone number and verify code from a VerifyPhoneNumberDialog to the verification URL on
 * a background thread and reports the outcome to the dialog on the UI thread. Only errno 0 reaches
 * onVerifySuccess, with the raw reply; every other path calls onVerifyFailed once.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class VerifyPhoneTask extends AsyncTask
{

	public VerifyPhoneTask(VerifyPhoneNumberDialog dialog) {
		this.dialog = dialog;
	}

	final VerifyPhoneNumberDialog dialog;

	@Override
	protected final Object doInBackground(Object[] params)
	{
	  String url = UrlBuilder.buildRequestUrl(dialog.context, dialog.phoneNumber, VerifyPhoneNumberDialog.getVerifyCode(dialog), UserSession.userId);

	  return HttpRequester.getInstance(dialog.context).doGet(url);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
	  String response = (String)result;
	  LogUtil.debug("VerifyPhoneNumberDialog", "verifySMSCode is" + response);
	  if (!TextUtils.isEmpty(response)) {
	    try {
	      JSONObject json = new JSONObject(response);
	      int errorNo = json.getInt("errno");
	      LogUtil.debug("VerifyPhoneNumberDialog", "err  is " + errorNo);
	      // The returns keep onVerifyFailed from running again at the end; a JSON error, such as a
	      // missing errno, falls through to it instead.
	      if (errorNo == 0) {
	        VerifyPhoneNumberDialog.onVerifySuccess(dialog, response);
	        return;
	      }
	      VerifyPhoneNumberDialog.onVerifyFailed(dialog);
	      return;
	    } catch (JSONException e) {
	      LogUtil.error("VerifyPhoneNumberDialog", e.getLocalizedMessage());
	    }
	  }
	  VerifyPhoneNumberDialog.onVerifyFailed(dialog);
	}
}

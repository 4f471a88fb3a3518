/*
 * Submits the phone number and SMS code of a VerifySMSCodeDialog on a background thread and
 * handles the reply on the UI thread. errno 0 records the number as the bound phone and calls
 * onBindSuccess. Any other errno shows an error unless error tips are disabled, then hands the
 * whole reply to notifyResult. An empty or unparseable reply only shows the timeout message.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifySMSCodeDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class VerifySmsCodeTask extends AsyncTask
{

	public VerifySmsCodeTask(VerifySMSCodeDialog dialog) {
		this.dialog = dialog;
	}

	final VerifySMSCodeDialog dialog;

	@Override
	protected final Object doInBackground(Object[] params)
	{
	  String url = UrlBuilder.buildRequestUrl(dialog.context, VerifySMSCodeDialog.getPhoneNumber(dialog), dialog.smsCode, UserSession.userId);

	  return HttpRequester.getInstance(dialog.context).doGet(url);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
	  String resultString = (String)result;
	  LogUtil.debug("VerifySMSCodeDialog", "registerWithPhoneAndSmsCode result is" + resultString);
	  // The timeout text stays for empty replies, JSON errors and errno 1029, 1033, 1041 and 1042.
	  String errMsg = PluginStrings.getString(PluginStringKeys.error_timeout);
	  if (!TextUtils.isEmpty(resultString)) {
	    try {
	      JSONObject jsonObject = new JSONObject(resultString);
	      int errNo = jsonObject.getInt("errno");
	      LogUtil.debug("VerifySMSCodeDialog", "errno  is " + errNo);
	      if (errNo == 0) {
	        UserSession.setBoundPhone(VerifySMSCodeDialog.getPhoneNumber(dialog));
	        VerifySMSCodeDialog.onBindSuccess(dialog, jsonObject.toString());
	        return;
	      }if (VerifySMSCodeDialog.isErrorTipDisabled(dialog)) {
	        VerifySMSCodeDialog.handleVerifyFailed(dialog);
	      } else {
	        switch (errNo) {
	        case 1029:
	        case 1033:
	        case 1041:
	        case 1042:
	          break;
	        case 1350:
	        case 1351:
	          errMsg = PluginStrings.getString(PluginStringKeys.error_invaid_sms_code_server);
	          break;
	        case 1353:
	          errMsg = PluginStrings.getString(PluginStringKeys.error_try_sms_code_too_more_server);
	          break;
	        default:
	          // If errmsg is missing, getString throws, which skips notifyResult and shows the
	          // timeout text at the end.
	          errMsg = jsonObject.getString("errmsg");
	        }
	        VerifySMSCodeDialog.showError(dialog, errMsg);
	      }

	      // The "result" entry carries the full reply, for example {"errno":1350,...}.
	      HashMap map = new HashMap();
	      map.put("result", jsonObject.toString());
	      dialog.notifyResult(map);
	      return;
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }
	  }
	  VerifySMSCodeDialog.showError(dialog, errMsg);
	}
}

/*
 * Checks whether the current user already has a bound phone, on behalf of BindPhoneNumberLayer's
 * state 1. The background step returns either a locally built error JSON, when no login token is
 * stored, or the body of a GET to the query URL. onPostExecute runs on the UI thread, records the
 * bind-refusal and head-flag preferences, and then moves the owner layer on. Empty replies,
 * non-zero errno and JSON errors all end in state 7.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckBindStateTask extends AsyncTask
{

	CheckBindStateTask(BindPhoneNumberLayer owner) {
		this.owner = owner;
	}

	final BindPhoneNumberLayer owner;

	@Override
	protected final Object doInBackground(Object[] params)
	{
	  String result = null;

	  String loginToken = PrefUtils.getLoginToken(owner.activity);

	  // Without a token no request is made, and the error JSON goes through the same parsing as a
	  // server reply.
	  if (TextUtils.isEmpty(loginToken)) {
	    result = CommonUtils.buildErrorJson(4001, "user is not login");
	  } else {
	    String reqUrl = AccountUtils.buildQueryUrl(owner.activity, loginToken, "q");
	    result = HttpRequester.getInstance(owner.activity).doGet(reqUrl);
	  }
	  return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected final void onPostExecute(Object response)
	{
	  String result = (String)response;
	  LogUtil.debug("BindPhoneNumberLayer", "checkBindState result is" + result);
	  boolean hasBind = false;

	  if (!TextUtils.isEmpty(result))
	  {
	    int errno = 0;
	    Map resultMap = null;
	    try {
	      JSONObject jsonObject = new JSONObject(result);
	      errno = jsonObject.getInt("errno");
	      LogUtil.debug("BindPhoneNumberLayer", "result  = " + result + ", errno = " + errno);
	      if (errno != 0) {
	        resultMap = new HashMap();
	        resultMap.put("errno", jsonObject.optString("errno"));
	        resultMap.put("errmsg", jsonObject.optString("errmsg"));
	        owner.changeUiState(7, -1, resultMap);
	        return;
	      }

	      // getJSONObject throws when data is missing, which the catch turns into state 7 with
	      // errno 400.
	      JSONObject data = jsonObject.getJSONObject("data");
	      if (data != null) {
	        JSONObject secMobileObj = data.optJSONObject("secmobile");

	        // A missing secmobile object or an empty number stores the refuse-bind preference as
	        // true; a present number sets hasBind and leaves the preference untouched.
	        if (secMobileObj != null)
	        {
	          String number = secMobileObj.optString("number", null);
	          if (!TextUtils.isEmpty(number)) {
	            hasBind = true;
	          } else {
	            PrefUtils.putBoolean(owner.activity, "gamecenter_sdk_plugin_key_refuse_bind", true);
	          }
	        } else {
	          PrefUtils.putBoolean(owner.activity, "gamecenter_sdk_plugin_key_refuse_bind", true);
	        }

	        String flag = data.optString("head_flag", "");
	        // Only the exact string "0" sets the head flag true; any other value, including a
	        // missing key read as "", sets it false.
	        if (flag.equals("0"))
	        	AccountUtils.setHeadFlag(owner.activity, UserSession.userId, true);
	        else {
	        	AccountUtils.setHeadFlag(owner.activity, UserSession.userId, false);
	        }
	      }
	    }
	    catch (JSONException e)
	    {
	      LogUtil.debug("BindPhoneNumberLayer", "checkBindState exception  is " + e.getLocalizedMessage());
	      resultMap = new HashMap();
	      resultMap.put("errno", String.valueOf(400));
	      resultMap.put("errmsg", "http request exception");
	      owner.changeUiState(7, -1, resultMap);
	      return;
	    }
	    if (hasBind) {
	      // With a bound phone, a stopped layer shows the bind UI at once; otherwise
	      // BindStateRunnable runs one second later through the SMS dialog's postDelayed.
	      if (owner.stopped)
	      {
	        owner.showBindPhoneUi();
	      } else {
	        owner.smsCodeDialog.postDelayed(new BindStateRunnable(this), 1000L);
	      }
	    } else {
	      owner.showBindPhoneUi();
	    }
	    LogUtil.debug("BindPhoneNumberLayer", "checkBindState has bind is" + hasBind);
	  } else {
	    Map resultMap = new HashMap();
	    resultMap.put("errno", String.valueOf(400));
	    resultMap.put("errmsg", "http request exception");
	    owner.changeUiState(7, -1, resultMap);
	  }
	}
}

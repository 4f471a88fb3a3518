/*
 * Handles the user-info response for a BBSView and decides how the forum opens. The response is
 * nested JSON: error_code must be 0, then the content string is parsed again and its errno must be
 * 0, then rd is read from its data string. If the view has no forum URL, it starts a
 * BBSAccountRequest whose RedirectCallback carries rd; otherwise it opens the forum URL with rd
 * directly. An error code shows a toast and finishes the view's activity, and a JSON parse failure
 * is logged and also finishes it.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvotor.outsdk.bbs.view.BBSView;

import org.json.JSONException;
import org.json.JSONObject;

public final class BBSUserInfoCallback extends StringResultCallback {
   final BBSView view;

   public BBSUserInfoCallback(BBSView view) {
      this.view = view;
   }

   @Override
   public final void onTaskResult(String data, Context context) {
      PayLog.logDebug("BBSView", "GetUserInfo=>" + data);

      try {
         JSONObject dataJson = new JSONObject(data);
         if(dataJson.optInt("error_code", -1) != 0) {
            ToastUtil.showToast(BBSView.getActivity(this.view), ResourceStrings.getString(StringKeys.network_not_connected), Toast.LENGTH_SHORT);
         } else {
            JSONObject contentJson = new JSONObject(dataJson.optString("content"));
            if(contentJson.optInt("errno", -1) != 0) {
               ToastUtil.showToast(BBSView.getActivity(this.view), "论坛暂不可用~", Toast.LENGTH_SHORT);
            } else {
               String rd = (new JSONObject(contentJson.optString("data"))).optString("rd");
               // An empty forum URL means the URL must be fetched first. Both return statements
               // skip the finish() at the end, which runs only on the error paths.
               if(TextUtils.isEmpty(BBSView.getForumUrl(this.view))) {
                  BBSAccountRequest request = new BBSAccountRequest(BBSView.getActivity(this.view), BBSView.getLaunchIntent(this.view));
                  RedirectCallback redirect = new RedirectCallback(this.view);
                  redirect.redirectParam = String.valueOf(rd);
                  request.start(redirect);
                  return;
               }

               BBSView.openForum(this.view, BBSView.getForumUrl(this.view), rd);
               return;
            }
         }
      } catch (JSONException exception) {
         PayLog.logWarnError("BBSView", exception);
      }

      BBSView.getActivity(this.view).finish();
   }
}

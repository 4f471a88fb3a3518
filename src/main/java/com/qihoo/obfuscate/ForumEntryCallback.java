/*
 * Handles the user-info result from the login check started by BBSHelper.openForumWithLogin. When
 * both error_code and the nested errno are 0, it reads rd and starts a BBSAccountRequest with a
 * QueryForumCallback to get the forum URL. Every other outcome, including a JSON error, opens in a
 * browser the fixed forum entry URL built from the app key.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class ForumEntryCallback extends StringResultCallback {
   final Runnable callback;

   ForumEntryCallback(Runnable callback) {
      this.callback = callback;
   }

   @Override
   public final void onTaskResult(String data, Context context) {
      PayLog.logDebug("BBSHelper", "Quit to BBS, GetUserInfo=>" + data);

      try {
         JSONObject dataJson = new JSONObject(data);
         if(dataJson.optInt("error_code", -1) == 0) {
            JSONObject contentJson = new JSONObject(dataJson.optString("content"));
            if(contentJson.optInt("errno", -1) == 0) {
               String rd = (new JSONObject(contentJson.optString("data"))).optString("rd");
               BBSAccountRequest request = new BBSAccountRequest(context, null);
               request.start(new QueryForumCallback(rd));
               return;
            }
         }
      } catch (JSONException exception) {
         PayLog.logWarnError("BBSHelper", exception);
      }

      BBSHelper.openUrlInBrowser(context, String.format("http://openapi.sdk-platform.example/internal/mobile_go?type=forum&app_key=%1$s", new Object[]{ParamUtils.getAppKey(context)}), "论坛暂不可用~");
   }
}

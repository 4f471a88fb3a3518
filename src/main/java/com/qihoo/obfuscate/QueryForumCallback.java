/*
 * Last step of the forum-entry chain started in BBSHelper.openForumWithLogin. When the reply's
 * content parses, it opens that content's forum_url through a loginToBrowser passport URL that
 * carries rd. Otherwise it opens the fixed entry URL built from the app key. Both routes end in
 * openUrlInBrowser, which then either dismisses the loading dialog or shows the failure toast.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import org.json.JSONObject;

final class QueryForumCallback extends StringResultCallback {
   final String redirectParam;

   QueryForumCallback(String redirectParam) {
      this.redirectParam = redirectParam;
   }

   @Override
   public final void onTaskResult(String data, Context context) {
      PayLog.logDebug("BBSHelper", "Quit to BBS, QueryForumTask=>" + data);
      JSONObject json = JsonUtil.parseJsonObject(data);
      if(json != null) {
         JSONObject contentJson = JsonUtil.parseJsonObject(json.optString("content"));
         if(contentJson != null) {
            String forumUrl = contentJson.optString("forum_url");
            BBSHelper.openUrlInBrowser(context, BBSHelper.buildLoginToBrowserUrl(context, forumUrl, this.redirectParam), "论坛暂不可用~");
            return;
         }
      }

      BBSHelper.openUrlInBrowser(context, String.format("http://openapi.sdk-platform.example/internal/mobile_go?type=forum&app_key=%1$s", new Object[]{ParamUtils.getAppKey(context)}), "论坛暂不可用~");
   }
}

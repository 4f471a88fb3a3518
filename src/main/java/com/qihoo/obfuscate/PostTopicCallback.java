/*
 * Handles the forum's reply to a new-topic post for BBSTopicManager. A reply that does not parse,
 * or one without a content object, calls onPostFailed. A non-zero error_code goes to
 * checkErrorCode without a listener call, and success passes the content's data string to
 * onPostSuccess.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import org.json.JSONObject;

final class PostTopicCallback extends BaseTaskTermination {
   final BBSTopicManager manager;

   PostTopicCallback(BBSTopicManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onTaskResult(String data, Context context) {
      StringBuilder message = new StringBuilder("PostTopicTask ----------------> result = ");
      message.append(data);
      PayLog.logDebug("BBSTopicManager", message.toString());
      JSONObject json = JsonUtil.parseJsonObject(data);
      if(json == null) {
         if(this.manager.listener != null) {
            this.manager.listener.onPostFailed();
         }

      } else if(json.optInt("error_code", -1) != 0) {
         this.checkErrorCode(json, this.manager.context);
      } else {
         JSONObject contentJson = json.optJSONObject("content");
         if(contentJson == null) {
            if(this.manager.listener != null) {
               this.manager.listener.onPostFailed();
            }

         } else {
            if(this.manager.listener != null) {
               // A missing data key gives an empty string here, not null.
               this.manager.listener.onPostSuccess(contentJson.optString("data"));
            }

         }
      }
   }
}

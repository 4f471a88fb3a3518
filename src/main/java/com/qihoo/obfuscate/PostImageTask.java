/*
 * Handles the forum's reply to an image upload. On error_code 0 it reads imgurl and aid from
 * content, logs them and passes aid to BBSTopicManager.onImageUploaded. A non-zero code goes to
 * checkErrorCode, and nothing more happens.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import org.json.JSONObject;

public final class PostImageTask extends BaseTaskTermination {
   final BBSTopicManager manager;

   public PostImageTask(BBSTopicManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onTaskResult(String data, Context context) {
      StringBuilder message = new StringBuilder("PostImageTask ----------------> result = ");
      message.append(data);
      PayLog.logDebug("BBSTopicManager", message.toString());
      JSONObject json = JsonUtil.parseJsonObject(data);
      String imageUrl = null;
      String fileId = null;
      // A reply that does not parse skips both checks, so onImageUploaded still runs, with a null
      // attachment id. A missing content object also gives null, while missing keys give empty
      // strings.
      if(json != null) {
         int errorCode = json.optInt("error_code", -1);
         if(errorCode != 0) {
            this.checkErrorCode(json, this.manager.context);
            return;
         }

         JSONObject contentJson = json.optJSONObject("content");
         if(contentJson != null) {
            imageUrl = contentJson.optString("imgurl");
            fileId = contentJson.optString("aid");
         }
      }

      StringBuilder log = (new StringBuilder("PostImageTask: imageURL = "));
      log.append(imageUrl).append(", attachedId = ").append(fileId);
      PayLog.logDebug("BBSTopicManager", log.toString());
      this.manager.onImageUploaded(fileId);
   }
}

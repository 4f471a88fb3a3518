/*
 * Handles the reply that supplies the forum login form and hands that form to LoginBBSTask.
 * error_code must be 0 and content must be non-empty; the content is trimmed and one pair of
 * surrounding parentheses is removed before use. Any failure calls the listener's onLoginFailed,
 * including a missing error_code that makes getInt throw. A non-zero code also goes through
 * checkErrorCode first.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryLoginTask extends BaseTaskTermination {
   final BBSLoginParams params;

   public QueryLoginTask(BBSLoginParams params) {
      this.params = params;
   }

   @Override
   public final void onTaskResult(String data, Context context) {
      StringBuilder message = (new StringBuilder("QueryLoginTask ----------------> result = ")).append(data);
      PayLog.logDebug("BBSLoginManager", message.toString());
      JSONObject json = JsonUtil.parseJsonObject(data);
      if(json == null) {
         if(this.params.listener != null) {
            this.params.listener.onLoginFailed();
         }

      } else {
         try {
            int errorCode = json.getInt("error_code");
            if(errorCode != 0) {
               this.checkErrorCode(json, this.params.context);
               if(this.params.listener != null) {
                  this.params.listener.onLoginFailed();
               }

               return;
            }

            String content = json.optString("content");
            if(TextUtils.isEmpty(content)) {
               if(this.params.listener != null) {
                  this.params.listener.onLoginFailed();
               }

               return;
            }

            String form = content.trim();
            // the form may arrive wrapped in parentheses
            if(form.startsWith("(") && form.endsWith(")")) {
               form = form.substring(1, form.length() - 1);
            }

            // Content that was only "()" is empty at this point, so it fails here instead of
            // reaching LoginBBSTask.
            if(TextUtils.isEmpty(form)) {
               if(this.params.listener != null) {
                  this.params.listener.onLoginFailed();
               }

               return;
            }

            (new LoginBBSTask(this.params, this.params.context)).execute(new String[]{form});
         } catch (JSONException exception) {
            exception.printStackTrace();
            if(this.params.listener != null) {
               this.params.listener.onLoginFailed();
            }
         }
      }
   }
}

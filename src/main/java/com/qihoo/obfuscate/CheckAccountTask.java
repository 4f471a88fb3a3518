/*
 * Callback for the account check that NameSetTask starts when a rename returns errno 5018. It
 * collects the non-empty strings in the content's data array and passes them to the listener's
 * onNameSuggestions. onPrepare calls the listener's onFinish.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CheckAccountTask extends BaseTaskTermination {
   final NameSetParams params;

   CheckAccountTask(NameSetParams params) {
      this.params = params;
   }

   @Override
   public final void onPrepare() {
      if(this.params.listener != null) {
         this.params.listener.onFinish();
      }

   }

   @Override
   public final void onTaskResult(String data, Context context) {
      super.onTaskResult(data, context);
      StringBuilder message = (new StringBuilder("CheckAccountTask ----------------> result = "));
      message.append(data);
      PayLog.logDebug("NameSetManager", message.toString());
      // A null content object, a missing data array or an empty array leaves this list empty, and
      // the listener is still called with it.
      List accounts = new ArrayList();
      JSONObject json = this.getContentObject();
      if(json != null) {
         JSONArray data_list = json.optJSONArray("data");
         if(data_list != null) {
            int len = data_list.length();
            if(len > 0) {
               for(int i = 0; i < len; ++i) {
                  String account = data_list.optString(i);
                  if(!TextUtils.isEmpty(account)) {
                     accounts.add(account);
                  }
               }
            }
         }
      }

      if(this.params.listener != null) {
         NameSetListener listener = this.params.listener;
         listener.onNameSuggestions(accounts);
      }

   }
}

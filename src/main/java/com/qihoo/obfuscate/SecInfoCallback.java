/*
 * Receives a user's account security info and stores it in UserSession. Only code 0 with errno 0
 * counts: the secure mobile is stored or cleared, secInfoLoaded is set, a non-empty email is
 * stored, the listener gets the user name, and UserSession.secInfoCallback is cleared. Every other
 * result clears the mobile and calls UserSession.requestSecInfo again with the same arguments. A
 * canceled callback does nothing.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SecInfoCallback extends CancelableCallback {
   final SecInfoListener listener;
   final String username;
   final Context context;

   SecInfoCallback(SecInfoListener listener, String username, Context context) {
      this.listener = listener;
      this.username = username;
      this.context = context;
   }

   @Override
   public final void onResult(int code, String rawResponse, JSONObject responseObj) {
      // Checked first, so a canceled request neither changes UserSession nor requests again.
      if(!this.canceled) {
         if(responseObj != null) {
            StringBuilder message = (new StringBuilder("mOnGetUserSecInfo=")).append(responseObj.toString());
            SdkLog.debug("CurrentUser", message.toString());
            if(code == 0) {
               try {
                  if(responseObj.getInt("errno") == 0) {
                     String mobile = responseObj.optString("secmobile");
                     String email = responseObj.optString("secemail");
                     // An empty secmobile stores null instead of the empty string. Both branches
                     // mark the info as loaded.
                     if(TextUtils.isEmpty(mobile)) {
                        UserSession.setSecMobile(null);
                        UserSession.secInfoLoaded = true;
                     } else {
                        UserSession.setSecMobile(mobile);
                        UserSession.secInfoLoaded = true;
                     }

                     if(!TextUtils.isEmpty(email)) {
                        UserSession.setEmail(email);
                     }

                     if(this.listener != null) {
                        this.listener.onSecInfoLoaded(this.username);
                     }

                     UserSession.secInfoCallback = null;
                     return;
                  }
               } catch (JSONException exception) {
                  exception.printStackTrace();
               }
            }
         }

         // Reached on a null response, a non-zero code or errno, or a JSON error. The request is
         // issued again right away with the same user and listener.
         UserSession.setSecMobile(null);
         UserSession.requestSecInfo(this.context, this.username, this.listener);
      }

   }
}

/*
 * Receives the current user's profile and copies it into UserSession. With code 0 and errno 0, it
 * stores each non-empty username, loginemail and nickname from data, tells the listener and clears
 * UserSession.userInfoCallback. Any other result, including a null response or a JSON error, calls
 * UserSession.requestUserInfo again with the same listener. A canceled callback does nothing.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback extends CancelableCallback {
   final UserInfoListener listener;
   final Context context;


   UserInfoCallback(UserInfoListener listener, Context context) {
      this.listener = listener;
      this.context = context;
   }

   @Override
   public final void onResult(int code, String rawResponse, JSONObject responseObj) {
      if(!this.canceled) {
         if(responseObj != null) {
            StringBuilder message = new StringBuilder("mOnGetUserInfo=");
            message.append(responseObj.toString());
            SdkLog.debug("CurrentUser", message.toString());
            if(code == 0) {
               try {
                  if(responseObj.getInt("errno") == 0) {
                     // getJSONObject throws when data is missing or is not an object. That goes to
                     // the catch and then to the request below.
                     JSONObject dataJson = responseObj.getJSONObject("data");
                     if(dataJson != null) {
                        // Empty values are skipped, so a reply without a field leaves the stored
                        // value in UserSession as it was.
                        String username = dataJson.optString("username");
                        if(!TextUtils.isEmpty(username)) {
                           UserSession.setUserName(username);
                        }

                        String loginEmail = dataJson.optString("loginemail");
                        if(!TextUtils.isEmpty(loginEmail)) {
                           UserSession.setEmail(loginEmail);
                        }

                        String nickName = dataJson.optString("nickname");
                        if(!TextUtils.isEmpty(nickName)) {
                           UserSession.setNickName(nickName);
                        }
                     }

                     if(this.listener != null) {
                        this.listener.onUserInfoLoaded();
                     }

                     UserSession.userInfoCallback = null;
                     return;
                  }
               } catch (JSONException exception) {
                  exception.printStackTrace();
               }
            }
         }

         UserSession.requestUserInfo(this.context, this.listener);
      }

   }
}

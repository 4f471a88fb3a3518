/*
 * Renames the current account on the passport server in the background. doInBackground sends the
 * new name with the UserIntf.modifyUserName method and the session cookies, and onPostExecute
 * reads the nested reply, where error_code and then content.errno decide the outcome. errno 0 or
 * 5019 stores the new name and the client's cookies in UserSession and calls onSuccess. errno 5018
 * hands off to a CheckAccountTask through SecurityVerifier, and any other errno calls onError with
 * that code. A reply or content that does not parse reports onError(-1).
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class NameSetTask extends AsyncTask {
   final NameSetParams params;
   private HttpExecutor httpClient;

   public NameSetTask(NameSetParams params, Context context) {
      this.params = params;
      this.httpClient = HttpExecutor.create(context);
   }

   @Override
   protected final Object doInBackground(Object[] args) {
      // The name sent is names[0], while the success path stores params.username.
      String[] names = (String[])args;
      HashMap requestParams = new HashMap();
      requestParams.put("username", names[0]);
      requestParams.put("method", "UserIntf.modifyUserName");
      String url = PassportUrlBuilder.buildPassportUrl(requestParams, ParamUtils.getProductId(this.params.context));
      // The request carries the session cookies, and the client's cookies are saved into
      // UserSession on success below.
      this.httpClient.cookies = UserSession.getCookies();
      return this.httpClient.get(url);
   }

   @Override
   protected final void onPostExecute(Object result) {
      String response = (String)result;
      StringBuilder message = (new StringBuilder("NameSetTask ----------------> result = ")).append(response);
      PayLog.logDebug("NameSetManager", message.toString());
      JSONObject json = JsonUtil.parseJsonObject(response);
      if(json == null) {
         if(this.params.listener != null) {
            this.params.listener.onError(-1);
            this.params.listener.onFinish();
         }

      } else {
         try {
            int errorCode = json.getInt("error_code");
            // A server error shows error_msg when present and then calls only onFinish, not
            // onError.
            if(errorCode != 0) {
               String errorMsg = json.optString("error_msg");
               if(!TextUtils.isEmpty(errorMsg)) {
                  ParamUtils.showErrorMessage(this.params.context, errorCode, errorMsg, false);
               }

               if(this.params.listener != null) {
                  this.params.listener.onFinish();
               }

               return;
            }

            JSONObject contentJson = JsonUtil.parseJsonObject(json.optString("content"));
            if(contentJson == null) {
               if(this.params.listener != null) {
                  this.params.listener.onError(-1);
                  this.params.listener.onFinish();
               }

               return;
            }

            // getInt throws when errno is missing; that goes to the catch and reports onError(-1).
            int errno = contentJson.getInt("errno");
            // 5019 is handled like success, 5018 starts an account check
            if(errno != 0 && errno != 5019) {
               if(errno == 5018) {
                  SecurityVerifier verifier = new SecurityVerifier(this.params.context);
                  CheckAccountTask checkTask = new CheckAccountTask(this.params);
                  verifier.checkAccount(checkTask, this.params.username, "4");
               } else if(this.params.listener != null) {
                  this.params.listener.onError(errno);
               }
            } else {
               UserSession.setUserName(this.params.username);
               UserSession.setCookies(this.httpClient.cookies);
               if(this.params.listener != null) {
                  this.params.listener.onSuccess();
               }
            }
         } catch (JSONException exception) {
            exception.printStackTrace();
            if(this.params.listener != null) {
               this.params.listener.onError(-1);
            }
         }

         // Runs after every path through the try except the early returns above, which call
         // onFinish themselves. So onFinish follows onSuccess, onError or the 5018 hand-off.
         if(this.params.listener != null) {
            this.params.listener.onFinish();
         }

      }
   }
}

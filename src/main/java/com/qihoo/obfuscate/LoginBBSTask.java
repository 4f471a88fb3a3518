/*
 * Posts the forum login form in the background and records the session on success. QueryLoginTask
 * passes the form as a JSON string; postLoginForm turns its non-empty string values into a UTF-8
 * URL-encoded body and posts it, and onPostExecute reads the JSON reply. Only error_code 0 with
 * content exactly "0" counts as success: the HTTP client's cookies and the current user name are
 * then stored in BBSHelper for later uploads and posts. Every other outcome calls the listener's
 * onLoginFailed, after showing error_msg when the server sent one.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginBBSTask extends AsyncTask {
   final BBSLoginParams params;
   private HttpExecutor httpClient;

   public LoginBBSTask(BBSLoginParams params, Context context) {
      this.params = params;
      this.httpClient = HttpExecutor.create(context);
   }

   /**
    * Only args[0] is read. If the form fails to parse, has no keys, or its encoding throws, entity
    * stays null and the post is still made with that null entity.
    */
   private String postLoginForm(String... args) {
      UrlEncodedFormEntity entity = null;
      JSONObject form = JsonUtil.parseJsonObject(args[0]);
      if(form != null) {
         JSONArray names = form.names();
         if(names != null) {
            int count = names.length();
            if(count > 0) {
               List pairs = new ArrayList();

               try {
                  for(int i = 0; i < count; ++i) {
                     String key = String.valueOf(names.get(i));
                     if(!TextUtils.isEmpty(key)) {
                        String value = form.optString(key);
                        // Empty values are dropped: {"a":"1","b":""} posts only a=1.
                        if(!TextUtils.isEmpty(value)) {
                           StringBuilder message = (new StringBuilder("the key = ")).append(key);
                           PayLog.logDebug("LoginBBSTask", message.toString());
                           pairs.add(new BasicNameValuePair(key, value));
                        }
                     }
                  }

                  entity = new UrlEncodedFormEntity(pairs, "UTF-8");
               } catch (Exception exception) {
                  exception.printStackTrace();
               }
            }
         }
      }

      return this.httpClient.postEntity("https://bbs.sdk-platform.example/member.php?mod=logging&action=login&loginsubmit=yes&tj=zhushou", entity);
   }

   @Override
   protected final Object doInBackground(Object[] args) {
      return this.postLoginForm((String[])args);
   }

   @Override
   protected final void onPostExecute(Object result) {
      String response = (String)result;
      StringBuilder message = (new StringBuilder("LoginBBSTask ----------------> result = ")).append(response);
      PayLog.logDebug("LoginBBSTask", message.toString());
      JSONObject json = JsonUtil.parseJsonObject(response);
      if(json == null) {
         if(this.params.listener != null) {
            this.params.listener.onLoginFailed();
         }

      } else {
         try {
            int errorCode = json.getInt("error_code");
            if(errorCode != 0) {
               String errorMsg = json.optString("error_msg");
               if(!TextUtils.isEmpty(errorMsg)) {
                  ParamUtils.showErrorMessage(this.params.context, errorCode, errorMsg, false);
               }

               if(this.params.listener != null) {
                  this.params.listener.onLoginFailed();
               }

               return;
            }

            // The cookies held by the HTTP client after the login post are the ones saved on
            // success below.
            String[] cookies = this.httpClient.cookies;
            String content = json.optString("content");
            // content must be the string "0". Any other value, or a missing one, falls through to
            // onLoginFailed below.
            if(!TextUtils.isEmpty(content) && content.equals("0")) {
               BBSHelper.authCookies = cookies;
               BBSHelper.bbsLoginName = UserSession.userName;
               if(this.params.listener != null) {
                  this.params.listener.onLoginSuccess();
               }

               return;
            }

            if(this.params.listener != null) {
               this.params.listener.onLoginFailed();
            }
         } catch (JSONException exception) {
            exception.printStackTrace();
            if(this.params.listener != null) {
               this.params.listener.onLoginFailed();
            }
         }
      }
   }
}

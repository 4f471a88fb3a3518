/*
 * Posts a new forum topic in the background with the cookies stored by LoginBBSTask. args hold the
 * forum id, subject, message and attachment id, in that order. The subject and message become form
 * fields, an attachment id adds one more field, and the trimmed forum id goes into the newthread
 * URL as fid.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class PostTopicTask extends ApiTask {
   private HttpExecutor httpClient;

   public PostTopicTask(Context context, Intent intent) {
      super(context, intent);
      this.httpClient = HttpExecutor.create(context);
   }

   @Override
   protected final String doRequest(String... args) {
      StringBuilder message = (new StringBuilder("ForumId = ")).append(args[0]);
      message.append(", subject = ").append(args[1]).append(", content = ");
      message.append(args[2]).append(", AttachId = ").append(args[3]);
      PayLog.logDebug("PostTopicTask", message.toString());
      UrlEncodedFormEntity entity = null;
      String forumId = args[0];
      // A null or empty forum id becomes "", which also keeps the trim() call below from failing
      // on null.
      if(TextUtils.isEmpty(forumId)) {
         forumId = "";
      }

      try {
         List pairs = new ArrayList();
         pairs.add(new BasicNameValuePair("subject", args[1]));
         pairs.add(new BasicNameValuePair("message", args[2]));
         // With attachment id 42, this adds the field attachnew[42][description] with an empty
         // value. An empty id adds nothing.
         if(!TextUtils.isEmpty(args[3])) {
            pairs.add(new BasicNameValuePair("attachnew[" + args[3] + "][description]", ""));
         }

         entity = new UrlEncodedFormEntity(pairs, "UTF-8");
      } catch (UnsupportedEncodingException exception) {
         exception.printStackTrace();
      }

      // authCookies is read on each request, so a login that completes after this task was built
      // is still picked up.
      this.httpClient.cookies = BBSHelper.authCookies;
      String url = String.format("https://bbs.sdk-platform.example/forum.php?mod=post&action=newthread&formhash=json&fid=%1$s&topicsubmit=yes&infloat=yes&handlekey=fastnewpost&tj=zhushou", forumId.trim());
      return this.httpClient.postEntity(url, entity);
   }

   @Override
   protected final Object doInBackground(Object[] args) {
      return this.doRequest((String[])args);
   }
}

/*
 * Uploads one image file to the forum in the background as a multipart post, using the cookies
 * stored by LoginBBSTask. args[0] is the file path. Its extension, with a leading dot, becomes the
 * filetype field and also selects the part's content type. Returns the raw response, or null when
 * the extension is empty or the upload throws.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class UploadImageTask extends ApiTask {
   private HttpExecutor httpClient;

   public UploadImageTask(Context context, Intent intent) {
      super(context, intent);
      this.httpClient = HttpExecutor.create(context);
   }

   @Override
   protected final String doRequest(String... args) {
      String extension = ParamUtils.getFileExtension(args[0]);
      String response = null;
      if(!TextUtils.isEmpty(extension)) {
         ArrayList pairs = new ArrayList();
         StringBuilder fileType = (new StringBuilder(".")).append(extension);
         pairs.add(new BasicNameValuePair("filetype", fileType.toString()));
         pairs.add(new BasicNameValuePair("type", "image"));
         String path = args[0];
         String contentType;
         if(TextUtils.isEmpty(extension)) {
            contentType = null;
         } else if("|jpg|jpeg|gif|png|".indexOf("|" + extension + "|") == -1) {
            contentType = null;
         } else {
            if("jpg".equals(extension)) {
               contentType = "image/jpeg";
            } else {
               contentType = "image/" + extension;
            }

            PayLog.logDebug("BBSHelper", "getImageContenType() ----> contentType = " + contentType);
         }

         // The file is sent in the part named Filedata, with the content type chosen above, which
         // may be null.
         FilePart filePart = new FilePart(path, contentType, "Filedata");
         this.httpClient.cookies = BBSHelper.authCookies;

         try {
            response = this.httpClient.postMultipart("https://bbs.sdk-platform.example/misc.php?mod=swfupload&action=swfupload&operation=upload&from=mobile&tj=zhushou", pairs, filePart);
         } catch (Exception exception) {
            exception.printStackTrace();
         }
      }

      return response;
   }

   @Override
   protected final Object doInBackground(Object[] args) {
      return this.doRequest((String[])args);
   }
}

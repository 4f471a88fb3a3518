/*
 * Static entry points that send the player to the forum, either inside the SDK container activity
 * or in an external browser, and that hold the shared forum login state. openWapBbs and openPosts
 * clone the caller's intent, add a function code and start the container activity.
 * openForumWithLogin shows a loading dialog and starts a login check; its ForumEntryCallback, and
 * then QueryForumCallback, end in openUrlInBrowser. That method dismisses the dialog when a
 * browser starts, or shows a toast and posts OpenFailedRunnable. authCookies and bbsLoginName are
 * written by LoginBBSTask after a forum login succeeds, and they are read by isBbsLoginName and by
 * the upload and post tasks.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class BBSHelper {
   /**
    * Cookies from the last successful forum login, written by LoginBBSTask. PostTopicTask and
    * UploadImageTask attach them to their requests.
    */
   public static String[] authCookies;
   /**
    * User name that was current when authCookies were stored. isBbsLoginName compares it with
    * UserSession.userName, so after a switch of account the stored forum session no longer counts.
    */
   static String bbsLoginName;

   /**
    * Function code 8 selects the forum web page inside the container. page_url is added only when
    * given, so a null pageUrl leaves that extra unset.
    */
   public static void openWapBbs(Context context, Intent intent, String pageUrl) {
      Bundle extras = new Bundle();
      extras.putInt("function_code", 8);
      if(pageUrl != null) {
         extras.putString("page_url", pageUrl);
      }

      // The extras and class name are set on a clone, so the caller's intent is not changed. When
      // screen_orientation is absent, the log shows true.
      Intent target = (Intent)intent.clone();
      StringBuilder message = (new StringBuilder("startWapBBS IS_LANDSCAPE=")).append(target.getBooleanExtra("screen_orientation", true));
      PayLog.logDebug("BBSHelper", message.toString());
      target.putExtras(extras);
      target.setClassName(context, "com.garvotor.insdk.activity.ContainerActivity");
      context.startActivity(target);
   }

   /**
    * Same launch as openWapBbs, but with function code 23 and the post type and snapshot path
    * extras, which are put even when they are null.
    */
   public static void openPosts(Context context, Intent intent, String postType, String snapPath) {
      Bundle extras = new Bundle();
      extras.putInt("function_code", 23);
      extras.putString("snap_path", snapPath);
      extras.putString("post_type", postType);
      Intent target = (Intent)intent.clone();
      StringBuilder message = (new StringBuilder("startPosts IS_LANDSCAPE=")).append(target.getBooleanExtra("screen_orientation", true));
      PayLog.logDebug("BBSHelper", message.toString());
      target.putExtras(extras);
      target.setClassName(context, "com.garvotor.insdk.activity.ContainerActivity");
      context.startActivity(target);
   }

   /**
    * Dismissing the loading dialog runs callback through DismissCallback. The login check's result
    * goes to ForumEntryCallback, whose chain ends in openUrlInBrowser dismissing this same dialog
    * when a browser opens.
    */
   public static void openForumWithLogin(Context context, Runnable callback) {
      LoadingDialog.INSTANCE.show(context, "正在打开论坛...", true).setOnDismissListener(new DismissCallback(callback));
      (new LoginChecker(context)).checkLogin(new ForumEntryCallback(callback));
   }

   /**
    * Opens an http or https URL in an external browser. A null context, an empty URL or any other
    * scheme counts as failure: failMessage is shown as a toast and OpenFailedRunnable runs on the
    * main looper after 2000 ms.
    */
   public static void openUrlInBrowser(Context context, String url, String failMessage) {
      // browsers tried in this order before falling back to the first one found
      String[] preferredBrowsers = new String[]{"com.qihoo.browser", "com.UCMobile", "com.android.chrome", "com.android.browser"};
      boolean opened;
      if(context != null && !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(url));
         List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
         ArrayList packageNames = new ArrayList();
         if(activities != null && !activities.isEmpty()) {
            for(ResolveInfo info : activities) {
               packageNames.add(info.activityInfo.packageName);
            }

            // Starts from the first activity that handles the VIEW intent, and the loop below
            // replaces it with the first preferred package that is present. For example, with
            // handlers [a, b] where only b is in the preferred list, b is picked.
            String browserPackage = (String)packageNames.get(0);
            for(String candidate : preferredBrowsers) {
               if(packageNames.contains(candidate)) {
                  browserPackage = candidate;
                  break;
               }
            }

            // Setting the package limits the VIEW intent to the chosen browser.
            intent.setPackage(browserPackage);
            context.startActivity(intent);
            opened = true;
         } else {
            // No activity handles the URL. This toast is followed by the failMessage toast below.
            ToastUtil.showToast(context, "找不到浏览器，无法打开论坛~~", Toast.LENGTH_SHORT);
            opened = false;
         }
      } else {
         PayLog.logDebug("BBSHelper", "OpenURL=>" + url);
         opened = false;
      }

      if(opened) {
         LoadingDialog.INSTANCE.dismiss(true);
      } else {
         ToastUtil.showToast(context, failMessage, Toast.LENGTH_SHORT);
         (new Handler(Looper.getMainLooper())).postDelayed(new OpenFailedRunnable(), 2000L);
      }
   }

   /**
    * True only when a login name is stored, that name equals the current user, and the stored
    * cookies contain the auth cookie marker. For example, stored name "a" with current user "b"
    * gives false whatever the cookies hold.
    */
   public static boolean isBbsLoginName() {
      StringBuilder message = (new StringBuilder("isBBSLogin() ----> sBBSLoginName = ")).append(bbsLoginName);
      message.append(", Current Username = ").append(UserSession.userName);
      PayLog.logDebug("BBSHelper", message.toString());
      // logged in only when the BBS session belongs to the current user and holds the auth cookie
      return TextUtils.isEmpty(bbsLoginName)?false:(!bbsLoginName.equals(UserSession.userName)?false:authCookies != null && authCookies.length > 0 && Arrays.toString(authCookies).contains("dRp1_2132_auth="));
   }

   /**
    * Builds a passport URL for the CommonAccount.loginToBrowser method, with destUrl and rd as
    * parameters and the product id taken from the context.
    */
   public static String buildLoginToBrowserUrl(Context context, String destUrl, String rd) {
      HashMap params = new HashMap();
      params.put("destUrl", destUrl);
      params.put("rd", rd);
      params.put("method", "CommonAccount.loginToBrowser");
      return PassportUrlBuilder.buildPassportUrlWithFormat(params, ParamUtils.getProductId(context), null, true);
   }
}

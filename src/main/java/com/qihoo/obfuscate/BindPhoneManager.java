/*
 * Builds a bind-phone screen and switches its centered content between a phone-number dialog and
 * an SMS-code dialog according to integer UI states. createView must be called first. It records
 * the layout type, builds the layouts and the shared progress view, and creates both dialogs with
 * this object as their flow handler. It then enters state 1, which forwards to state 2. The
 * dialogs call back into changeUiState to refresh, move on to the SMS step, or end the flow.
 * States 7 and 8 report a result string to the hosting activity through ActivityInitInterface and
 * finish it.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialog;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialogLandscape;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialogPayPopup;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialogPopup;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyProgress;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifySMSCodeDialog;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifySMSCodeDialogPopup;
import com.qihoo.gamecenter.sdk.plugin.component.ResizeRelativeLayout;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindPhoneManager
  implements BindPhoneFlowHandler
{
  private Activity activity;
  private LinearLayout contentLayout;
  private VerifyPhoneNumberDialog phoneDialog;
  private VerifySMSCodeDialog smsCodeDialog;
  private VerifyProgress progress;
  private String sdkVersion;
  private Intent intent;
  private boolean landscape;
  public ResizeRelativeLayout mainLayout;
  /**
   * Overwritten at the end of every changeUiState call. After state 1 it ends at 1, because the
   * nested call for state 2 assigns first and the outer assignment runs last.
   */
  private int uiState = 0;
  private boolean fromLogin = false;
  /**
   * Picks the dialog variants: 3, the default, gives the standard or landscape phone dialog, 2 the
   * pay popup, and any other value the plain popup. createView replaces it before any dialog is
   * built.
   */
  private int layoutType = 3;

  /**
   * 构造函数
   */
  public BindPhoneManager(Context context, Intent intent) {
    // The context must be an Activity, otherwise this cast throws ClassCastException.
    this.activity = ((Activity)context);
    this.intent = intent;
    sdkVersion = this.intent.getStringExtra("insdk_version");
    fromLogin = intent.getBooleanExtra("is_from_login", false);
    // Landscape is assumed when the intent carries no orientation extra.
    landscape = this.intent.getBooleanExtra("screen_orientation",true);
  }

  private void createPhoneDialog() {
    // For example, createView(2) yields the pay popup and createView(1) the plain popup; the
    // landscape flag only matters for type 3.
    if (landscape && layoutType == 3) {
      phoneDialog = new VerifyPhoneNumberDialogLandscape(activity, sdkVersion, intent, this);
    }else if(layoutType == 3){
      phoneDialog = new VerifyPhoneNumberDialog(activity, sdkVersion, intent, this);
    }else if(layoutType == 2){
      phoneDialog = new VerifyPhoneNumberDialogPayPopup(activity, sdkVersion, intent, this);
    }else{
      phoneDialog = new VerifyPhoneNumberDialogPopup(activity, sdkVersion, intent, this);
    }
    // Takes whatever progress view exists at call time, which is why createView builds progress
    // before calling this.
    phoneDialog.setVerifyProgress(progress);
    phoneDialog.setTipText(ResourceStrings.getString(StringKeys.bind_phone_comment2));
  }

  private void createSmsDialog() {
    // Only type 2 has a popup SMS variant; type 3, type 1 and every other value get the plain SMS
    // dialog.
    if(layoutType == 2){
      smsCodeDialog = new VerifySMSCodeDialogPopup(activity, sdkVersion, intent, this);
    }else{
      smsCodeDialog = new VerifySMSCodeDialog(activity, sdkVersion, intent, this);
    }
    smsCodeDialog.setVerifyProgress(progress);
  }

  /**
   * 创建主窗口
   */
  public final View createView(int type) {
    layoutType = type;
    mainLayout = new ResizeRelativeLayout(activity);
    mainLayout.setId(ViewId.MAIN_LAYOUT_ID.ordinal());
    mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    contentLayout = new LinearLayout(activity);
    contentLayout.setLayoutParams(contentLayoutParams);
    mainLayout.addView(contentLayout);

    // Added after the content layout, the progress view draws above the dialogs; it starts hidden
    // and is handed to each dialog.
    progress = new VerifyProgress(activity, this.sdkVersion);
    progress.setBackgroundDrawable(null);
    progress.hide();
    mainLayout.addView(progress);

    // Both dialogs are built up front so states 2 and 4 can swap them in, though those states
    // still rebuild one that is null.
    createPhoneDialog();
    createSmsDialog();

    // A hidden keyboard plus adjust-resize, so the window shrinks when the keyboard opens.
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    changeUiState(1, -1, null);

    return this.mainLayout;
  }

  /**
   * 根据不同状态切换布局
   */
  @Override
  public final void changeUiState(int newUiState, int actFlag, Map map) {
    // Runs for every state, so the keyboard closes whenever the screen changes.
    CommonUtils.hideSoftInput(activity);
    switch (newUiState) {
    case 1:
      changeUiState(2, -1, null);
      break;
    // Any unlisted state, including 6, changes nothing here but uiState.
    default:
      break;
    case 2:
    	if (phoneDialog == null) {
    		createPhoneDialog();
    	}
    	// Clearing the container first leaves exactly one dialog on screen.
    	contentLayout.removeAllViews();
    	contentLayout.addView(phoneDialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
  	  phoneDialog.show();
  	  break;
    case 3:
      if (phoneDialog != null) {
        phoneDialog.refresh();
      }
      break;
    case 4:
      if (smsCodeDialog == null) {
    	  createSmsDialog();
      }
      contentLayout.removeAllViews();
      contentLayout.addView(smsCodeDialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
  	  // The caller's map, for example the reply from the phone step, goes straight to the SMS
  	  // dialog.
  	  smsCodeDialog.show(map);
  	  break;
    case 5:
      if (smsCodeDialog != null)
        smsCodeDialog.refresh();
      break;
    case 7:
      // Stores false under the current user id key before reporting the error.
      PrefUtils.putBoolean(activity, UserSession.userId, false);

      ActivityInitInterface errorHost = (ActivityInitInterface)activity;
      String resultJson = null;
      // errno must be a numeric string, since Integer.valueOf throws NumberFormatException
      // otherwise; a null map falls back to errno 400 with a generic message.
      if (map != null)
        resultJson = CommonUtils.buildErrorJson(Integer.valueOf((String)map.get("errno")).intValue(), (String)map.get("errmsg"));
      else
        resultJson = CommonUtils.buildErrorJson(400, "http request exception");

      if (phoneDialog != null) {
        phoneDialog.hide();
      }
      if (smsCodeDialog != null) {
        smsCodeDialog.hide();
      }
      errorHost.execCallback(resultJson.toString());
      activity.finish();
      break;
    case 8:
      // If the head flag is set or the stored preference is true, the activity gets a null result;
      // otherwise it gets {"modify_headshot": fromLogin}, and a JSON failure also falls back to
      // null.
      boolean setHeadshot = AccountUtils.getHeadFlag(activity, UserSession.userId);
      boolean headshotModifiable = PrefUtils.getBoolean(activity, "gamecenter_sdk_plugin_key_refuse_modify_headshot");

      ActivityInitInterface closeHost = (ActivityInitInterface)activity;
      if ((setHeadshot) || (headshotModifiable)) {
        closeHost.execCallback(null);
      } else {
        JSONObject json = new JSONObject();
        try {
          json.put("modify_headshot", fromLogin);
          closeHost.execCallback(json.toString());
        } catch (JSONException e) {
          LogUtil.error("BindPhoneManager", "contruct modify headshot json object " + e.getLocalizedMessage());
          closeHost.execCallback(null);
        }
      }
      activity.finish();
    }

    this.uiState = newUiState;
  }

  /**
   * Only dialogs that already exist receive the listener, so this has effect only after createView
   * has built them.
   */
  public final void setDialogListener(DialogListener dialogListener) {
    if (phoneDialog != null) {
      phoneDialog.setDialogListener(dialogListener);
    }

    if (smsCodeDialog != null)
      smsCodeDialog.setDialogListener(dialogListener);
  }
}

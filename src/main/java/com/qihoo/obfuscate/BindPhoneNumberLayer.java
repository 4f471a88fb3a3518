/*
 * Runs the bind-phone flow as a module layer on a host activity. run stores the start intent and
 * activity and installs an ActivityControlDelegate on the activity through reflection. The static
 * helpers must run in order, since each reads fields the previous one set. initContentView builds
 * the fixed-width panel with title, back and close controls and makes it the content view.
 * initProgress adds the progress overlay to that root. initBindDialogs either stacks both
 * verification dialogs in one container and opens state 2, or, when a phone is already bound,
 * shows a toast and finishes. changeUiState then toggles dialog visibility, title and controls;
 * states 6, 7 and 8 deliver success, error or close results to the activity and finish it.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyPhoneNumberDialog;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifyProgress;
import com.qihoo.gamecenter.sdk.plugin.accountBind.view.VerifySMSCodeDialog;
import com.qihoo.gamecenter.sdk.plugin.component.ResizeRelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneNumberLayer
  implements com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorByUI, BindPhoneFlowHandler
{
  ResizeRelativeLayout rootLayout;
  LinearLayout dialogContainer;
  TextView titleView;
  ImageView backButton;
  LinearLayout backContainer;
  Activity activity;
  /**
   * Last state passed to changeUiState, exposed by getUiState.
   */
  private int uiState = 0;

  ThemeHelper themeHelper;
  VerifyPhoneNumberDialog phoneDialog;
  VerifySMSCodeDialog smsCodeDialog;
  VerifyProgress progress;

  /**
   * Read by CheckBindStateTask. When a bound phone is found and this is true, the bind UI opens at
   * once instead of through a delayed runnable.
   */
  boolean stopped = false;

  Intent intent;
  String sdkVersion;
  /**
   * Feeds the modify_headshot entry of the state 6 and state 8 results. State 8 also reads a
   * preference into a local of the same name, which does not change this field.
   */
  boolean headshotModifiable = false;

  /**
   * 以错误结果结束流程
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  static void notifyError(BindPhoneNumberLayer layer, String errno, String errmsg) {
    // Builds the map shape state 7 expects; errno must hold a numeric string because state 7
    // parses it with Integer.valueOf.
    Map resultMap = new HashMap();
    resultMap.put("errno", errno);
    resultMap.put("errmsg", errmsg);
    layer.changeUiState(7, -1, resultMap);
  }

  /**
   * The activity must implement ActivityInitInterface; the callback runs before finish.
   */
  final void finishWithResult(String json) {
    ((ActivityInitInterface)activity).execCallback(json);
    activity.finish();
  }

  /**
   * 创建标题栏与对话框容器，并设为 Activity 的内容
   */
  static void initContentView(BindPhoneNumberLayer layer) {
    layer.rootLayout = new ResizeRelativeLayout(layer.activity);
    layer.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    // The panel is centered in the full-window root at a fixed 320 dp width and content height.
    RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(layer.activity, 320.0F), LayoutParams.WRAP_CONTENT);
    panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    LinearLayout panel = new LinearLayout(layer.activity);
    panel.setLayoutParams(panelParams);
    panel.setOrientation(LinearLayout.VERTICAL);
    layer.themeHelper.setBackground(panel, -2080374753);
    layer.rootLayout.addView(panel);

    // The scroll view lets the content scroll when it is taller than the space left, for example
    // after the adjust-resize window shrinks for the keyboard.
    ScrollView scrollView = new ScrollView(layer.activity);
    scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    panel.addView(scrollView);

    RelativeLayout contentLayout = new RelativeLayout(layer.activity);
    contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    int padding = CommonUtils.dipToPx(layer.activity, 15.0F);
    // 15 dp on the sides and bottom, 10 dp on top.
    contentLayout.setPadding(padding, CommonUtils.dipToPx(layer.activity, 10.0F), padding, padding);
    scrollView.addView(contentLayout);

    RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(layer.activity, 28.0F), CommonUtils.dipToPx(layer.activity, 28.0F));
    backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    backParams.leftMargin = CommonUtils.dipToPx(layer.activity, 5.0F);
    backParams.topMargin = CommonUtils.dipToPx(layer.activity, 5.0F);
    // A 28 dp square at the top left, hidden until state 4 shows it.
    layer.backButton = new ImageView(layer.activity);
    layer.backButton.setLayoutParams(backParams);
    layer.backButton.setScaleType(ImageView.ScaleType.FIT_XY);
    layer.backButton.setVisibility(View.GONE);
    layer.themeHelper.setStateImages(layer.backButton, 67108939, 67108940, 0);
    contentLayout.addView(layer.backButton);

    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    closeParams.rightMargin = CommonUtils.dipToPx(layer.activity, 4.0F);
    // Holds the close icon at the top right and routes clicks to CloseClickListener; state 4 hides
    // it and state 2 shows it again.
    layer.backContainer = new LinearLayout(layer.activity);
    layer.backContainer.setLayoutParams(closeParams);
    layer.backContainer.setPadding(CommonUtils.dipToPx(layer.activity, 4.0F), CommonUtils.dipToPx(layer.activity, 4.0F), CommonUtils.dipToPx(layer.activity, 4.0F), CommonUtils.dipToPx(layer.activity, 4.0F));
    layer.backContainer.setOnClickListener(new CloseClickListener(layer));
    contentLayout.addView(layer.backContainer);

    ImageView closeIcon = new ImageView(layer.activity);
    closeIcon.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
    Drawable normalDrawable = layer.themeHelper.getDrawable(67108875);
    Drawable pressedDrawable = layer.themeHelper.getDrawable(67108876);
    ThemeHelper.setStateDrawables(closeIcon, normalDrawable, pressedDrawable, null);
    layer.backContainer.addView(closeIcon);

    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    titleParams.addRule(RelativeLayout.ALIGN_TOP, -1);
    titleParams.bottomMargin = CommonUtils.dipToPx(layer.activity, 15.0F);
    layer.titleView = new TextView(layer.activity);
    // The title needs this id because the dialog container is placed BELOW it by that id.
    layer.titleView.setId(ViewId.BIND_PHONE_DIALOG_TITLE_ID.ordinal());
    layer.titleView.setLayoutParams(titleParams);
    layer.titleView.setTextColor(-33002);
    layer.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
    layer.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    contentLayout.addView(layer.titleView);

    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    containerParams.addRule(RelativeLayout.BELOW, ViewId.BIND_PHONE_DIALOG_TITLE_ID.ordinal());
    // Both dialogs live in this one vertical container, and states switch between them by
    // visibility rather than by swapping views.
    layer.dialogContainer = new LinearLayout(layer.activity);
    layer.dialogContainer.setId(ViewId.BIND_PHONE_DIALOG_CONTENT_ID.ordinal());
    layer.dialogContainer.setOrientation(LinearLayout.VERTICAL);
    layer.dialogContainer.setLayoutParams(containerParams);
    contentLayout.addView(layer.dialogContainer);
    // Runs last, so the whole tree is built before it becomes the activity's content.
    layer.activity.setContentView(layer.rootLayout);
  }

  static void initProgress(BindPhoneNumberLayer layer) {
    // Needs rootLayout from initContentView; added after the panel, the progress view draws above
    // it.
    layer.progress = new VerifyProgress(layer.activity, layer.sdkVersion);
    layer.progress.hide();
    layer.rootLayout.addView(layer.progress);
  }

  /**
   * 未绑定时创建验证对话框，已绑定时提示并结束
   */
  static void initBindDialogs(BindPhoneNumberLayer layer) {
    // Clearing first keeps repeated calls from stacking dialogs.
    layer.dialogContainer.removeAllViews();
    String boundPhone = UserSession.boundPhone;
    // A null or empty bound number means nothing is bound yet, so the dialogs are built; otherwise
    // the flow ends at once.
    if (TextUtils.isEmpty(boundPhone)) {
      layer.phoneDialog = new VerifyPhoneNumberDialog(layer.activity, layer.sdkVersion, layer.intent, layer);
      layer.phoneDialog.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      // Only the phone dialog gets a listener here.
      layer.phoneDialog.setDialogListener(new PhoneDialogListener(layer));
      layer.phoneDialog.setVerifyProgress(layer.progress);
      layer.dialogContainer.addView(layer.phoneDialog);
      SecurityStatManager.getInstance(layer.activity).addStatParam("60", "1");

      // The SMS dialog is added hidden below the phone dialog and waits for state 4.
      layer.smsCodeDialog = new VerifySMSCodeDialog(layer.activity, layer.sdkVersion, layer.intent, layer);
      layer.smsCodeDialog.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      layer.smsCodeDialog.setVerifyProgress(layer.progress);
      layer.smsCodeDialog.hide();
      layer.dialogContainer.addView(layer.smsCodeDialog);
      // Requires every view from initContentView, since state 2 touches the title, both back
      // controls and both dialogs.
      layer.changeUiState(2, -1, null);
      // Hides the keyboard and resizes the window when it opens.
      layer.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    } else {
      // The long toast tells the user the phone is already bound and how to unbind, then the
      // activity receives a null result.
      String tip = "您已绑定手机" + boundPhone
          + "，如需解绑请在电脑上登录360个人中心进行操作。";
      ToastUtil.showToast(layer.activity, tip, Toast.LENGTH_LONG, Gravity.CENTER);
      layer.finishWithResult(null);
    }
  }

  public final void showBindPhoneUi()
  {
    // Same effect as state 2: phone step visible, back button gone, close control shown.
    changeUiState(2, -1, null);
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
@Override
  public final void changeUiState(int newUiState, int actFlag, Map resultMap) {
	LogUtil.debug("BindPhoneNumberLayer", "changeTo --> newUiState = " + newUiState);
	switch (newUiState) {
	    case 1:
	      // Uses GONE directly rather than hide(), so neither dialog shows while
	      // CheckBindStateTask runs; its result later calls back into this layer.
	      smsCodeDialog.setVisibility(View.GONE);
	      phoneDialog.setVisibility(View.GONE);

	      AsyncTask task = new CheckBindStateTask(this);
	      task.execute(new Void[0]);
	      break;
	    case 2:
		  // The phone step hides the SMS dialog and swaps the back button for the close control,
		  // then sets the title before showing the phone dialog.
		  smsCodeDialog.hide();
	      backButton.setVisibility(View.GONE);
	      backContainer.setVisibility(View.VISIBLE);
	      titleView.setText(PluginStrings.getString(PluginStringKeys.verify_bind_phone_title));
	      phoneDialog.show();
	      break;
	    case 3:
	      phoneDialog.refresh();
	      break;
	    case 4:
	      // The SMS step attaches a fresh BackClickListener each time and hands resultMap to the
	      // SMS dialog.
	      phoneDialog.hide();

	      backContainer.setVisibility(View.GONE);
	      titleView.setText(PluginStrings.getString(PluginStringKeys.verify_sms_code_title));
	      backButton.setOnClickListener(new BackClickListener(this));
	      backButton.setVisibility(View.VISIBLE);
	      smsCodeDialog.show(resultMap);
	      break;
	    case 5:
	      smsCodeDialog.refresh();
	      break;
	    case 6:
	      // Stores true under the current user id key on success.
	      PrefUtils.putBoolean(activity, UserSession.userId, true);

	      smsCodeDialog.hide();

	      ActivityInitInterface successHost = (ActivityInitInterface)activity;
	      JSONObject json = new JSONObject();
	      try {
	        json.put("errno", "0");
	        json.put("errmsg", "OK");

	        // actFlag 0 marks an already-bound account: reason "already", plus modify_headshot
	        // true when the field headshotModifiable is set and the stored head flag is false. Any
	        // other actFlag gives {"errno":"0","errmsg":"OK","reason":"success"}.
	        if (actFlag == 0) {
	          json.put("reason", "already");

	          if ((headshotModifiable) && (!AccountUtils.getHeadFlag(activity, UserSession.userId))) {
	            json.put("modify_headshot", true);
	          }
	        } else {
	          json.put("reason", "success");
	        }
	      } catch (JSONException e) {
	        // A JSON failure is only printed; the callback still gets whatever entries were added
	        // before it.
	        e.printStackTrace();
	      }
	      successHost.execCallback(json.toString());
	      activity.finish();
	      break;
	    case 7:
	      PrefUtils.putBoolean(activity, UserSession.userId, false);

	      ActivityInitInterface errorHost = (ActivityInitInterface)activity;
	      String resultJson = "";
	      // As in notifyError, errno must be numeric; a null map gives errno 400 with a generic
	      // message.
	      if (resultMap != null) {
	        resultJson = CommonUtils.buildErrorJson(Integer.valueOf((String)resultMap.get("errno")).intValue(), (String)resultMap.get("errmsg"));
	      }
	      else {
	        resultJson = CommonUtils.buildErrorJson(400, "http request exception");
	      }

	      phoneDialog.hide();
	      smsCodeDialog.hide();
	      errorHost.execCallback(resultJson.toString());
	      activity.finish();
	      break;
	    case 8:
	      // A set head flag or a true stored preference yields a null result. Otherwise the result
	      // carries modify_headshot, falling back to null if the JSON cannot be built.
	      boolean setHeadshot = AccountUtils.getHeadFlag(activity, UserSession.userId);
	      boolean headshotModifiable = PrefUtils.getBoolean(activity, "gamecenter_sdk_plugin_key_refuse_modify_headshot");

	      ActivityInitInterface closeHost = (ActivityInitInterface)activity;
	      if ((setHeadshot) || (headshotModifiable)) {
	        closeHost.execCallback(null);
	      } else {
	        JSONObject headshotJson = new JSONObject();
	        try {
	          // Uses this.headshotModifiable, the field, not the local read above.
	          headshotJson.put("modify_headshot", this.headshotModifiable);
	          closeHost.execCallback(headshotJson.toString());
	        } catch (JSONException e) {
	          LogUtil.error("BindPhoneNumberLayer", "contruct modify headshot json object " + e.getLocalizedMessage());
	          closeHost.execCallback(null);
	        }
	      }

	      activity.finish();
	    }

	    // A state with no case, for example 0, only updates uiState.
	    this.uiState = newUiState;
  }

  public final int getUiState()
  {
    return this.uiState;
  }

  @Override
  public void run(ActivityControlInterface firstLayer, int moduleCode, Intent startIntent)
  {
    // The start intent is kept for the dialogs that initBindDialogs builds.
    intent = startIntent;
    activity = ((Activity)firstLayer);

    try {
      // getDeclaredMethod finds only a method declared on the activity's own class, not an
      // inherited one.
      Method m = activity.getClass().getDeclaredMethod("setActivityControl", new Class[] { ActivityControlInterface.class });
      m.invoke(activity, new Object[] { new ActivityControlDelegate(this, (ActivityControlInterface)activity) });
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    LogUtil.debug("BindPhoneNumberLayer", "转移控制权");
  }
}

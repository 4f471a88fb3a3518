/*
 * Builds and runs an account-login panel: a RelativeLayout with name, password and captcha fields,
 * register and login buttons, a phone-tip row, and a drop-down list of past accounts that is
 * placed in a separate parent layout. The constructor only stores its inputs. The host must call
 * setMainLayoutParent, setManualLoginProgress and setAccountList before the static initView and
 * initInputState, because those read mainLayout, loginProgress and accountHistory without null
 * checks. Listener and runnable classes reach the private state through the many static methods
 * that take the dialog as their first argument. A login gathers the trimmed name, the hashed
 * password, the captcha and the verify token into a LoginInfo, marks any earlier task cancelled
 * and passes the info to LoginConfig. handleLoginResult then maps the server errno to history
 * updates, saved preferences, finishing the activity, or an error toast.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.res.drawable.GSDrawable;
import com.qihoo.obfuscate.SecurityVerifier;
import com.qihoo.obfuscate.StringResources;
import com.qihoo.obfuscate.StringId;
import com.qihoo.obfuscate.LoginConfig;
import com.qihoo.obfuscate.LoginInfo;
import com.qihoo.obfuscate.LoginTask;
import com.qihoo.obfuscate.PhoneLoginListener;
import com.qihoo.obfuscate.PhoneNumberChecker;
import com.qihoo.obfuscate.PhoneInfoCallback;
import com.qihoo.obfuscate.AccountListAdapter;
import com.qihoo.obfuscate.LoginResultCallback;
import com.qihoo.obfuscate.DropDownListener;
import com.qihoo.obfuscate.ViewId;
import com.qihoo.obfuscate.CaptchaListener;
import com.qihoo.obfuscate.LogoTouchListener;
import com.qihoo.obfuscate.NameTextWatcher;
import com.qihoo.obfuscate.ClearNameClickListener;
import com.qihoo.obfuscate.PwdTextWatcher;
import com.qihoo.obfuscate.NameFocusListener;
import com.qihoo.obfuscate.PwdFocusListener;
import com.qihoo.obfuscate.SecurityCodeFocusListener;
import com.qihoo.obfuscate.LoginTaskCallback;
import com.qihoo.obfuscate.ErrorToastRunnable;
import com.qihoo.obfuscate.DeleteAccountRunnable;
import com.qihoo.obfuscate.KeyListenerImpl;
import com.qihoo.obfuscate.PhoneCheckCallback;
import com.qihoo.obfuscate.DropDownListenerImpl;
import com.qihoo.obfuscate.DialogClickListener;
import com.qihoo.obfuscate.EditorActionListenerImpl;
import com.qihoo.obfuscate.DropDownItemClickListener;
import com.qihoo.obfuscate.PhoneInfoCallbackImpl;
import com.qihoo.obfuscate.PhoneLoginListenerImpl;
import com.qihoo.obfuscate.ShowDropDownRunnable;
import com.qihoo.obfuscate.AccountRecord;
import com.qihoo.obfuscate.AccountHistory;
import com.qihoo.obfuscate.LoginCallback;
import com.qihoo.obfuscate.BindAccountHelper;
import com.qihoo.obfuscate.RegisterCheckListener;
import com.qihoo.obfuscate.ResourceLoader;
import com.qihoo.obfuscate.SecurityVerifyListener;
import com.qihoo.obfuscate.PhoneInfoTask;
import com.qihoo.obfuscate.Logger;
import com.qihoo.obfuscate.PrefUtils;
import com.qihoo.obfuscate.Hasher;
import com.qihoo.obfuscate.UiUtils;
import com.qihoo.obfuscate.UserSession;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements RegisterCheckListener, so the result of the phone-number check started by
 * startRegister comes back through onRegisterCheck.
 */
public class LoginInputDialog extends RelativeLayout implements RegisterCheckListener {
    private ImageView mLogoImg;
    private ImageView accountDropDownButton;
    private ImageView mSecurityCodeBitmap;
    private ImageView clearNameImg;
    private ImageView clearPwdImg;
    private ImageView mForgetPwdButton;
    private LinearLayout mHeadLayout;
    private RelativeLayout mMainInputLayout;
    private RelativeLayout mSecurityCodeMainLayout;
    private RelativeLayout mButtonLayout;
    private LinearLayout dropDownLayout;
    private LinearLayout mSecurityCodeBitmapLayout;
    private RelativeLayout.LayoutParams clearNameParams;
    private Button mRegisterButton;
    private Button mLoginButton;
    private ManualLoginProgress loginProgress;
    private RelativeLayout mainLayout;
    /**
     * Copy of the pressed2Login flag from the latest doLogin. handleLoginResult binds the account
     * after a successful login only while this is true.
     */
    private boolean loginPressed;
    /**
     * Set by fetchPhoneInfo just before the phone-info task starts, and read back through
     * getStartTime.
     */
    private long startTime;
    private ImageView phoneInfoImg;
    private TextView phoneInfoTip;
    /**
     * The LoginTaskCallback of the newest login. cancelPreviousLogin sets its cancelled flag but
     * leaves the reference in place, so the field keeps pointing at the last task.
     */
    private LoginTaskCallback currentTask;
    /**
     * Assigned only in setAccountList. initView (through fillDropDownData), initInputState,
     * canSdkAutoLogin and doLogin all dereference it without a null check.
     */
    private AccountHistory accountHistory;
    private ListView mDropDownList;
    private AccountListAdapter mAdapter;
    private RelativeLayout mContentLayout;
    private TextView mInputErrorTip;
    private TextView mInputNameTip;
    private TextView mInputPwsTip;
    private TextView mForgetPwsTipText;
    private TextView mSecurityCodeTip;
    private TextView mSecurityCodeHint;
    private EditText mInputNameTxt;
    private EditText mInputPwsTxt;
    private EditText mSecurityCodeTxt;
    /**
     * Chooses which field onDialogShown focuses: 1 is the name, 2 the password and 3 the captcha.
     * Any other value leaves focus where it is.
     */
    private int focusIndex = 1;
    private boolean isDropDownLayoutShow = false;
    /**
     * Set to true by initInputState and clearAccountName. doLogin shows the progress view when
     * this is false, and passes its negation to LoginConfig.login. On success the typed password
     * is stored with the account only while it is true.
     */
    private boolean isFillAccount = true;
    /**
     * getPassword returns null until this is true. fillInputFields and markPasswordEdited set it,
     * and nothing shown here clears it.
     */
    private boolean pwdEdit = false;
    /**
     * Sent with the login only when the captcha field is also non-empty; doLogin needs both
     * values.
     */
    private String verifyToken = null;
    private SecurityVerifyListener captchaListener = new CaptchaListener(this);
    private View.OnKeyListener keyListener = new KeyListenerImpl(this);
    private DropDownListener mDropDownListener = new DropDownListenerImpl(this);
    private boolean mClearPwdClicked = false;
    private View.OnClickListener mClickListener = new DialogClickListener(this);
    private TextView.OnEditorActionListener mEditorActionListener = new EditorActionListenerImpl(this);
    /**
     * Name and time recorded on errno 5007. They are read back through getErrorDialogName and
     * getErrorDialogTimestamp.
     */
    private String mErrorDialogName = null;
    private long mErrorDialogTimestamp = 0;
    /**
     * Handler bound to the thread that builds the view. setAccountList uses it to delay
     * showDropDownTask.
     */
    private Handler mHandler = new Handler();
    private Runnable showDropDownTask = new ShowDropDownRunnable(this);
    /**
     * Cleared at the start of every handleLoginResult. It is filled only when the login step is
     * "5" and the errno is non-zero, in the form errmsg(errno).
     */
    private String errorMsg = "";
    private Activity mActivity;
    private String appId;
    private Intent intent;
    private LoginConfig mLoginConfig;
    private LoginCallback mLoginCallback;
    private ResourceLoader resourceLoader;
    private PhoneInfoCallback mPhoneInfoCallback;
    private PhoneLoginListener mPhoneLoginCallback;

    /**
     * Creates no child views. Construction stores the inputs, creates the ResourceLoader used by
     * every later getDrawable call, fixes the panel width at 320dp, and builds the two phone
     * callbacks that wrap this instance.
     */
    public LoginInputDialog(Activity activity, String appId, Intent intent, LoginConfig loginConfig, LoginCallback loginCallback) {
        super(activity);
        this.mActivity = activity;
        this.appId = appId;
        this.intent = intent;
        this.mLoginConfig = loginConfig;
        this.mLoginCallback = loginCallback;

        resourceLoader = ResourceLoader.create(mActivity);

        LayoutParams mainParams = new LayoutParams(UiUtils.dp(mActivity, 320), LayoutParams.WRAP_CONTENT);

        this.setLayoutParams(mainParams);

        mPhoneInfoCallback = new PhoneInfoCallbackImpl(this);
        mPhoneLoginCallback = new PhoneLoginListenerImpl(this);
    }

    /**
     * The static members from here on take the dialog as an argument so that separate listener,
     * watcher and runnable classes can read and change its private fields and call its private
     * methods.
     */
    public static AccountListAdapter getAdapter(LoginInputDialog dialog) {
        return dialog.mAdapter;
    }

    public static Context getDialogContext(LoginInputDialog dialog) {
        return dialog.mContext;
    }

    public static long getStartTime(LoginInputDialog dialog) {
        return dialog.startTime;
    }

    /**
     * Builds the whole view tree on the given dialog. The content layout holds, top to bottom, the
     * header with the logo, the main input block (error tip, name row, password row), the captcha
     * block, the button row and the phone-tip row. It runs its final steps against mainLayout,
     * mAdapter and accountHistory, so the parent layout and the account list must already be set.
     */
    public static void initView(LoginInputDialog dialog) {
        Activity activity = dialog.mActivity;
        ResourceLoader loader = dialog.resourceLoader;

        dialog.mContentLayout = new RelativeLayout(activity);
        // The content card draws its own background and sits 8dp below the top of the panel.
        dialog.mContentLayout.setBackgroundDrawable(loader.getDrawable(-2080374753));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtils.dp(activity, 8);
        dialog.mContentLayout.setLayoutParams(params);
        dialog.addView(dialog.mContentLayout);

        // 更新登录框的布局样式
        dialog.setPadding(0, UiUtils.dp(activity, 10), 0, UiUtils.dp(activity, 15));

        int padding = UiUtils.dp(activity, 10);
        dialog.mContentLayout.setPadding(padding, padding, padding, padding);
        // Taps on empty space in the card go to the same shared click listener that the buttons,
        // clear-password icon, drop-down button and captcha areas use. That listener tells them
        // apart by the view it is given.
        dialog.mContentLayout.setOnClickListener(dialog.mClickListener);

        // header
        dialog.mHeadLayout = new LinearLayout(activity);
        dialog.mHeadLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dialog.mHeadLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.mContentLayout.addView(dialog.mHeadLayout);
        int logoMargin = UiUtils.dp(activity, 12);

        // logo
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(UiUtils.dp(activity, 120), UiUtils.dp(activity, 15));
        // The logo is a fixed 120x15dp, stretched with FIT_XY, with 12dp above and below.
        logoParams.topMargin = logoMargin;
        logoParams.bottomMargin = logoMargin;
        dialog.mLogoImg = new ImageView(activity);
        dialog.mLogoImg.setLayoutParams(logoParams);
        dialog.mLogoImg.setScaleType(ImageView.ScaleType.FIT_XY);
        dialog.mLogoImg.setImageDrawable(loader.getDrawable(67108896));
        dialog.mHeadLayout.addView(dialog.mLogoImg);
        dialog.mLogoImg.setOnTouchListener(new LogoTouchListener(dialog));

        // main layout
        int m = UiUtils.dp(activity, 8);
        // The main input block gets 8dp side margins, 28dp on top and 10dp below. Its id lets the
        // captcha block anchor BELOW it.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = m;
        params.rightMargin = m;
        params.topMargin = UiUtils.dp(activity, 28);
        params.bottomMargin = UiUtils.dp(activity, 10);
        dialog.mMainInputLayout = new RelativeLayout(activity);
        // The ids come from ViewId ordinals. RelativeLayout rules such as BELOW, RIGHT_OF and
        // ALIGN_RIGHT resolve siblings by these ids, so each id must stay distinct within its
        // parent.
        dialog.mMainInputLayout.setId(ViewId.MAIN_INPUT_LAYOUT_ID.ordinal());
        dialog.mMainInputLayout.setLayoutParams(params);
        dialog.mContentLayout.addView(dialog.mMainInputLayout);

        // input error tip
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The red error tip sits above the name row.
        params.leftMargin = m;
        dialog.mInputErrorTip = new TextView(activity);
        dialog.mInputErrorTip.setBackgroundDrawable(loader.getDrawable(-2080374701));
        dialog.mInputErrorTip.setId(ViewId.INPUT_TIP_ID.ordinal());
        dialog.mInputErrorTip.setPadding(4, 0, 4, 0);
        dialog.mInputErrorTip.setLayoutParams(params);
        dialog.mInputErrorTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        dialog.mInputErrorTip.setTextColor(0xffea8372);
        dialog.mInputErrorTip.setText(StringResources.get(StringId.pay_login_name_or_pwd_error));
        dialog.mInputErrorTip.setGravity(Gravity.CENTER);
        // INVISIBLE keeps the tip's height in the layout, so showing it later does not push the
        // name row, which is anchored BELOW it, down.
        dialog.mInputErrorTip.setVisibility(View.INVISIBLE);
        dialog.mMainInputLayout.addView(dialog.mInputErrorTip);

        // input name layout
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(activity, 44));
        // Each 44dp input row is a RelativeLayout: a fixed label on the left and an EditText
        // RIGHT_OF it that takes the remaining width.
        params.leftMargin = m;
        params.rightMargin = m;
        params.addRule(RelativeLayout.BELOW, ViewId.INPUT_TIP_ID.ordinal());
        RelativeLayout inputNameLayout = new RelativeLayout(activity);
        inputNameLayout.setId(ViewId.INPUT_NAME_LAYOUT_ID.ordinal());
        inputNameLayout.setLayoutParams(params);
        inputNameLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputNameLayout.setBackgroundDrawable(loader.getDrawable(-2046820326));
        dialog.mMainInputLayout.addView(inputNameLayout);

        // name tip
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label's id is what the name EditText anchors RIGHT_OF.
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        dialog.mInputNameTip = new TextView(activity);
        dialog.mInputNameTip.setId(ViewId.INPUT_NAME_TIP_ID.ordinal());
        dialog.mInputNameTip.setLayoutParams(lp);
        dialog.mInputNameTip.setPadding(UiUtils.dp(activity, 4), 0, 0, 0);
        dialog.mInputNameTip.setGravity(Gravity.CENTER_VERTICAL);
        dialog.mInputNameTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dialog.mInputNameTip.setTextColor(Color.BLACK);
        dialog.mInputNameTip.setText(StringResources.get(StringId.pay_login_user_name_tip));
        inputNameLayout.addView(dialog.mInputNameTip);

        // name edit
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The EditText gets its own id so that the drop-down button and the clear icon can align
        // to its right edge.
        lp.addRule(RelativeLayout.RIGHT_OF, ViewId.INPUT_NAME_TIP_ID.ordinal());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        dialog.mInputNameTxt = new EditText(activity);
        dialog.mInputNameTxt.setId(ViewId.INPUT_NAME_TXT_ID.ordinal());
        dialog.mInputNameTxt.setLayoutParams(lp);
        dialog.mInputNameTxt.setBackgroundColor(Color.TRANSPARENT);
        dialog.mInputNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The 33dp right padding keeps typed text from running under the clear icon.
        // onNameFocusChanged later switches this padding between 68, 48, 33 and 18dp, depending on
        // focus and on whether any saved accounts exist.
        dialog.mInputNameTxt.setPadding(UiUtils.dp(activity, 10), 0, UiUtils.dp(activity, 33), 0);
        dialog.mInputNameTxt.setGravity(Gravity.CENTER_VERTICAL);
        dialog.mInputNameTxt.setSingleLine();
        dialog.mInputNameTxt.setHintTextColor(Color.LTGRAY);
        dialog.mInputNameTxt.setHint(StringResources.get(StringId.pay_login_user_name_hint_tip));
        // NEXT moves the keyboard's action to the password field. setImeOptionsFor sets the same
        // value again later.
        dialog.mInputNameTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        dialog.mInputNameTxt.addTextChangedListener(new NameTextWatcher(dialog));
        // Asks for the soft keyboard on the name field as soon as the panel is built.
        UiUtils.showKeyboard(activity, dialog.mInputNameTxt);
        // One key listener is shared by all three EditTexts.
        dialog.mInputNameTxt.setOnKeyListener(dialog.keyListener);
        inputNameLayout.addView(dialog.mInputNameTxt);

        // 下拉控件
        RelativeLayout.LayoutParams dropDownButtonParams = new RelativeLayout.LayoutParams(UiUtils.dp(activity, 38), LayoutParams.MATCH_PARENT);
        // The 38dp drop-down button overlays the right end of the name EditText rather than taking
        // layout space of its own, so the EditText's right padding must leave room for it.
        dropDownButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewId.INPUT_NAME_TXT_ID.ordinal());
        dropDownButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Extra 2dp right and 4dp bottom margins apply only on MDPI screens.
        if (GSDrawable.getInstance().isMDPI()) {
            dropDownButtonParams.rightMargin = UiUtils.dp(activity, 2);
            dropDownButtonParams.bottomMargin = UiUtils.dp(activity, 4);
        }
        // The button's icon is not set here. updateDropDownVisibility assigns its normal and
        // pressed backgrounds, choosing between two pairs depending on whether the list is open.
        dialog.accountDropDownButton = new ImageView(activity);
        dialog.accountDropDownButton.setId(ViewId.DROP_DOWN_VIEW_ID.ordinal());
        dialog.accountDropDownButton.setLayoutParams(dropDownButtonParams);
        dialog.accountDropDownButton.setClickable(true);
        dialog.accountDropDownButton.setOnClickListener(dialog.mClickListener);
        inputNameLayout.addView(dialog.accountDropDownButton);
        dialog.updateDropDownVisibility(false);

        // 清除按钮
        int clearIconPadding = UiUtils.dp(activity, 8);
        // The clear-name params are kept in a field because initInputState moves the same object
        // to a 40dp right margin when saved accounts exist. That places the icon beside the
        // drop-down button instead of under it.
        dialog.clearNameParams = new RelativeLayout.LayoutParams(UiUtils.dp(activity, 34), UiUtils.dp(activity, 34));
        dialog.clearNameParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewId.INPUT_NAME_TXT_ID.ordinal());
        dialog.clearNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dialog.clearNameParams.rightMargin = UiUtils.dp(activity, 4);
        dialog.clearNameImg = new ImageView(activity);
        // The icon starts GONE. Focus and text changes decide when it appears.
        loader.setIcon(dialog.clearNameImg, 67108877);
        dialog.clearNameImg.setVisibility(View.GONE);
        dialog.clearNameImg.setLayoutParams(dialog.clearNameParams);
        dialog.clearNameImg.setOnClickListener(new ClearNameClickListener(dialog));
        // 8dp padding inside the 34dp square leaves an 18dp icon with a larger touch area.
        dialog.clearNameImg.setPadding(clearIconPadding, clearIconPadding, clearIconPadding, clearIconPadding);
        inputNameLayout.addView(dialog.clearNameImg);

        // input password layout
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(activity, 44));
        // The password row repeats the name row's layout, with an extra 8dp above and below and
        // anchored BELOW the name row.
        params.leftMargin = m;
        params.rightMargin = m;
        params.topMargin = m;
        params.bottomMargin = m;
        params.addRule(RelativeLayout.BELOW, ViewId.INPUT_NAME_LAYOUT_ID.ordinal());
        RelativeLayout inputPwsLayout = new RelativeLayout(activity);
        inputPwsLayout.setLayoutParams(params);
        inputPwsLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputPwsLayout.setBackgroundDrawable(loader.getDrawable(-2046820326));
        dialog.mMainInputLayout.addView(inputPwsLayout);

        // password title
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        dialog.mInputPwsTip = new TextView(activity);
        // The password label carries INPUT_PWS_LAYOUT_ID, and the password EditText anchors
        // RIGHT_OF that id.
        dialog.mInputPwsTip.setId(ViewId.INPUT_PWS_LAYOUT_ID.ordinal());
        dialog.mInputPwsTip.setLayoutParams(lp);
        dialog.mInputPwsTip.setPadding(UiUtils.dp(activity, 4), 0, 0, 0);
        dialog.mInputPwsTip.setGravity(Gravity.CENTER_VERTICAL);
        dialog.mInputPwsTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dialog.mInputPwsTip.setTextColor(Color.BLACK);
        dialog.mInputPwsTip.setText(StringResources.get(StringId.pay_login_user_pwd_tip));
        inputPwsLayout.addView(dialog.mInputPwsTip);

        // input password
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, ViewId.INPUT_PWS_LAYOUT_ID.ordinal());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        dialog.mInputPwsTxt = new EditText(activity);
        dialog.mInputPwsTxt.setLayoutParams(lp);
        dialog.mInputPwsTxt.setBackgroundColor(Color.TRANSPARENT);
        dialog.mInputPwsTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dialog.mInputPwsTxt.setGravity(Gravity.CENTER_VERTICAL);
        dialog.mInputPwsTxt.setSingleLine();
        dialog.mInputPwsTxt.setHintTextColor(Color.LTGRAY);
        // TEXT_VARIATION_PASSWORD masks the characters as they are typed.
        dialog.mInputPwsTxt.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.mInputPwsTxt.setHint(StringResources.get(StringId.pay_login_user_pwd_hint_tip));
        dialog.mInputPwsTxt.setOnKeyListener(dialog.keyListener);
        dialog.mInputPwsTxt.setPadding(UiUtils.dp(activity, 10), 0, UiUtils.dp(activity, 33), 0);
        // DONE with the shared editor-action listener lets the keyboard's action key act on the
        // form. setImeOptionsFor changes this to NEXT once the captcha row is in use.
        dialog.mInputPwsTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dialog.mInputPwsTxt.setOnEditorActionListener(dialog.mEditorActionListener);
        dialog.mInputPwsTxt.addTextChangedListener(new PwdTextWatcher(dialog));
        inputPwsLayout.addView(dialog.mInputPwsTxt);

        // 清除密码按钮
        RelativeLayout.LayoutParams clearPwdParams = new RelativeLayout.LayoutParams(UiUtils.dp(activity, 34), UiUtils.dp(activity, 34));
        // Unlike the clear-name icon, this one is pinned to the row's right edge, since the
        // password row has no drop-down button.
        clearPwdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearPwdParams.addRule(RelativeLayout.CENTER_VERTICAL);
        clearPwdParams.rightMargin = UiUtils.dp(activity, 4);
        dialog.clearPwdImg = new ImageView(activity);
        dialog.clearPwdImg.setLayoutParams(clearPwdParams);
        dialog.clearPwdImg.setImageDrawable(loader.getDrawable(67108877));
        dialog.clearPwdImg.setOnClickListener(dialog.mClickListener);
        dialog.clearPwdImg.setVisibility(View.GONE);
        dialog.clearPwdImg.setPadding(clearIconPadding, clearIconPadding, clearIconPadding, clearIconPadding);
        inputPwsLayout.addView(dialog.clearPwdImg);

        dialog.mInputNameTxt.setOnFocusChangeListener(new NameFocusListener(dialog));
        dialog.mInputPwsTxt.setOnFocusChangeListener(new PwdFocusListener(dialog));

        // security code layout
        m = UiUtils.dp(activity, 8);
        // The captcha block sits BELOW the main input block with 16dp side margins. initInputState
        // hides it, and errno 5010 shows it.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ViewId.MAIN_INPUT_LAYOUT_ID.ordinal());
        params.leftMargin = m * 2;
        params.rightMargin = m * 2;
        params.bottomMargin = UiUtils.dp(activity, 10);
        dialog.mSecurityCodeMainLayout = new RelativeLayout(activity);
        dialog.mSecurityCodeMainLayout.setId(ViewId.SECURITY_CODE_MAIN_LAYOUT_ID.ordinal());
        dialog.mSecurityCodeMainLayout.setLayoutParams(params);
        dialog.mContentLayout.addView(dialog.mSecurityCodeMainLayout);

        RelativeLayout securityCodeLayout = new RelativeLayout(activity);
        securityCodeLayout.setId(ViewId.SECURITY_CODE_LAYOUT_ID.ordinal());
        // The captcha input has a fixed 149dp width. The image column anchored RIGHT_OF it takes
        // the rest of the row.
        securityCodeLayout.setLayoutParams(new RelativeLayout.LayoutParams(UiUtils.dp(activity, 149), UiUtils.dp(activity, 44)));
        securityCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
        securityCodeLayout.setBackgroundDrawable(loader.getDrawable(-2046820326));
        dialog.mSecurityCodeMainLayout.addView(securityCodeLayout);

        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        dialog.mSecurityCodeTip = new TextView(activity);
        dialog.mSecurityCodeTip.setId(ViewId.SECURITY_CODE_TIP_ID.ordinal());
        dialog.mSecurityCodeTip.setLayoutParams(lp);
        dialog.mSecurityCodeTip.setPadding(UiUtils.dp(activity, 4), 0, 0, 0);
        dialog.mSecurityCodeTip.setGravity(Gravity.CENTER_VERTICAL);
        dialog.mSecurityCodeTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        dialog.mSecurityCodeTip.setTextColor(Color.BLACK);
        dialog.mSecurityCodeTip.setText(StringResources.get(StringId.pay_security_code_tip));
        securityCodeLayout.addView(dialog.mSecurityCodeTip);

        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, ViewId.SECURITY_CODE_TIP_ID.ordinal());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        dialog.mSecurityCodeTxt = new EditText(activity);
        dialog.mSecurityCodeTxt.setLayoutParams(lp);
        dialog.mSecurityCodeTxt.setBackgroundColor(Color.TRANSPARENT);
        dialog.mSecurityCodeTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        dialog.mSecurityCodeTxt.setPadding(UiUtils.dp(activity, 10), 0, UiUtils.dp(activity, 4), 0);
        dialog.mSecurityCodeTxt.setGravity(Gravity.CENTER_VERTICAL);
        dialog.mSecurityCodeTxt.setSingleLine();
        dialog.mSecurityCodeTxt.setHintTextColor(Color.LTGRAY);
        dialog.mSecurityCodeTxt.setHint(StringResources.get(StringId.pay_security_code_hint_tip));
        dialog.mSecurityCodeTxt.setOnKeyListener(dialog.keyListener);
        dialog.mSecurityCodeTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dialog.mSecurityCodeTxt.setOnEditorActionListener(dialog.mEditorActionListener);
        // LengthFilter(4) stops input at four characters, including pasted text.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        dialog.mSecurityCodeTxt.setFilters(filters);
        securityCodeLayout.addView(dialog.mSecurityCodeTxt);

        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, ViewId.SECURITY_CODE_LAYOUT_ID.ordinal());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        dialog.mSecurityCodeBitmapLayout = new LinearLayout(activity);
        // The column is added before its params are assigned. setLayoutParams later in this method
        // still applies them, since the view is only measured after the method returns.
        dialog.mSecurityCodeMainLayout.addView(dialog.mSecurityCodeBitmapLayout);
        dialog.mSecurityCodeBitmapLayout.setOrientation(LinearLayout.VERTICAL);
        dialog.mSecurityCodeBitmapLayout.setGravity(Gravity.CENTER);
        dialog.mSecurityCodeBitmapLayout.setLayoutParams(lp);

        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(UiUtils.dp(activity, 94), UiUtils.dp(activity, 34));
        imageLp.leftMargin = UiUtils.dp(activity, 4);
        imageLp.rightMargin = UiUtils.dp(activity, 2);
        dialog.mSecurityCodeBitmap = new ImageView(activity);
        dialog.mSecurityCodeBitmap.setId(ViewId.SECURITY_CODE_BITMAP_ID.ordinal());
        dialog.mSecurityCodeBitmap.setLayoutParams(imageLp);
        // Taps on the captcha input row go to the shared click listener, as do taps on the image
        // column further down.
        securityCodeLayout.setOnClickListener(dialog.mClickListener);
        dialog.mSecurityCodeBitmapLayout.addView(dialog.mSecurityCodeBitmap);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.mSecurityCodeHint = new TextView(activity);
        dialog.mSecurityCodeHint.setLayoutParams(hintParams);
        dialog.mSecurityCodeHint.setPadding(UiUtils.dp(activity, 4), 0, 0, 0);
        dialog.mSecurityCodeHint.setGravity(Gravity.CENTER);
        dialog.mSecurityCodeHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        dialog.mSecurityCodeHint.setTextColor(0xffc7c8c5);
        dialog.mSecurityCodeHint.setText(StringResources.get(StringId.pay_click_security_code_tip));
        dialog.mSecurityCodeBitmapLayout.setOnClickListener(dialog.mClickListener);
        dialog.mSecurityCodeBitmapLayout.addView(dialog.mSecurityCodeHint);
        // The captcha field's focus listener is attached only after the whole captcha block
        // exists.
        dialog.mSecurityCodeTxt.setOnFocusChangeListener(new SecurityCodeFocusListener(dialog));

        // button group
        m = UiUtils.dp(activity, 8) * 2;
        // m becomes 16dp here, and the button row anchors BELOW the captcha block. While that
        // block is GONE, RelativeLayout places the row directly under the main input block.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ViewId.SECURITY_CODE_MAIN_LAYOUT_ID.ordinal());
        params.leftMargin = m;
        params.rightMargin = m;
        dialog.mButtonLayout = new RelativeLayout(activity);
        dialog.mButtonLayout.setId(ViewId.BUTTON_GROUP_ID.ordinal());
        dialog.mButtonLayout.setLayoutParams(params);
        dialog.mButtonLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams mainButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainButtonLayoutParams.weight = 1;

        LinearLayout mainButtonLayout = new LinearLayout(activity);
        mainButtonLayout.setLayoutParams(mainButtonLayoutParams);

        // 注册
        LinearLayout.LayoutParams buttonParams;
        // Both 47dp buttons have weight 1 and a 4dp inner margin, so they split the width equally
        // with an 8dp gap between them.
        int buttonHeight = UiUtils.dp(activity, 47);
        buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        buttonParams.weight = 1;
        buttonParams.rightMargin = UiUtils.dp(activity, 4);
        dialog.mRegisterButton = new Button(activity);
        dialog.mRegisterButton.setLayoutParams(buttonParams);
        dialog.mRegisterButton.setText(StringResources.get(StringId.pay_qr_register_txt));
        dialog.mRegisterButton.setOnClickListener(dialog.mClickListener);
        dialog.mRegisterButton.setTextColor(Color.WHITE);
        dialog.mRegisterButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        // Normal and pressed backgrounds. setButtonBackgrounds leaves the platform default in
        // place if any drawable fails to load.
        dialog.setButtonBackgrounds(dialog.mRegisterButton, -2046820266, -2046820265);
        mainButtonLayout.addView(dialog.mRegisterButton);

        // 登录
        buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        buttonParams.weight = 1;
        buttonParams.leftMargin = UiUtils.dp(activity, 4);
        dialog.mLoginButton = new Button(activity);
        dialog.mLoginButton.setLayoutParams(buttonParams);
        dialog.mLoginButton.setText(StringResources.get(StringId.pay_login_txt));
        dialog.mLoginButton.setOnClickListener(dialog.mClickListener);
        dialog.mLoginButton.setTextColor(Color.WHITE);
        dialog.mLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        dialog.setButtonBackgrounds(dialog.mLoginButton, -2046820336, -2046820335);
        mainButtonLayout.addView(dialog.mLoginButton);

        dialog.mButtonLayout.addView(mainButtonLayout);
        dialog.mContentLayout.addView(dialog.mButtonLayout);

        // phone tip and forget password
        m = UiUtils.dp(activity, 8) * 2;
        // The tip row anchors BELOW the button group with 16dp side and bottom margins.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ViewId.BUTTON_GROUP_ID.ordinal());
        params.topMargin = UiUtils.dp(activity, 4);
        params.bottomMargin = m;
        params.leftMargin = m;
        params.rightMargin = m;
        LinearLayout phoneRegtip = new LinearLayout(activity);
        phoneRegtip.setPadding(0, 0, 0, UiUtils.dp(activity, 10));
        phoneRegtip.setLayoutParams(params);
        phoneRegtip.setOrientation(LinearLayout.HORIZONTAL);

        dialog.phoneInfoImg = new ImageView(activity);
        int tipIconSize = UiUtils.dp(activity, 15);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(tipIconSize, tipIconSize);
        // Weight 0 keeps the info icon at its fixed 15dp size. The tip text has weight 1 and takes
        // the leftover width, and the forget-password link wraps its own content.
        tipParams.weight = 0;
        tipParams.leftMargin = UiUtils.dp(activity, 16);
        tipParams.rightMargin = UiUtils.dp(activity, 3);
        tipParams.topMargin = UiUtils.dp(activity, 3);
        dialog.phoneInfoImg.setLayoutParams(tipParams);
        dialog.phoneInfoImg.setScaleType(ImageView.ScaleType.FIT_XY);
        dialog.phoneInfoImg.setImageDrawable(loader.getDrawable(67108936));

        dialog.phoneInfoTip = new TextView(activity);
        tipParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipParams.weight = 1;
        dialog.phoneInfoTip.setLayoutParams(tipParams);
        dialog.phoneInfoTip.setPadding(0, UiUtils.dp(activity, 5), 0, UiUtils.dp(activity, 5));
        // The tip may wrap onto several lines, with 3dp of extra spacing between them.
        dialog.phoneInfoTip.setSingleLine(false);
        dialog.phoneInfoTip.setText(StringResources.get(StringId.reg_phone_tips2));
        dialog.phoneInfoTip.setLineSpacing(UiUtils.dp(activity, 3), 1);
        dialog.phoneInfoTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        dialog.phoneInfoTip.setTextColor(Color.parseColor("#999999"));

        int paddingValue = UiUtils.dp(activity, 4);
        dialog.mForgetPwsTipText = new TextView(activity);
        tipParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialog.mForgetPwsTipText.setLayoutParams(tipParams);
        dialog.mForgetPwsTipText.setOnClickListener(dialog.mClickListener);
        dialog.mForgetPwsTipText.setText(StringResources.get(StringId.pay_login_forget_pwd));
        dialog.mForgetPwsTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        dialog.mForgetPwsTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        dialog.mForgetPwsTipText.setTextColor(Color.parseColor("#999999"));
        // Paint.setFlags replaces every paint flag with just the underline, so anti-aliasing is
        // turned back on in the next line.
        dialog.mForgetPwsTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dialog.mForgetPwsTipText.getPaint().setAntiAlias(true);
        dialog.mForgetPwsTipText.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
        dialog.mForgetPwsTipText.setOnClickListener(dialog.mClickListener);

        phoneRegtip.addView(dialog.phoneInfoImg);
        phoneRegtip.addView(dialog.phoneInfoTip);
        phoneRegtip.addView(dialog.mForgetPwsTipText);
        dialog.mContentLayout.addView(phoneRegtip);

        // drop down list
        RelativeLayout.LayoutParams dropDownParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The drop-down list's own margins are 16dp each side. setDropDownLayoutVisible replaces
        // these params when the list opens.
        dropDownParams.leftMargin = UiUtils.dp(activity, 8) * 2;
        dropDownParams.rightMargin = UiUtils.dp(activity, 8) * 2;

        // The list's container goes into mainLayout, not into this panel, so it can overlay the
        // rows below the name field. It is positioned from window coordinates when shown.
        dialog.dropDownLayout = new LinearLayout(activity);
        dialog.dropDownLayout.setLayoutParams(dropDownParams);
        dialog.dropDownLayout.setOrientation(LinearLayout.VERTICAL);
        dialog.dropDownLayout.setBackgroundDrawable(loader.getDrawable(-2080374766));

        LinearLayout.LayoutParams dropDownListParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.mDropDownList = new ListView(activity);
        dialog.mDropDownList.setLayoutParams(dropDownListParams);
        // Fading edges are disabled and the cache colour hint is transparent, so scrolling does
        // not draw dark bands over the custom background.
        dialog.mDropDownList.setScrollingCacheEnabled(true);
        dialog.mDropDownList.setFadingEdgeLength(0);
        dialog.mDropDownList.setCacheColorHint(Color.TRANSPARENT);
        dialog.mDropDownList.setDivider(loader.getDrawable(-2080374755));
        dialog.mDropDownList.setOnItemClickListener(new DropDownItemClickListener(dialog));
        dialog.dropDownLayout.addView(dialog.mDropDownList);
        // mainLayout comes from setMainLayoutParent; without it this line throws.
        dialog.mainLayout.addView(dialog.dropDownLayout);

        // The adapter receives the app id and the dialog's DropDownListener, which reacts to
        // actions inside list rows.
        dialog.mAdapter = new AccountListAdapter(activity, dialog.appId, dialog.mDropDownListener);
        dialog.mDropDownList.setAdapter(dialog.mAdapter);
        // Loads the history names into the adapter. After that, updateDropDownVisibility can show
        // or hide the drop-down button according to the adapter's count.
        dialog.fillDropDownData();
        dialog.updateDropDownVisibility(false);
        // Starts with no captcha: the name field's action is NEXT and the password field's is
        // DONE.
        dialog.setImeOptionsFor(false);
    }

    /**
     * Sets the fields for a fresh display. The captcha block is hidden. When saved accounts exist,
     * the clear icon moves left 40dp to sit beside the drop-down button and the name padding grows
     * to 68dp. The latest saved name is filled in with an empty password; fillInputFields then
     * marks the password as edited, so a later login hashes whatever is typed. With no saved
     * record, the name field takes focus with the keyboard and the step becomes "2".
     */
    public static void initInputState(LoginInputDialog dialog) {
        dialog.mSecurityCodeMainLayout.setVisibility(View.GONE);
        if (dialog.accountHistory.hasAccounts()) {
            dialog.clearNameParams.rightMargin = UiUtils.dp(dialog.mActivity, 40);
            dialog.clearNameImg.setLayoutParams(dialog.clearNameParams);
            dialog.clearNameImg.setVisibility(View.VISIBLE);
            dialog.mInputNameTxt.setPadding(UiUtils.dp(dialog.mActivity, 10), 0, UiUtils.dp(dialog.mActivity, 68), 0);
        }
        dialog.updateDropDownVisibility(false);
        dialog.isFillAccount = true;
        AccountRecord latest = dialog.accountHistory.getLatest();
        if (latest != null) {
            dialog.fillInputFields(latest.userName, "");
        } else {
            dialog.mInputNameTxt.requestFocus();
            UiUtils.showKeyboard(dialog.mActivity, dialog.mInputNameTxt);
            LoginInfo.setStep("2");
        }
    }

    /**
     * Decides whether the host may log in at once without user input. It returns false straight
     * away for the switch-account function code. With a qtToken, a latest record whose name is in
     * accountNames and whose loginType is "qtsv" gives true without touching the fields.
     * Otherwise, a latest record with a non-empty name and a non-empty loginType other than "qtsv"
     * is filled in and gives true. Example: a latest record ("a", "qtsv") with qtToken null fails
     * both checks and returns false.
     */
    public static boolean canSdkAutoLogin(LoginInputDialog dialog) {
        if (!dialog.isSwitchAccountFunction()) {
            if (dialog.mLoginConfig.qtToken != null) {
                AccountHistory history = dialog.accountHistory;
                AccountRecord latest = history.getLatest();
                boolean isQtsvAccount = false;
                if (latest != null) {
                    String name = latest.userName;
                    boolean found = false;
                    // Backward linear search. Any entry equal to the latest name counts, so
                    // duplicates make no difference.
                    for (int i = history.accountNames.size() - 1; i >= 0; i--) {
                        if (((String) history.accountNames.get(i)).equals(name)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        isQtsvAccount = !TextUtils.isEmpty(latest.loginType) && latest.loginType.equals("qtsv");
                    }
                }
                if (isQtsvAccount) {
                    return true;
                }
            }
            // Checked again even after the qtToken branch fails. A "qtsv" record is never accepted
            // here, so that login type can pass only through the token branch above.
            AccountRecord record = dialog.accountHistory.getLatest();
            String name;
            boolean canAutoLogin;
            if (record != null && !TextUtils.isEmpty(name = record.userName)
                    && !TextUtils.isEmpty(record.loginType) && !record.loginType.equals("qtsv")) {
                dialog.fillInputFields(name, "");
                canAutoLogin = true;
            } else {
                canAutoLogin = false;
            }
            Logger.debug("TRACE_ACCOUNT", "canSdkAutoLogin=" + canAutoLogin);
            if (canAutoLogin) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkSwitchAccountFunction(LoginInputDialog dialog) {
        return dialog.isSwitchAccountFunction();
    }

    public static Context getOwnerContext(LoginInputDialog dialog) {
        return dialog.mContext;
    }

    public static String getErrorMsg(LoginInputDialog dialog) {
        return dialog.errorMsg;
    }

    public static EditText getInputNameTxt(LoginInputDialog dialog) {
        return dialog.mInputNameTxt;
    }

    public static ImageView getClearNameImg(LoginInputDialog dialog) {
        return dialog.clearNameImg;
    }

    public static void refreshAccountList(LoginInputDialog dialog) {
        dialog.mAdapter.refresh();
    }

    /**
     * Always returns true; the value is only for callers that use the result in an expression.
     */
    public static boolean markPasswordEdited(LoginInputDialog dialog) {
        dialog.pwdEdit = true;
        return true;
    }

    public static ManualLoginProgress getLoginProgress(LoginInputDialog dialog) {
        return dialog.loginProgress;
    }

    /**
     * Clearing the name returns the panel to the "filled from history" state, so the next
     * successful login stores the typed password.
     */
    public static void clearAccountName(LoginInputDialog dialog) {
        dialog.mInputNameTxt.setText("");
        dialog.mInputNameTxt.requestFocus();
        UiUtils.showKeyboard(dialog.mActivity, dialog.mInputNameTxt);
        dialog.isFillAccount = true;
    }

    public static AccountHistory getAccountHistory(LoginInputDialog dialog) {
        return dialog.accountHistory;
    }

    public static RelativeLayout.LayoutParams getClearNameParams(LoginInputDialog dialog) {
        return dialog.clearNameParams;
    }

    /**
     * Returns the value it was given, as the other setters here do, so callers can use the
     * assignment inline.
     */
    public static int setFocusIndex(LoginInputDialog dialog, int focusIndex) {
        dialog.focusIndex = focusIndex;
        return focusIndex;
    }

    public static ImageView getSecurityCodeBitmap(LoginInputDialog dialog) {
        return dialog.mSecurityCodeBitmap;
    }

    public static String setVerifyToken(LoginInputDialog dialog, String token) {
        dialog.verifyToken = token;
        return token;
    }

    public static void callSetDropDownHeight(LoginInputDialog dialog, Context context, int accountSize) {
        dialog.setDropDownHeight(context, accountSize);
    }

    public static void callShowErrorMessage(LoginInputDialog dialog, StringId resId) {
        dialog.showErrorMessage(resId);
    }

    public static void callFillInputFields(LoginInputDialog dialog, String name, String pwd) {
        dialog.fillInputFields(name, pwd);
    }

    public static void callUpdateDropDownVisibility(LoginInputDialog dialog, boolean visible) {
        dialog.updateDropDownVisibility(visible);
    }

    /**
     * Removes a name from savedNames when asked, then from the merged and local lists. The local
     * list is persisted only when removeName reports that the name was actually there. The view
     * update is posted with runOnUiThread, so this method may be called from a worker thread.
     */
    public static void deleteAccount(LoginInputDialog dialog, boolean removeSaved, String name) {
        AccountHistory history = dialog.accountHistory;
        if (removeSaved) {
            history.savedNames.remove(name);
        }
        AccountHistory.removeName(history.mergedList, name);
        if (AccountHistory.removeName(history.localList, name)) {
            history.saveLocalList();
            Logger.debug("LoginInputDialog", "delete username = " + name);
        }
        // Dumps both lists to the log after the removal.
        AccountHistory.printList("本地列表(最近在后)", history.localList);
        AccountHistory.printList("合并列表(最近在后)", history.mergedList);
        dialog.mActivity.runOnUiThread(new DeleteAccountRunnable(dialog, name));
    }

    public static boolean callHandleLoginResult(LoginInputDialog dialog, LoginInfo loginInfo, JSONObject response) {
        return dialog.handleLoginResult(loginInfo, response);
    }

    public static boolean isClearPwdClicked(LoginInputDialog dialog) {
        return dialog.mClearPwdClicked;
    }

    public static boolean setClearPwdClicked(LoginInputDialog dialog, boolean clicked) {
        dialog.mClearPwdClicked = clicked;
        return clicked;
    }

    public static PhoneLoginListener getPhoneLoginCallback(LoginInputDialog dialog) {
        return dialog.mPhoneLoginCallback;
    }

    public static boolean setDropDownLayoutShow(LoginInputDialog dialog, boolean isShow) {
        dialog.isDropDownLayoutShow = isShow;
        return isShow;
    }

    public static LoginConfig getLoginConfig(LoginInputDialog dialog) {
        return dialog.mLoginConfig;
    }

    /**
     * login lets the caller pass pressed2Login. loginByButton below always passes true, which
     * shows the progress view and allows account binding on success.
     */
    public static void login(LoginInputDialog dialog, boolean pressed2Login) {
        dialog.doLogin(pressed2Login, false, null);
    }

    public static Activity getActivity(LoginInputDialog dialog) {
        return dialog.mActivity;
    }

    /**
     * On focus, the name clear icon is shown and the password one hidden, and the right padding is
     * 68dp with saved accounts (clear icon plus drop-down button) or 33dp without. Losing focus
     * hides both icons and shrinks the padding to 48dp or 18dp.
     */
    public static void onNameFocusChanged(LoginInputDialog dialog, boolean hasFocus) {
        if (hasFocus) {
            dialog.setClearIconsForFocus(false);
            if (dialog.accountHistory.hasAccounts()) {
                dialog.mInputNameTxt.setPadding(UiUtils.dp(dialog.mActivity, 10), 0, UiUtils.dp(dialog.mActivity, 68), 0);
            } else {
                dialog.mInputNameTxt.setPadding(UiUtils.dp(dialog.mActivity, 10), 0, UiUtils.dp(dialog.mActivity, 33), 0);
            }
            // An empty name hides the icon that setClearIconsForFocus has just shown, since there
            // is nothing to clear.
            if (TextUtils.isEmpty(dialog.mInputNameTxt.getText().toString())) {
                dialog.clearNameImg.setVisibility(View.GONE);
            }
        } else {
            dialog.hideClearIcons();
            if (dialog.accountHistory.hasAccounts()) {
                dialog.mInputNameTxt.setPadding(UiUtils.dp(dialog.mActivity, 10), 0, UiUtils.dp(dialog.mActivity, 48), 0);
            } else {
                dialog.mInputNameTxt.setPadding(UiUtils.dp(dialog.mActivity, 10), 0, UiUtils.dp(dialog.mActivity, 18), 0);
            }
        }
    }

    public static LoginCallback getLoginCallback(LoginInputDialog dialog) {
        return dialog.mLoginCallback;
    }

    /**
     * Same pattern for the password field, which never has a drop-down button: 33dp padding while
     * focused and 18dp after. The clear icon is shown only when the field holds text.
     */
    public static void onPwdFocusChanged(LoginInputDialog dialog, boolean hasFocus) {
        if (hasFocus) {
            dialog.setClearIconsForFocus(true);
            dialog.mInputPwsTxt.setPadding(UiUtils.dp(dialog.mActivity, 10), 0, UiUtils.dp(dialog.mActivity, 33), 0);
            if (TextUtils.isEmpty(dialog.mInputPwsTxt.getText().toString())) {
                dialog.clearPwdImg.setVisibility(View.GONE);
            } else {
                dialog.clearPwdImg.setVisibility(View.VISIBLE);
            }
        } else {
            dialog.hideClearIcons();
            dialog.mInputPwsTxt.setPadding(UiUtils.dp(dialog.mActivity, 10), 0, UiUtils.dp(dialog.mActivity, 18), 0);
        }
    }

    public static ImageView getDropDownButton(LoginInputDialog dialog) {
        return dialog.accountDropDownButton;
    }

    public static boolean isDropDownLayoutShow(LoginInputDialog dialog) {
        return dialog.isDropDownLayoutShow;
    }

    public static TextView getForgetPwsTipText(LoginInputDialog dialog) {
        return dialog.mForgetPwsTipText;
    }

    public static LinearLayout getSecurityCodeBitmapLayout(LoginInputDialog dialog) {
        return dialog.mSecurityCodeBitmapLayout;
    }

    public static void callShowSecurityVerify(LoginInputDialog dialog) {
        dialog.showSecurityVerify();
    }

    public static RelativeLayout getContentLayout(LoginInputDialog dialog) {
        return dialog.mContentLayout;
    }

    public static ImageView getClearPwdImg(LoginInputDialog dialog) {
        return dialog.clearPwdImg;
    }

    public static EditText getInputPwsTxt(LoginInputDialog dialog) {
        return dialog.mInputPwsTxt;
    }

    public static Button getRegisterButton(LoginInputDialog dialog) {
        return dialog.mRegisterButton;
    }

    public static TextView getPhoneInfoTip(LoginInputDialog dialog) {
        return dialog.phoneInfoTip;
    }

    public static Button getLoginButton(LoginInputDialog dialog) {
        return dialog.mLoginButton;
    }

    public static String callGetPassword(LoginInputDialog dialog) {
        return dialog.getPassword();
    }

    public static void hideInputErrorTip(LoginInputDialog dialog) {
        dialog.mInputErrorTip.setVisibility(View.INVISIBLE);
    }

    public static String getErrorDialogName(LoginInputDialog dialog) {
        return dialog.mErrorDialogName;
    }

    public static long getErrorDialogTimestamp(LoginInputDialog dialog) {
        return dialog.mErrorDialogTimestamp;
    }

    /**
     * True only for VISIBLE; both GONE and INVISIBLE count as hidden.
     */
    public static boolean isSecurityCodeVisible(LoginInputDialog dialog) {
        return dialog.mSecurityCodeMainLayout.getVisibility() == View.VISIBLE;
    }

    public static String callGetSecurityCode(LoginInputDialog dialog) {
        return dialog.getSecurityCode();
    }

    public static void loginByButton(LoginInputDialog dialog) {
        dialog.doLogin(true, false, null);
    }

    public static TextView getInputErrorTip(LoginInputDialog dialog) {
        return dialog.mInputErrorTip;
    }

    public static ImageView getForgetPwdButton(LoginInputDialog dialog) {
        return dialog.mForgetPwdButton;
    }

    /**
     * Sizes the list to at most three rows. The height is (itemHeight + dividerHeight) * count +
     * dividerHeight. Example: 5 accounts, 100px items, 2px dividers: the count is capped to 3,
     * giving 102 * 3 + 2 = 308px. A count of zero or less leaves the current params unchanged.
     */
    private void setDropDownHeight(Context context, int accountCount) {
        int itemHeight;
        int dividerHeight;
        if (accountCount > 3) {
            accountCount = 3;
        }

        if (accountCount > 0) {
            itemHeight = DropDownItemView.getItemHeight(context);
            dividerHeight = mDropDownList.getDividerHeight();

            Logger.debug("LoginInputDialog", "itemHeight=" + itemHeight);
            Logger.debug("LoginInputDialog", "dividerHeight=" + dividerHeight);

            LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (itemHeight + dividerHeight) * accountCount + dividerHeight);
            mDropDownList.setLayoutParams(listParams);
        }
    }

    /**
     * Loads the drawable for pressedBg twice, once for the pressed state and once for the focused
     * state. If any of the three is null, the view keeps its current background.
     */
    private void setButtonBackgrounds(View view, int defaultBg, int pressedBg) {
        Drawable normal = resourceLoader.getDrawable(defaultBg);
        Drawable pressed = resourceLoader.getDrawable(pressedBg);
        Drawable focused = resourceLoader.getDrawable(pressedBg);
        if (null != normal && null != pressed && null != focused) {
            resourceLoader.setBackgrounds(view, normal, pressed, focused);
        }
    }

    /**
     * Looks up the message text and passes it on to showErrorToast.
     */
    private void showErrorMessage(StringId resId) {
        showErrorToast(StringResources.get(resId));
    }

    /**
     * Does nothing until initView has created both EditTexts. Afterwards it marks the password as
     * edited even when pwd is empty.
     */
    private void fillInputFields(String name, String pwd) {
        if (mInputNameTxt == null || mInputPwsTxt == null) {
            return;

        } else {
            mInputNameTxt.setText(name);
            mInputPwsTxt.setText(pwd);
            pwdEdit = true;
        }

    }

    /**
     * Without an adapter nothing changes. With an empty adapter, the button and list are hidden
     * whatever visible says. Otherwise the button shows, the flag and the list follow visible, the
     * list is sized only when opening, and the button gets the open or the closed background pair.
     * onLayout and onScroll pass false, so any relayout or scroll closes the list.
     */
    private void updateDropDownVisibility(boolean visible) {
        if (mAdapter != null) {
            if (mAdapter.getCount() == 0) {
                accountDropDownButton.setVisibility(View.GONE);
                setDropDownLayoutVisible(false);
            } else {
                accountDropDownButton.setVisibility(View.VISIBLE);
                isDropDownLayoutShow = visible;
                setDropDownLayoutVisible(visible);
                if (visible) {
                    setDropDownHeight(mActivity, mAdapter.getCount());
                }
                if (visible) {
                    setButtonBackgrounds(accountDropDownButton, 100663316, 100663318);
                } else {
                    setButtonBackgrounds(accountDropDownButton, 100663315, 100663317);
                }
            }
        }
    }

    /**
     * Starts a login from the current fields, or does nothing when the trimmed name is empty. A
     * button press, or a name that was not filled from history, shows the progress view. Otherwise
     * the attempt is silent: it reports code 4 and sets step "5", which handleLoginResult uses to
     * suppress toasts. The session is cleared and the keyboard hidden even when the name is empty.
     */
    private void doLogin(boolean pressed2Login, boolean local, String token) {
        UserSession.clear();
        UiUtils.hideKeyboard(mActivity);
        if (!TextUtils.isEmpty(getAccountName())) {
            loginPressed = pressed2Login;
            if (loginPressed || !isFillAccount) {
                loginProgress.show(StringResources.get(StringId.login_ongoing));
            } else {
                mLoginCallback.report(4, null, "LoginInputDialog,doLogin");
                LoginInfo.setStep("5");
            }

            // The name is read again, so the later check cannot fail after the guard above. When
            // it is non-empty, the hashed password, the stored verify token and the captcha text
            // are collected.
            String name = getAccountName();
            LoginInfo loginInfo;
            if (!TextUtils.isEmpty(name)) {
                String password = getPassword();
                String regVerifyToken = verifyToken;
                String securityCode = getSecurityCode();

                // The login type comes from the newest history record, not from the typed name,
                // and is null when there is no history.
                AccountRecord rec = accountHistory.getLatest();
                String currentLoginType = null;
                if (rec != null) {
                    currentLoginType = rec.loginType;
                }
                Logger.debug("LoginInputDialog", "login name = " + name);

                loginInfo = new LoginInfo();
                loginInfo.reset();
                loginInfo.setUserName(name);
                loginInfo.setPassword(password);
                // local marks the info as a local-phone login. The token path below also sets
                // this.
                if (local) {
                    loginInfo.setLocalPhone();
                }
                //手机直接注册登录
                if (!TextUtils.isEmpty(regVerifyToken) && !TextUtils.isEmpty(securityCode)) {
                    // Attached only when both the verify token and the captcha text are non-empty;
                    // with either one missing, both are left out.
                    loginInfo.setVerifyToken(regVerifyToken);//手机注册token
                    loginInfo.setSecurityCode(securityCode);//手机注册验证码
                }

                // A token login, such as the one onDialogShown starts, also marks the info as
                // local phone and carries the token. With pressed2Login false, it still shows
                // progress unless the name counts as filled from history.
                if (token != null) {
                    loginInfo.setUserName(name);
                    loginInfo.setLocalPhone();
                    loginInfo.setToken(token);
                }

                loginInfo.setUserName(name);
                // The name is set a final time so that every path above ends with the same user
                // name before the login type is attached.
                loginInfo.setQtAccount(currentLoginType);
                Logger.debug("LoginInputDialog", "getLoginInfoReady=" + loginInfo.toString());

            } else {
                loginInfo = null;
            }
            // The old task is marked cancelled before the new callback replaces currentTask.
            cancelPreviousLogin();
            currentTask = new LoginTaskCallback(this);
            // The third argument is true when the name did not come from history. The fourth says
            // whether a button press started the login.
            mLoginConfig.login(currentTask, loginInfo, !isFillAccount, pressed2Login);
        }
    }

    /**
     * Reads errno (default -1) and errmsg (default null) from the response and returns true only
     * on errno 0. In step "5", any non-zero errno is stored silently; for example, errno 5007 with
     * errmsg "x" leaves errorMsg "x(5007)" and shows no toast. A null response shows a generic
     * failure, but not in step "5". Every other errno picks a message and, for some values, a side
     * effect.
     */
    private boolean handleLoginResult(LoginInfo loginInfo, JSONObject response) {
        errorMsg = "";
        boolean ret = false;

        if (null != response) {
            try {
                int error = response.optInt("errno", -1);
                String errmsg = response.optString("errmsg", null);

                Logger.debug("TRACE_ACCOUNT", "error=" + error + ",errmsg=" + errmsg);

                if (LoginInfo.getStep().equals("5") && error != 0) {
                    errorMsg = errmsg + "(" + error + ")";
                } else {

                    switch (error) {
                        case 0: {
                            // Success path. The session's local phone becomes the qt account. The
                            // account goes into history (with its password only when
                            // isFillAccount), the last user is saved, the callback receives the
                            // full response, the bind flag is set and the drop-down is refreshed.
                            loginInfo.setQtAccount(UserSession.getLocalPhone());
                            if (isFillAccount) {
                                String loginName = loginInfo.getUserName();
                                String loginPwd = loginInfo.getPassword();
                                accountHistory.addAccount(loginName, loginPwd);
                            } else {
                                String loginName = loginInfo.getUserName();
                                accountHistory.addAccount(loginName, "");
                            }
                            String userName = loginInfo.getUserName();
                            Logger.debug("LoginInputDialog", "doLoginSuccess userName=" + userName);
                            // For a local-phone login with a known phone, the account is saved
                            // locally and the phone is stored under "qt_login_qt".
                            if (loginInfo.isLocalPhone()) {
                                String localPhone = UserSession.getLocalPhone();
                                if (!TextUtils.isEmpty(localPhone)) {
                                    Logger.debug("LoginInputDialog", "本地手机账号保存QT");
                                    UiUtils.saveLocalAccount(mActivity, userName);
                                    PrefUtils.putString(mContext, "qt_login_qt", localPhone);
                                }
                            }
                            PrefUtils.saveLastUser(mContext, userName);
                            if (response != null) {
                                ((LoginResultCallback) mLoginCallback).onLoginSuccess(response.toString(), userName);
                            }
                            // Stored before the activity finishes, so the preference is already
                            // written when the next screen reads it.
                            PrefUtils.putBoolean(mContext, "gamecenter_sdk_plugin_key_excute_bind", true);
                            fillDropDownData();

                            // Removing "user" changes response itself. onLoginSuccess above has
                            // already received the full string.
                            if (response != null) {
                                // Removing "user" from the response object changes what
                                // execCallback receives below.
                                response.remove("user");
                            }
                            // The host activity must implement ActivityInitInterface; otherwise
                            // this cast throws a ClassCastException.
                            ActivityInitInterface activityInit = (ActivityInitInterface) mActivity;
                            Logger.debug("LoginInputDialog", "setFinish , data is " + response.toString());
                            activityInit.execCallback(response.toString());
                            // The activity is finished before binding starts, so the binding runs
                            // against an activity that is already finishing.
                            mActivity.finish();

                            // Binding runs only after a login that came from a button press,
                            // because loginPressed holds pressed2Login.
                            if (loginPressed && userName != null) {
                                BindAccountHelper.create(mActivity, appId).bindAccount(userName);
                            }
                            ret = true;
                        }
                        break;
                        // These five codes share one generic failure message. For a local-phone
                        // login, the stored device token is also cleared.
                        case 30002:
                        case 30003:
                        case 105000:
                        case 105001:
                        case 105002: {
                            //本地手机号直接登录时发现token 过期, 则清除配置文件 token记录
                            if (loginInfo.isLocalPhone()) {
                                UiUtils.clearDeviceToken();
                                Logger.debug("TRACE_ACCOUNT", "清除本地手机号过期或无效的DeviceToken");
                            }
                            showErrorMessage(StringId.serverret_login_failed);
                        }
                        break;
                        case 221: {
                            // 帐号禁止
                            showErrorMessage(StringId.serverret_account_disabled);
                        }
                        break;
                        case 222: {
                            // 用户已失效
                            showErrorMessage(StringId.serverret_account_invalid);
                        }
                        break;
                        case 1030: {
                            // 手机号为空
                            showErrorMessage(StringId.serverret_phonenum_empty);
                        }
                        break;
                        case 1034: {
                            // 手机号错误
                            showErrorMessage(StringId.serverret_phone_length);
                        }
                        break;
                        case 1042: {
                            // The qt account and session are reset, and the name is kept in
                            // history without a password before the message is shown.
                            loginInfo.setQtAccount("");
                            UserSession.clear();
                            accountHistory.addAccount(loginInfo.getUserName(), "");
                            showErrorMessage(StringId.pay_qt_error);
                        }
                        break;
                        case 2: {
                            showErrorMessage(StringId.pay_login_fail);
                        }
                        break;
                        case 5012: {
                            showErrorMessage(StringId.pay_login_fail);
                        }
                        break;
                        case 5099:
                        case 99101:
                        case 99102: {
                            showErrorMessage(StringId.pay_login_fail);
                        }
                        break;
                        case 5006: {
                            showErrorMessage(StringId.pay_login_name_can_not_be_empty);
                        }
                        break;
                        // Records which name failed and when. The timestamp changes only for a
                        // non-empty name; otherwise the earlier time remains.
                        case 5007: {
                            mErrorDialogName = getAccountName();
                            if (!TextUtils.isEmpty(mErrorDialogName)) {
                                mErrorDialogTimestamp = System.currentTimeMillis();
                            }
                            showErrorMessage(StringId.pay_login_name_or_pwd_error);
                        }
                        break;
                        case 5008: {
                            showErrorMessage(StringId.pay_login_account_invalid);
                        }
                        break;
                        case 1020400: {
                            if (!TextUtils.isEmpty(errmsg)) {
                                showErrorToast(errmsg);
                            } else {
                                showErrorMessage(StringId.serverret_autch_wronge_toomuch_times);
                            }
                        }
                        break;
                        case 4010207: {
                            showErrorMessage(StringId.pay_login_expiry);
                        }
                        break;
                        // A wrong name or password shows a new captcha challenge only when the
                        // captcha block is already visible. 4010206 below is handled the same way.
                        case 5009: {
                            showErrorMessage(StringId.pay_login_name_or_pwd_error);
                            if (mSecurityCodeMainLayout != null && mSecurityCodeMainLayout.getVisibility() == View.VISIBLE) {
                                showSecurityVerify();
                            }
                        }
                        break;
                        // This code turns captcha mode on: the block becomes visible, a
                        // verification starts, and the password field's keyboard action changes to
                        // NEXT so that Done moves to the captcha field.
                        case 5010: {
                            showErrorMessage(StringId.pay_security_code_hint_tip);
                            mSecurityCodeMainLayout.setVisibility(View.VISIBLE);
                            showSecurityVerify();
                            setImeOptionsFor(true);
                        }
                        break;
                        case 5011: {
                            showErrorMessage(StringId.pay_security_code_error);
                            showSecurityVerify();
                        }
                        break;
                        case 5025: {
                            showErrorMessage(StringId.pay_login_too_times);
                        }
                        break;
                        // These three codes use literal messages written here instead of
                        // StringResources entries.
                        case 103:
                            showErrorToast("系统维护中，暂停注册和修改操作");
                            break;
                        case 102:
                            showErrorToast("系统升级中, 请稍候再试");
                            break;
                        case 100:
                            showErrorToast("系统错误，请切换网络重试");
                            break;
                        case 4010206: {
                            showErrorMessage(StringId.pay_login_name_or_pwd_error);
                            if (mSecurityCodeMainLayout != null && mSecurityCodeMainLayout.getVisibility() == View.VISIBLE) {
                                showSecurityVerify();
                            }
                        }
                        break;
                        // Unknown codes show the server text followed by the code in parentheses.
                        default:
                            showErrorToast(errmsg + "(" + error + ")");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            if (!LoginInfo.getStep().equals("5")) {
                showErrorMessage(StringId.pay_login_fail);
            }
        }

        return ret;
    }

    /**
     * True if src holds any of = % < > ' " & ^. An empty string returns
     * false, and a null string throws.
     */
    public static boolean containsIllegalChar(String src) {
        boolean isIllegal = false;
        char[] chars = src.toCharArray();
        // The loop stops at the first match. For example, "a=b" returns true when it reaches '=',
        // and "abc" scans every character and returns false.
        for (char item : chars) {
            if (item == '=' || item == '%' || item == '<' || item == '>' || item == '\'' || item == '"' || item == '&' || item == '^') {
                isIllegal = true;
                break;
            }
        }
        return isIllegal;
    }

    /**
     * Null or empty text is ignored. The toast is posted to this view's message queue, so callers
     * on a worker thread still get it shown on the UI thread.
     */
    private void showErrorToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            post(new ErrorToastRunnable(this, message));
        }
    }

    /**
     * Opening sets the list width to the main input block's width minus 16dp. Its top margin is
     * the drop-down button's y position in the window plus 8dp; for example, a button at y=300px
     * with 8dp equal to 24px gives 324px. The list has 16dp side margins and is centred
     * horizontally. Closing only sets it to GONE.
     */
    private void setDropDownLayoutVisible(boolean visible) {
        if (visible) {
            int m = UiUtils.dp(mActivity, 8);
            LayoutParams params = new LayoutParams(mMainInputLayout.getWidth() - m * 2, LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            accountDropDownButton.getLocationInWindow(location);
            params.topMargin = location[1] + m;
            Logger.debug("LoginInputDialog", "setDropDownLayoutVisible params.topMargin=" + params.topMargin);
            params.leftMargin = 2 * m;
            params.rightMargin = 2 * m;
            params.addRule(CENTER_HORIZONTAL);
            dropDownLayout.setLayoutParams(params);
            dropDownLayout.setVisibility(View.VISIBLE);
        } else {
            dropDownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * NEXT on every field except the last one shown, so the keyboard action walks name, then
     * password, then captcha when captcha is in use. Without captcha, the captcha field's option
     * is left unchanged.
     */
    private void setImeOptionsFor(boolean hasVerify) {
        if (hasVerify) {
            mInputNameTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mInputPwsTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mSecurityCodeTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            mInputNameTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mInputPwsTxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Shows the clear icon only for the focused field and hides the other one.
     */
    private void setClearIconsForFocus(boolean isPassword) {
        if (isPassword) {
            clearNameImg.setVisibility(View.GONE);
            clearPwdImg.setVisibility(View.VISIBLE);
        } else {
            clearNameImg.setVisibility(View.VISIBLE);
            clearPwdImg.setVisibility(View.GONE);
        }
    }

    // function code 14 never triggers the automatic login
    private boolean isSwitchAccountFunction() {
        // A missing function_code extra reads as -1, which is treated as not switching accounts.
        return intent.getIntExtra("function_code", -1) == 14;
    }

    /**
     * Returns null until the password has been marked edited. Otherwise it trims the text and
     * hashes it with Hasher. The log shows only whether a value exists, never the password.
     */
    private String getPassword() {
        String ret = null;
        if (pwdEdit) {
            ret = Hasher.hash(mInputPwsTxt.getText().toString()
                    .trim());
        }
        Logger.debug("LoginInputDialog", "getPassword=" + (ret == null ? "null" : "******"));
        return ret;
    }

    /**
     * Returns the captcha text as typed, untrimmed. An empty string means no captcha, which
     * doLogin checks before attaching the verify token.
     */
    private String getSecurityCode() {
        return mSecurityCodeTxt.getText().toString();
    }

    /**
     * Only sets the flag on the previous callback. A null currentTask, before any login, is
     * skipped.
     */
    private void cancelPreviousLogin() {
        if (currentTask != null) {
            currentTask.cancelled = true;
            Logger.debug("TRACE_ACCOUNT", "取消上一次或当前登录");
        }
    }

    /**
     * Every call starts a new verifier, and results come back to captchaListener.
     */
    private void showSecurityVerify() {
        new SecurityVerifier(mActivity).start(captchaListener);
    }

    /**
     * Copies the merged history into the adapter in reverse order, newest first. For example, [a,
     * b, c] becomes [c, b, a], and the latest record's name is passed as the current entry. An
     * empty list leaves the adapter's data unchanged.
     */
    private void fillDropDownData() {
        AccountHistory history = this.accountHistory;
        int size = history.mergedList.size();
        String[] userNames;
        if (size > 0) {
            userNames = new String[size];
            for (int i = size - 1; i >= 0; i--) {
                userNames[size - i - 1] = ((AccountRecord) history.mergedList.get(i)).userName;
            }
        } else {
            userNames = null;
        }
        if (userNames != null) {
            Logger.debug("LoginInputDialog", "initDropDownListData = " + this.accountHistory.getLatest().userName);
            mAdapter.setData(userNames, this.accountHistory.getLatest().userName);
        }
    }

    private void hideClearIcons() {
        clearNameImg.setVisibility(View.GONE);
        clearPwdImg.setVisibility(View.GONE);
    }

    /**
     * Relabels the register button for quick registration and hides the phone tip and its icon.
     * INVISIBLE keeps their space, so the forget-password link does not shift.
     */
    private void showQuickReg() {
        mRegisterButton.setText(StringResources.get(StringId.reg_quick_register));
        phoneInfoTip.setVisibility(View.INVISIBLE);
        phoneInfoImg.setVisibility(View.INVISIBLE);
    }

    public final void onScroll() {
        Logger.debug("LoginInputDialog", "onScrolled");
        updateDropDownVisibility(false);
    }

    /**
     * Fills in both the account and the password, sets the login step to loginType, and logs in as
     * if the button was pressed. That shows progress and allows binding after success.
     */
    public final void loginEx(String account, String password, String loginType, boolean isLocalPhone) {
        fillInputFields(account, password);
        LoginInfo.setStep(loginType);
        doLogin(true, isLocalPhone, null);
    }

    /**
     * Replaces the history outright. Any pending show-drop-down task is removed before a new one
     * is posted 100 ms later, so rapid calls leave only one pending run.
     */
    public final void setAccountList(LinkedList acList) {
        accountHistory = new AccountHistory(mActivity, acList);
        mHandler.removeCallbacks(showDropDownTask);
        mHandler.postDelayed(showDropDownTask, 100);
    }

    /**
     * Runs each time the panel is shown. It cancels any running login, makes the panel visible and
     * restores focus from focusIndex. It then reads args: show_error_msg is toasted, and
     * show_one_key_reg set to "false" switches to quick registration. A login_name starts a
     * pressed login with login_pwd. Only when is_local_phone_account is exactly "true" can
     * token_login_account with token_login_token start a token login, and login_name takes
     * precedence. Values must be Strings or the casts throw.
     */
    public final void onDialogShown(Map args) {
        boolean isLocal = true;
        cancelPreviousLogin();
        setVisibility(View.VISIBLE);
        if (focusIndex == 1) {
            mInputNameTxt.requestFocus();
        } else if (focusIndex == 2) {
            mInputPwsTxt.requestFocus();
        } else if (focusIndex == 3) {
            mSecurityCodeTxt.requestFocus();
        }
        Logger.debug("LoginInputDialog", "foucs in --> " + focusIndex);
        if (args != null) {
            if (args != null) {
                if (args.containsKey("show_error_msg")) {
                    String errormsg = (String) args.get("show_error_msg");
                    if (!TextUtils.isEmpty(errormsg)) {
                        showErrorToast(errormsg);
                    }
                }
                if (args.containsKey("show_one_key_reg") && ((String) args.get("show_one_key_reg")).equals("false")) {
                    showQuickReg();
                }
            }
            if (args != null) {
                String isLocalString = (String) args.get("is_local_phone_account");
                if (TextUtils.isEmpty(isLocalString) || !isLocalString.equals("true")) {
                    isLocal = false;
                }
                if (args.containsKey("login_name")) {
                    loginEx((String) args.get("login_name"), (String) args.get("login_pwd"), (String) args.get("login_type"), isLocal);
                } else if (isLocal && args.containsKey("token_login_account")) {
                    String account = (String) args.get("token_login_account");
                    String token = (String) args.get("token_login_token");
                    String loginType = (String) args.get("login_type");
                    fillInputFields(account, "");
                    LoginInfo.setStep(loginType);
                    doLogin(false, false, token);
                }
            }
        }
        // With no network, quick registration is shown whatever the args asked for.
        if (!UiUtils.isNetworkAvailable(mContext)) {
            showQuickReg();
        }
    }

    /**
     * Records the start time, then starts the phone-info task with the config's server URL,
     * channel and qtToken. Its result arrives later through mPhoneInfoCallback.
     */
    public final void fetchPhoneInfo() {
        startTime = System.currentTimeMillis();
        LoginConfig config = this.mLoginConfig;
        new PhoneInfoTask(config.serverUrl, config.channel, config.qtToken, mPhoneInfoCallback).execute(new String[0]);
    }

    /**
     * Parses the check result as JSON. Errno 0 or 1037 reports code 2 with mobile and tmptoken
     * under the token_login keys, login type "4" and local phone "true", which are the keys
     * onDialogShown reads for a token login. 9997 asks for the no-SIM dialog, and any other code
     * asks for the no-phone-number dialog. Missing fields throw a JSONException, which is only
     * printed, so nothing is reported.
     */
    @Override
    public final void onRegisterCheck(Map resultMap) {
        Logger.info("check", (String) resultMap.get("result"));
        try {
            JSONObject jsonObject = new JSONObject((String) resultMap.get("result"));
            int resultCode = jsonObject.getInt("errno");
            switch (resultCode) {
                case 0:
                case 1037: {
                    Map<String, Object> result = new HashMap<String, Object>();
                    result.put("token_login_account", jsonObject.getString("mobile"));
                    result.put("token_login_token", jsonObject.getString("tmptoken"));
                    result.put("login_type", "4");
                    result.put("is_local_phone_account", "true");
                    mLoginCallback.report(2, result, "LoginInputDialog,用户没有设置密码，直接使用phone和token登录");
                    break;
                }
                case 9997: {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("dlgtype", "nosim");
                    mLoginCallback.report(7, map, "LoginInputDialog,register resultCode=" + resultCode);
                    break;
                }
                default: {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("dlgtype", "nophonenum");
                    mLoginCallback.report(7, map, "LoginInputDialog,register resultCode=" + resultCode);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also dismisses the progress view, when one was given, so it does not stay on screen over a
     * hidden panel.
     */
    public final void hideDialog() {
        this.setVisibility(View.GONE);
        if (loginProgress != null) {
            loginProgress.dismiss();
        }
    }

    /**
     * False when no progress view was set.
     */
    public final boolean isLoginProgressShow() {
        return loginProgress != null ? loginProgress.isShowing() : false;
    }

    /**
     * Trimmed, so a name made only of spaces counts as empty and doLogin does nothing.
     */
    public final String getAccountName() {
        return mInputNameTxt.getText().toString().trim();
    }

    /**
     * Without a ready SIM, it reports code 7 for the no-SIM dialog and stops. Otherwise it hides
     * the keyboard, shows progress and starts the phone-number check. The check's start time goes
     * into the callback, and the outcome reaches onRegisterCheck.
     */
    public final void startRegister() {
        TelephonyManager manager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = manager.getSimState();
        if (simState != TelephonyManager.SIM_STATE_READY) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("dlgtype", "nosim");
            mLoginCallback.report(7, args, "LoginInputDialog,跳转到未检测到sim卡界面");
        } else {
            UiUtils.hideKeyboard(mActivity);
            loginProgress.show(StringResources.get(StringId.reg_account_process));
            long startTime = System.currentTimeMillis();
            new PhoneNumberChecker().check(mContext, intent, new PhoneCheckCallback(this, startTime));
        }
    }

    /**
     * Closes the drop-down on every layout pass, since its position comes from window coordinates
     * that a relayout can change.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.debug("LoginInputDialog", "onLayout");
        updateDropDownVisibility(false);
    }

    /**
     * Must be called before initView, which adds the drop-down container to this layout.
     */
    public void setMainLayoutParent(RelativeLayout mainLayout) {
        this.mainLayout = mainLayout;
    }

    /**
     * Must be set before a login that shows progress, or before startRegister; both call it
     * without a null check.
     */
    public void setManualLoginProgress(ManualLoginProgress loginProgress) {
        this.loginProgress = loginProgress;
    }
}

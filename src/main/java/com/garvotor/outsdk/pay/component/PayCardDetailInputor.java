/*
 * A payment widget that collects bank card details in two stages: first a single card-number field
 * (state 0), then, once a BankCard arrives through updateCardInfo, the detail rows that card's
 * verify mode and card type call for (state 1). Each input is an EditText built once, registered
 * in fieldViews under its view id, and moved between parents when rows are rebuilt. validateFields
 * runs the validator stored under the same id for each visible field, and getFieldValue and
 * fillParams read the values out. The withdrawal password is not typed into its field: the
 * PPKeyboard or SafekeyboardDialog supplies it, and it is kept in cachedPassword through the
 * static accessors. initContainer must run before showBankCardRow or updateCardInfo, because both
 * write into the container it creates.
 */
package com.garvotor.outsdk.pay.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pp.custom.PwdKeyboardException;
import cn.pp.pwdkeyboard.PPKeyboard;

import com.qihoo.obfuscate.CheckCardNumTask;
import com.qihoo.obfuscate.InputCallback;
import com.qihoo.obfuscate.CardNumberFormatter;
import com.qihoo.obfuscate.PayLog;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.PayViewId;
import com.qihoo.obfuscate.CardNumberValidator;
import com.qihoo.obfuscate.IdCardKeyListener;
import com.qihoo.obfuscate.PasswordFocusListener;
import com.qihoo.obfuscate.PasswordClickListener;
import com.qihoo.obfuscate.PwdKeyboardHandler;
import com.qihoo.obfuscate.SafeKeyboardPasswordCallback;
import com.qihoo.obfuscate.FieldFocusRunnable;
import com.qihoo.obfuscate.CheckCardNumCallback;
import com.qihoo.obfuscate.NameValidator;
import com.qihoo.obfuscate.IdCardValidator;
import com.qihoo.obfuscate.PhoneValidator;
import com.qihoo.obfuscate.PasswordValidator;
import com.qihoo.obfuscate.ExpiryDateValidator;
import com.qihoo.obfuscate.CvvValidator;
import com.qihoo.obfuscate.DoneActionListener;
import com.qihoo.obfuscate.EditLongClickListener;
import com.qihoo.obfuscate.FieldValidator;
import com.qihoo.obfuscate.LoadingDialog;
import com.qihoo.obfuscate.BankCard;
import com.yeepay.safekeyboard.SafekeyboardDialog;

import java.util.Date;
import java.util.regex.Pattern;

public final class PayCardDetailInputor extends APayWidget {

	/**
	 * Ordinals of PayViewId serve both as Android view ids and as the keys of fieldViews and
	 * validators.
	 */
	public static final int CREDIT_CARD_BOX_ID = PayViewId.PAY_CREDIT_CARD_BOX.ordinal();
	public static final int CREDIT_CARD_ID = PayViewId.PAY_CREDIT_CARD.ordinal();
	public static final int CREDIT_PHONE_ID = PayViewId.PAY_CREDIT_PHONE.ordinal();
	public static final int CREDIT_VERIFY_BOX_ID = PayViewId.PAY_CREDIT_VERIFY_BOX.ordinal();
	public static final int CREDIT_DATE_ID = PayViewId.PAY_CREDIT_DATE.ordinal();
	public static final int CREDIT_VERIFY_ID = PayViewId.PAY_CREDIT_VERIFY.ordinal();
	public static final int CREDIT_IMG_BOX_ID = PayViewId.PAY_CREDIT_IMG_BOX.ordinal();
	public static final int FAKE_PWD_ID = PayViewId.PAY_CARD_DETAIL_FAKE_PWD.ordinal();
	public static final int IDCARD_ID = PayViewId.PAY_CARD_DETAIL_IDCARD.ordinal();
	public static final int NAME_ID = PayViewId.PAY_CARD_DETAIL_NAME.ordinal();
	/**
	 * Order here sets which failing field validateFields reports first, and lists every field that
	 * setDoneField resets.
	 */
	private static final int[] FIELD_IDS = {
		CREDIT_CARD_ID, NAME_ID, IDCARD_ID, CREDIT_PHONE_ID, FAKE_PWD_ID, CREDIT_DATE_ID, CREDIT_VERIFY_ID
	};

	/**
	 * Maps each field id to its FieldValidator; validateFields casts each entry without a null
	 * check, so every id in FIELD_IDS needs an entry.
	 */
	private final SparseArray validators = new SparseArray();
	/**
	 * Every value is an EditText, because createEditText is the only place that appends to it;
	 * clearFields and setValue rely on that cast.
	 */
	private SparseArray fieldViews;
	private LinearLayout containerLayout;
	private LinearLayout phoneLayout;
	private LinearLayout expiryLayout;
	private EditText nameEdit;
	private EditText idEdit;
	private EditText cardNumberEdit;
	private InputCallback keyboardCallback;
	private int padding;
	public static final Pattern PHONE_PATTERN = Pattern.compile("^1[3|4|5|8][0-9]\\d{8}");
	private LayoutAnimationController layoutAnimation;
	private InputCallback cardCallback;
	/**
	 * 0 while only the card number is shown (showBankCardRow); 1 after updateCardInfo has laid out
	 * detail rows for a card.
	 */
	private int state = 0;
	private PPKeyboard paypalKeyboard;
	private SafekeyboardDialog safeKeyboardDialog;
	/**
	 * Holds the password delivered by the keyboard callbacks; getFieldValue returns it for
	 * FAKE_PWD_ID instead of reading the field text, so it may be null.
	 */
	private String cachedPassword;
	private BankCard cardInfo;
	/**
	 * Field that requestFocus moves to again; 0 until updateCardInfo picks a first field.
	 */
	private int nextFocusId = 0;
	private AsyncTask verifyTask = null;

	private TextView.OnEditorActionListener editorActionListener = new DoneActionListener(this);
	private SafekeyboardDialog.OnPasswordCallback passwordCallback = new SafeKeyboardPasswordCallback(this);

	public PayCardDetailInputor(Context context) {
		super(context);
		// Registers one validator for each of the seven ids in FIELD_IDS, before any field exists.
		if (validators.size() <= 0) {
			validators.append(CREDIT_CARD_ID, new CardNumberValidator(this));
			validators.append(NAME_ID, new NameValidator(this));
			validators.append(IDCARD_ID, new IdCardValidator(this));
			validators.append(CREDIT_PHONE_ID, new PhoneValidator(this));
			validators.append(FAKE_PWD_ID, new PasswordValidator(this));
			validators.append(CREDIT_DATE_ID, new ExpiryDateValidator(this));
			validators.append(CREDIT_VERIFY_ID, new CvvValidator(this));
		}
		fieldViews = new SparseArray();
		padding = ParamUtils.dip2px(getContext(), 5.0F);
		// 150 ms fade from transparent to opaque, applied to the container each time its rows are
		// rebuilt.
		AnimationSet set = new AnimationSet(true);
		set.setDuration(150L);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		set.addAnimation(alphaAnimation);
		layoutAnimation = new LayoutAnimationController(set);
	}

	/**
	 * With a null editText, builds the field, registers it under id and applies the length rule:
	 * length 0 means no limit, and isFormated hands the limit to CardNumberFormatter instead of a
	 * plain LengthFilter. With an existing field, only detaches it from its current parent so the
	 * caller can add it again, since a View with a parent cannot be added elsewhere.
	 */
	private EditText createEditText(EditText editText, int id, String hint, int length, boolean isFormated) {
		EditText et;
		if (editText == null) {
			et = new EditText(this.getContext());
			et.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				ParamUtils.scaleTextSize(this.getContext(), 13.3F));
			et.setId(id);
			et.setHint(hint);
			et.setSingleLine();
			et.setHintTextColor(-3355444);
			resLoader.setBackground(et, -2080374603);
			et.setPadding(this.padding, this.padding, this.padding, this.padding);
			this.fieldViews.append(id, et);
			et.setOnLongClickListener(new EditLongClickListener(this));
			if (length > 0) {
				if (isFormated) {
					CardNumberFormatter.getInstance().attach(et, length);
				} else {
					et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
				}
			}
		} else {
			et = editText;
			ViewParent parent = et.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(et);
			}
		}
		return et;
	}

	/**
	 * Full-width row of the given height; addSpacing adds a 10 dp gap below it.
	 */
	private LinearLayout.LayoutParams createRowParams(int height, boolean addSpacing) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, height);
		if (addSpacing) {
			params.bottomMargin = ParamUtils.dip2px(this.getContext(), 10.0F);
		}
		return params;
	}

	/**
	 * Static accessors reach the private state of the given instance; each setter returns the
	 * value it stored.
	 */
	public static InputCallback getCardCallback(PayCardDetailInputor payCardDetailInputor) {
		return payCardDetailInputor.cardCallback;
	}

	public static BankCard setCardInfo(PayCardDetailInputor payCardDetailInputor, BankCard bankCard) {
		return payCardDetailInputor.cardInfo = bankCard;
	}

	public static String setCachedPassword(PayCardDetailInputor payCardDetailInputor, String password) {
		return payCardDetailInputor.cachedPassword = password;
	}

	/**
	 * Luhn check on 15 to 19 characters after trimming, where any non-digit fails. Counting from
	 * the right, every second digit is doubled, and 9 is subtracted when the result reaches 10.
	 * Example: "4111111111111111" gives 8 for the leading 4, seven doubled 1s giving 14 and eight
	 * plain 1s giving 8, for a sum of 30, so it is valid.
	 */
	public static boolean isValidCardNumber(String number) {
		if (!TextUtils.isEmpty(number)) {
			String cardNumber = number.trim();
			int length = cardNumber.length();
			if (length >= 15 && length <= 19) {
				char[] cardNumChar = cardNumber.toCharArray();
				int lastIndex = cardNumChar.length - 1;
				int sum = 0;
				for (int i = lastIndex; i >= 0; --i) {
					char digit = cardNumChar[i];
					if (digit < '0' || digit > '9') {
						return false;
					}
					digit -= 48;
					int doubled = (cardNumChar.length - 1 - i) % 2;
					digit *= (1 + doubled);
					if (digit >= 10) {
						digit -= 9;
					}
					sum += digit;
				}
				return (sum % 10) == 0;
			}
			return false;
		}
		return false;
	}

	/**
	 * Builds the phone and password pair once, as two equal-weight 40 dp fields 10 dp apart, and
	 * on later calls only detaches it. The focus listener keeps the nextFocusDown of the first
	 * call. Both values are cleared on every call, and clearing the password also drops
	 * cachedPassword through setValue.
	 */
	private View createPhoneRow(int nextFocusDown, boolean accessPassword) {
		if (this.phoneLayout == null) {
			this.phoneLayout = new LinearLayout(this.getContext());
			this.phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				0, ParamUtils.dip2px(this.getContext(), 40.0F));
			param.weight = 1.0F;
			EditText editText = createEditText(null, CREDIT_PHONE_ID, "银行预留手机号", 11, false);
			editText.setLayoutParams(param);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.phoneLayout.addView(editText);
			param = new LinearLayout.LayoutParams(
				0, ParamUtils.dip2px(this.getContext(), 40.0F));
			param.weight = 1.0F;
			param.leftMargin = ParamUtils.dip2px(this.getContext(), 10.0F);
			editText = createEditText(null, FAKE_PWD_ID, "取款密码", 0, false);
			editText.setLayoutParams(param);
			this.phoneLayout.addView(editText);
			// TYPE_NULL stops the system soft keyboard from typing into the password field.
			editText.setInputType(InputType.TYPE_NULL);
			editText.setOnFocusChangeListener(
					new PasswordFocusListener(this, nextFocusDown));
			editText.setOnClickListener(new PasswordClickListener(this));
		} else {
			ViewParent parent = this.phoneLayout.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(this.phoneLayout);
			}
		}
		setValue(CREDIT_PHONE_ID, "");
		setValue(FAKE_PWD_ID, "");
		// With the password field, focus runs phone, password, nextFocusDown; without it, the
		// field is GONE and phone leads straight to nextFocusDown.
		if (accessPassword) {
			this.phoneLayout.findViewById(CREDIT_PHONE_ID).setNextFocusDownId(FAKE_PWD_ID);
			this.phoneLayout.findViewById(FAKE_PWD_ID).setNextFocusDownId(nextFocusDown);
		} else {
			this.phoneLayout.findViewById(CREDIT_PHONE_ID).setNextFocusDownId(nextFocusDown);
		}
		this.phoneLayout.findViewById(FAKE_PWD_ID)
			.setVisibility(accessPassword ? View.VISIBLE : View.GONE);
		return this.phoneLayout;
	}

	/**
	 * Returns null for a valid MMYY string, or else an error message. Adding 100 to the two-digit
	 * year matches Date.getYear, which counts years from 1900, and getMonth is zero-based, hence
	 * currentMonth + 1. Example: "0218" gives month 2 and year 118, which is 2018; that passes if
	 * the year is later than now, or if it is the same year and the current month is February or
	 * earlier.
	 */
	public static String checkExpiry(String expiryDate) {
		String result = null;
		if (TextUtils.isEmpty(expiryDate))
			result = "请输入正确的日期";
		else {
			expiryDate = expiryDate.trim();
			if (expiryDate.length() != 4)
				result = "长度不合法";
			else {
				Date date = new Date(System.currentTimeMillis());
				int currentYear = date.getYear();
				int currentMonth = date.getMonth();
				int month = Integer.valueOf(expiryDate.substring(0, 2)).intValue();
				int year = Integer.valueOf(expiryDate.substring(2, expiryDate.length())).intValue() + 100;
				if (month <= 0 || month > 12) {
					result = "月份不合法";
				} else if (year < currentYear) {
					result = "到期年份不合法";
				} else if ((year == currentYear) && (month < (currentMonth + 1))) {
					result = "到期时间不合法";
				}
			}
		}
		return result;
	}

	/**
	 * True only when a card is held and its verify mode is 0.
	 */
	public static boolean isCardInfoValid(PayCardDetailInputor inputor) {
		if (inputor.cardInfo != null) {
			if ((inputor.cardInfo.getVerifyMode() == 0)) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Accepts any string of exactly three characters, returning null; digits are not checked here.
	 */
	public static String checkCvv(String cvv) {
		if ((!TextUtils.isEmpty(cvv) && cvv.length() >= 3) && (cvv.length() <= 3)) {
			return null;
		}
		return "校验码不合法";
	}

	/**
	 * Gives exactly one field the Done action and the shared editor listener, after resetting
	 * every listed field. If key has no registered field, nothing changes and the previous Done
	 * field stays.
	 */
	private void setDoneField(int key) {
		EditText editText = (EditText) this.fieldViews.get(key);
		if (editText != null) {
			for (int i : FIELD_IDS) {
				EditText et = (EditText) this.fieldViews.get(i);
				if (et != null) {
					et.setImeOptions(EditorInfo.IME_NULL);
					et.setOnEditorActionListener(null);
				}
			}
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText.setOnEditorActionListener(this.editorActionListener);
		}
		return;
	}

	/**
	 * Opens a new dialog only when none is showing, so repeated taps do not stack dialogs. It also
	 * hides the system keyboard, and the dialog reports through passwordCallback.
	 */
	public static void showSafeKeyboard(PayCardDetailInputor inputor) {
		if ((inputor.safeKeyboardDialog == null) ||
			(!inputor.safeKeyboardDialog.isShowing())) {
			inputor.safeKeyboardDialog = new SafekeyboardDialog(inputor.getContext(), true, false);
			inputor.safeKeyboardDialog.setCanceledOnTouchOutside(false);
			inputor.safeKeyboardDialog.setPasswordCallback(inputor.passwordCallback);
			inputor.safeKeyboardDialog.show();
			inputor.hideSoftKeyboard();
		}
		return;
	}

	/**
	 * Same reuse pattern as the other rows: the name field is created once, detached on later
	 * calls, cleared, and pointed at the next field.
	 */
	private View createNameRow(int nextFocusDown) {
		if (this.nameEdit == null) {
			this.nameEdit = createEditText(this.nameEdit, NAME_ID, "请输入持卡人姓名", 0, false);
		} else {
			ViewParent parent = this.nameEdit.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(this.nameEdit);
			}
		}
		setValue(NAME_ID, "");
		this.nameEdit.setNextFocusDownId(nextFocusDown);
		return this.nameEdit;
	}

	public static void dismissKeyboard(PayCardDetailInputor inputor) {
		inputor.hideSoftKeyboard();
	}

	/**
	 * The ID number field allows 18 characters and takes its key input through IdCardKeyListener.
	 */
	private View createIdRow(int nextFocusDown) {
		if (idEdit == null) {
			idEdit = createEditText(idEdit, IDCARD_ID, "请输入持卡人身份证", 18, false);
			idEdit.setKeyListener(new IdCardKeyListener(this));
		} else {
			ViewParent parent = idEdit.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(idEdit);
			}
		}
		setValue(IDCARD_ID, "");
		idEdit.setNextFocusDownId(nextFocusDown);
		return idEdit;
	}

	public static InputCallback getKeyboardCallback(PayCardDetailInputor payCardDetailInputor) {
		return payCardDetailInputor.keyboardCallback;
	}

	/**
	 * Acts only on a registered field that is currently shown, handing it to FieldFocusRunnable
	 * after 200 ms.
	 */
	private void scrollToField(int key) {
		final EditText et = (EditText) this.fieldViews.get(key);
		if ((et != null) && (et.isShown())) {
			postDelayed(new FieldFocusRunnable(this, et), 200L);
		}
		return;
	}

	private final void hideSoftKeyboard() {
		((InputMethodManager) getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
		return;
	}

	/**
	 * Vertical block with the expiry and CVV fields (4 and 3 characters, numeric) in one row, and
	 * two hint images in a second row. Focus runs from expiry to CVV to the row's box. It is built
	 * once and reused, and both values are cleared on every call.
	 */
	private View createExpiryRow() {
		LinearLayout.LayoutParams params;
		EditText editText;
		ViewParent parent;

		if (this.expiryLayout == null) {
			this.expiryLayout = new LinearLayout(this.getContext());
			this.expiryLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout layout2 = new LinearLayout(this.getContext());
			layout2.setId(CREDIT_VERIFY_BOX_ID);
			layout2.setOrientation(LinearLayout.HORIZONTAL);
			this.expiryLayout.addView(layout2, createRowParams(LayoutParams.WRAP_CONTENT, true));
			// 添加有效期文本框
			params = new LinearLayout.LayoutParams(
				0, ParamUtils.dip2px(this.getContext(), 40.0F));
			params.weight = 1.0F;
			params.rightMargin = ParamUtils.dip2px(this.getContext(), 10.0F);
			editText = createEditText(null, CREDIT_DATE_ID, "卡有效期(0218)", 4, false);
			editText.setLayoutParams(params);
			editText.setNextFocusDownId(CREDIT_VERIFY_ID);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout2.addView(editText);
			// 添加卡校验码文本框
			params = new LinearLayout.LayoutParams(
				0, ParamUtils.dip2px(this.getContext(), 40.0F));
			params.weight = 1.0F;
			editText = createEditText(null, CREDIT_VERIFY_ID, "卡校验码(124)", 3, false);
			editText.setLayoutParams(params);
			editText.setNextFocusDownId(CREDIT_VERIFY_BOX_ID);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			layout2.addView(editText);
			LinearLayout layout3 = new LinearLayout(this.getContext());
			layout3.setId(CREDIT_IMG_BOX_ID);
			layout3.setOrientation(LinearLayout.HORIZONTAL);
			this.expiryLayout.addView(layout3, createRowParams(LayoutParams.WRAP_CONTENT, false));
			// 添加校验码提示图
			params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1.0F;
			params.rightMargin = ParamUtils.dip2px(this.getContext(), 10.0F);
			ImageView iv = new ImageView(this.getContext());
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_START);
			iv.setImageDrawable(resLoader.getDrawable(67108927));
			layout3.addView(iv);
			params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1.0F;
			iv = new ImageView(this.getContext());
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.FIT_START);
			iv.setImageDrawable(resLoader.getDrawable(67108931));
			layout3.addView(iv);
		} else {
			parent = this.expiryLayout.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(this.expiryLayout);
			}
		}
		setValue(CREDIT_DATE_ID, "");
		setValue(CREDIT_VERIFY_ID, "");
		return this.expiryLayout;
	}

	/**
	 * Returns the widget to state 0: only the card number row is shown, the held card is dropped,
	 * and the card number field becomes the Done field. The formatter handles the field's limit of
	 * 19.
	 */
	public final void showBankCardRow() {
		this.containerLayout.removeAllViews();
		this.containerLayout.setLayoutAnimation(this.layoutAnimation);
		LinearLayout layout = this.containerLayout;
		if (cardNumberEdit == null) {
			cardNumberEdit = createEditText(this.cardNumberEdit, CREDIT_CARD_ID, "请输入银行卡卡号", 19, true);
		} else {
			ViewParent parent = cardNumberEdit.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(cardNumberEdit);
			}
		}
		layout.addView(cardNumberEdit, createRowParams(ParamUtils.dip2px(this.getContext(), 40.0F), false));
		this.cardInfo = null;
		scrollToField(CREDIT_CARD_ID);
		setDoneField(CREDIT_CARD_ID);
		this.state = 0;
	}

	@Override
	public final void initContainer(int gravity) {
		this.removeAllViews();
		this.containerLayout = new LinearLayout(this.getContext());
		this.containerLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(this.containerLayout, new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The PPKeyboard is built on first use, which requires the context to be an Activity, and an
	 * existing one is dismissed before it is shown again. A PwdKeyboardException from showing it
	 * is logged rather than thrown.
	 */
	public final void showPaypalKeyboard(InputCallback callback) {
		PayLog.logDebug(logTag, "@PayCardDetailInputor: show paypalm keyboard");
		this.keyboardCallback = callback;
		if (paypalKeyboard == null) {
			paypalKeyboard = new PPKeyboard((Activity) getContext());
			this.paypalKeyboard.setOnPwdKeyboardListener(new PwdKeyboardHandler(this));
		} else {
			this.paypalKeyboard.pwdKeyboardDismiss();
		}
		try {
			this.paypalKeyboard.pwdKeyboardShow();
		}
		catch (PwdKeyboardException e) {
			PayLog.logWarnError(logTag, e);
		}
		return;
	}

	/**
	 * Rebuilds the rows when not yet in state 1, or when no card number is held, or when the new
	 * number differs. For the same card in state 1 it only clears CVV and password. A card with an
	 * error message leaves the container empty and no card held, and state is unchanged.
	 */
	public final void updateCardInfo(BankCard bankCard) {
		if (bankCard != null) {
			String knownNumber = this.cardInfo == null ? "" : this.cardInfo.getCardNumber();
			if ((this.state != 1) || (
				(TextUtils.isEmpty(knownNumber)) || (!knownNumber.equals(bankCard.getCardNumber())))) {
				this.cardInfo = bankCard;
				PayLog.logDebug(logTag, "@PayCardEditor: " + this.cardInfo.toString());
				this.containerLayout.removeAllViews();
				if (!TextUtils.isEmpty(bankCard.getErrorMsg())) {
					this.cardInfo = null;
				} else {
					this.containerLayout.setLayoutAnimation(this.layoutAnimation);
					int rowHeight = ParamUtils.dip2px(this.getContext(), 40.0F);
					// The two values are ORed into one case key; for example, verify mode 1 with
					// card type 4 selects case 5. A key outside 0 to 5 leaves the container empty
					// and state unchanged while the card stays held.
					switch (bankCard.getVerifyMode() | bankCard.getCardType()) {
						case 0:
							this.containerLayout.addView(createNameRow(IDCARD_ID),
								createRowParams(rowHeight, true));
							this.containerLayout.addView(createIdRow(CREDIT_PHONE_ID),
								createRowParams(rowHeight, true));
							this.containerLayout.addView(createPhoneRow(CREDIT_DATE_ID, true),
								createRowParams(rowHeight, false));
							this.nextFocusId = NAME_ID;
							this.scrollToField(this.nextFocusId);
							// 设置完成键
							this.setDoneField(FAKE_PWD_ID);
							this.state = 1;
							return;
						case 1:
							this.containerLayout.addView(createPhoneRow(CREDIT_DATE_ID, false),
								createRowParams(rowHeight, true));
							this.containerLayout.addView(createExpiryRow(),
								createRowParams(LayoutParams.WRAP_CONTENT, false));
							this.nextFocusId = CREDIT_PHONE_ID;
							this.scrollToField(nextFocusId);
							// 设置完成键
							this.setDoneField(CREDIT_VERIFY_ID);
							this.state = 1;
							return;
						case 2:
						case 3:
							// No rows are added; focus and the Done action apply only if some
							// field is registered under key 0.
							this.nextFocusId = 0;
							this.scrollToField(nextFocusId);
							// 设置完成键
							this.setDoneField(0);
							this.state = 1;
							return;
						case 4:
							this.containerLayout.addView(createNameRow(IDCARD_ID),
								createRowParams(rowHeight, true));
							this.containerLayout.addView(createIdRow(CREDIT_PHONE_ID),
								createRowParams(rowHeight, true));
							this.containerLayout.addView(createPhoneRow(CREDIT_DATE_ID, false),
								createRowParams(rowHeight, false));
							this.nextFocusId = NAME_ID;
							this.scrollToField(nextFocusId);
							// 设置完成键
							this.setDoneField(CREDIT_PHONE_ID);
							this.state = 1;
							return;
						case 5:
							this.containerLayout.addView(createPhoneRow(CREDIT_DATE_ID, false),
								createRowParams(rowHeight, true));
							this.containerLayout.addView(createExpiryRow(),
								createRowParams(LayoutParams.WRAP_CONTENT, false));
							this.nextFocusId = CREDIT_PHONE_ID;
							this.scrollToField(nextFocusId);
							// 设置完成键
							this.setDoneField(CREDIT_VERIFY_ID);
							this.state = 1;
	                        return;
					}
				}
			} else {
				// 同一张卡号，清空校验码和取款密码
				PayLog.logDebug(logTag, "@PayCardEditor: " + this.cardInfo.toString());
				this.setValue(CREDIT_VERIFY_ID, "");
				this.setValue(FAKE_PWD_ID, "");
			}
		}
	}

	public final void verifyBankCard(BankCard bankCard, String userId, String accessToken) {
		// A running check is cancelled first, so only the latest request reports back. Arguments
		// go to the task in the order user id, access token, card number.
		if (this.verifyTask != null)
			this.verifyTask.cancel(true);
		LoadingDialog.INSTANCE.show(this.getContext(), "正在验证银行卡号...", false);
		// AsyncTask.execute returns the task itself, so verifyTask keeps a handle for the cancel
		// on the next call.
		this.verifyTask = new CheckCardNumTask(this.getContext(), new CheckCardNumCallback(this))
			.execute(new String[]{ userId, accessToken, bankCard.getCardNumber() });
		return;
	}

	/**
	 * Needs an array of at least 12 entries and throws otherwise, null included. It writes slots 1
	 * to 4 and 6 to 10 and leaves 0, 5 and 11 as they were. Without a held card, slot 9 is null
	 * and slot 10 is empty.
	 */
	public final void fillParams(String[] params) {
		if ((params != null) && (params.length >= 12)) {
			params[1] = getFieldValue(CREDIT_CARD_ID);
			params[2] = getFieldValue(CREDIT_DATE_ID);
			params[3] = getFieldValue(CREDIT_VERIFY_ID);
			params[4] = getFieldValue(CREDIT_PHONE_ID);
			params[6] = getFieldValue(IDCARD_ID);
			params[7] = getFieldValue(NAME_ID);
			params[8] = getFieldValue(FAKE_PWD_ID);
			params[9] = (cardInfo == null ? null :
				BankCard.cardTypeToString(cardInfo.getCardType()));
			params[10] = (cardInfo == null ? "" :
				cardInfo.getBankCode());
			return;
		}
		throw new IllegalArgumentException("@Generate Params: Length of params is illegal!");
	}

	public final int getState() {
		return this.state;
	}

	/**
	 * The card number comes from the held card when there is one, and the password from
	 * cachedPassword. Any other field yields its text only while shown, with spaces removed, and
	 * the ID number is upper-cased; a hidden or unregistered field yields "".
	 */
	public final String getFieldValue(int key) {
		String value = "";
		if (key == CREDIT_CARD_ID && this.cardInfo != null) {
			value = this.cardInfo.getCardNumber();
		} else if (key == FAKE_PWD_ID) {
			value = this.cachedPassword;
		} else {
			EditText editText = (EditText) this.fieldViews.get(key);
			if ((editText != null) && (editText.isShown())) {
				value = editText.getText().toString();
				if (value != null)
					value = value.replaceAll(" ", "");
				if (key == IDCARD_ID)
					value = value.toUpperCase();
			}
		}
		return value;
	}

	public final void setCardCallback(InputCallback cardCallback) {
		this.cardCallback = cardCallback;
	}

	/**
	 * False whenever the widget itself is not shown, even if fields are registered.
	 */
	public final boolean hasVisibleField() {
		if (!isShown())
			return false;
		else {
			for (int i : PayCardDetailInputor.FIELD_IDS) {
				View editText = (View) this.fieldViews.get(i);
				if ((editText != null) && (editText.isShown()))
					return true;
			}
			return false;
		}
	}

	public final void clearFields() {
		if (this.fieldViews != null) {
			// Clears every registered field, hidden ones too, and drops the tag on the password
			// field and the cached password.
			for (int i = 0; i < this.fieldViews.size(); ++i) {
				((EditText) this.fieldViews.valueAt(i)).setText("");
				if (FAKE_PWD_ID == this.fieldViews.keyAt(i)) {
					((EditText) this.fieldViews.valueAt(i)).setTag(null);
					this.cachedPassword = null;
				}
			}
		}
	}

	/**
	 * Returns the first visible field in FIELD_IDS order whose validator gives a non-empty
	 * message, paired with that message; it returns null when all visible fields pass or none is
	 * visible.
	 */
	public final Pair validateFields() {
		String error;
		Pair pair;
		int invalid = 0;
		pair = null;
		if (!hasVisibleField()) {
			pair = null;
		} else {
			for (int id : PayCardDetailInputor.FIELD_IDS) {
				EditText et = (EditText) this.fieldViews.get(id);
				if ((et != null) && (et.isShown())) {
					FieldValidator validator = (FieldValidator) validators.get(id);
					error = validator.validate(getFieldValue(id));
					invalid = (!TextUtils.isEmpty(error)) ? 1 : 0;
					if (invalid != 0) {
						pair = new Pair(et, error);
						break;
					}
				}
			}
		}
		return pair;
	}

	/**
	 * Only in state 0, and only for a number that is not blank, it builds a card from the number
	 * without spaces, with the last four characters as the tail. Example: "1234 5678 9012 3456"
	 * gives "1234567890123456" with tail "3456".
	 */
	public final BankCard buildCardInfo() {
		String cardNumber = null;
		BankCard bankCard = null;
		if (!(this.state != 0)) {
			cardNumber = getFieldValue(CREDIT_CARD_ID);
			if ((!TextUtils.isEmpty(cardNumber)) &&
				(!TextUtils.isEmpty(cardNumber.trim()))) {
				cardNumber = cardNumber.replaceAll(" ", "");
				bankCard = new BankCard();
				bankCard.setCardNumber(cardNumber);
				bankCard.setTailNumber(cardNumber.substring(cardNumber.length() - 4));
			}
		}
		return bankCard;
	}

	public final BankCard getCardInfo() {
		return this.cardInfo;
	}

	/**
	 * After the default focus handling, moves again to the field updateCardInfo chose, so focus
	 * lands on the first detail row.
	 */
	@Override
	public final boolean requestFocus(int direction,
			Rect previouslyFocusedRect) {
		boolean focused = super.requestFocus(direction, previouslyFocusedRect);
		this.scrollToField(this.nextFocusId);
		return focused;
	}

	public final void setValue(int key, String value) {
		EditText et = (EditText) this.fieldViews.get(key);
		if (et != null) {
			et.setText(value);
			// The password field's tag is dropped along with its text, and an emptied field
			// drops the cached password too.
			if (FAKE_PWD_ID == key) {
				et.setTag(null);
				if (TextUtils.isEmpty(value))
					this.cachedPassword = null;
			}
		}
	}

}

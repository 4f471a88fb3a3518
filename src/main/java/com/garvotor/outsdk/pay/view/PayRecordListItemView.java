/*
 * Builds one row of a payment-record list entirely in code. The row has a summary part (title, pay
 * status, pay type, amount with a currency label, time and an icon), then a divider image, then a
 * detail part with the order id and note, then a 1-pixel bottom line. updateUi fills the texts
 * from a PayRecord. showExpand and collapse switch the divider and detail part between VISIBLE and
 * GONE and swap the icon and root background, and isExpanded reads the state back from the detail
 * part's visibility. Nothing in the constructor hides the detail part, so a new row reports itself
 * expanded until collapse runs.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.PayLog;
import com.qihoo.obfuscate.PayRecord;
import com.qihoo.obfuscate.RecordViewId;
import com.qihoo.obfuscate.ResourceManager;
import com.qihoo.obfuscate.ResourceStrings;
import com.qihoo.obfuscate.StringKeys;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PayRecordListItemView extends LinearLayout {
	private TextView orderView;
	private TextView payStatusView;
	private TextView moneyView;
	private TextView rmbView;
	private TextView payTypeView;
	private TextView timeView;
	private TextView titleView;
	private TextView noteView;
	private Context context;
	/**
	 * Its visibility is the expansion state that isExpanded reports.
	 */
	private LinearLayout expandLayout;
	private RelativeLayout orderRow;
	private TextView orderTipView;
	private ResourceManager resourceHelper;
	private ImageView iconView;
	private LinearLayout itemLayout;
	/**
	 * Holds the tiled divider image shown only while the row is expanded.
	 */
	private LinearLayout detailIconLayout;
	private RelativeLayout amountRow;
	private RelativeLayout topRow;
	private LinearLayout rootLayout;

	/**
	 * The order of the addView calls sets the vertical order inside rootLayout: itemLayout, then
	 * detailIconLayout, then expandLayout, then the bottom divider. Inside itemLayout, the text
	 * block comes before the icon.
	 */
	public PayRecordListItemView(Context context, Intent intent) {
		super(context);
		this.context = context;
		this.resourceHelper = ResourceManager.getInstance(context);
		this.rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rootParam.rightMargin = ParamUtils.dipToPx(context, 1.0f);
		rootLayout.setLayoutParams(rootParam);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		addView(rootLayout);

		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		itemParam.topMargin = ParamUtils.dipToPx(context, 10f);
		itemParam.bottomMargin = ParamUtils.dipToPx(context, 10f);
		this.itemLayout = new LinearLayout(context);
		itemLayout.setLayoutParams(itemParam);
		rootLayout.addView(itemLayout);

		LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(mainParam);
		itemLayout.addView(mainLayout);

		LinearLayout.LayoutParams topRowParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.topRow = new RelativeLayout(context);
		topRow.setLayoutParams(topRowParams);
		topRow.setGravity(Gravity.CENTER_VERTICAL);
		mainLayout.addView(topRow);
		// titleview
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				ParamUtils.dipToPx(this.context, 200f), LayoutParams.WRAP_CONTENT);
		this.titleView = new TextView(this.context);
		titleView.setLayoutParams(titleParams);
		titleView.setTextColor(0xff4a4847);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		topRow.addView(titleView);

		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		statusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		statusParams.rightMargin = ParamUtils.dipToPx(this.context, 10f);
		this.payStatusView = new TextView(context);
		// The view ids exist so the RelativeLayout rules below can name their anchors; an id only
		// has to be unique within its own RelativeLayout.
		payStatusView.setId(PAY_STATUS_ID);
		payStatusView.setLayoutParams(statusParams);
		payStatusView.setTextColor(0xff39ad33);
		payStatusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		payStatusView.setSingleLine(true);
		topRow.addView(payStatusView);

		// sec row
		LinearLayout.LayoutParams secRowParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		secRowParam.topMargin = ParamUtils.dipToPx(context, 5f);
		this.amountRow = new RelativeLayout(context);
		amountRow.setLayoutParams(secRowParam);
		amountRow.setGravity(Gravity.CENTER_VERTICAL);
		mainLayout.addView(amountRow);
		// pay type
		RelativeLayout.LayoutParams payTypeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.payTypeView = new TextView(context);
		payTypeView.setId(PAY_FUN_ID);
		payTypeView.setLayoutParams(payTypeParams);
		payTypeView.setSingleLine(true);
		payTypeView.setTextColor(0xff4a4847);
		payTypeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		amountRow.addView(payTypeView);
		// money
		RelativeLayout.LayoutParams moneyParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		moneyParams.leftMargin = ParamUtils.dipToPx(this.context, 2f);
		// Pay type, amount and currency label line up left to right through RIGHT_OF chains, and
		// the time is pinned to the right edge of the same row.
		moneyParams.addRule(RelativeLayout.RIGHT_OF, PAY_FUN_ID);
		this.moneyView = new TextView(context);
		moneyView.setId(MONEY_ID);
		moneyView.setLayoutParams(moneyParams);
		moneyView.setSingleLine(true);
		moneyView.setTextColor(0xffFF6600);
		moneyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		amountRow.addView(moneyView);
		// rmb
		RelativeLayout.LayoutParams rmbParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rmbParams.rightMargin = ParamUtils.dipToPx(this.context, 2f);
		rmbParams.addRule(RelativeLayout.RIGHT_OF, MONEY_ID);
		this.rmbView = new TextView(context);
		rmbView.setId(RMB_ID);
		rmbView.setLayoutParams(rmbParams);
		rmbView.setSingleLine(true);
		rmbView.setText(ResourceStrings.getString(StringKeys.yuan));
		rmbView.setTextColor(0xff4a4847);
		rmbView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		amountRow.addView(rmbView);
		// timeView
		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		timeParams.rightMargin = ParamUtils.dipToPx(this.context, 10f);
		this.timeView = new TextView(context);
		timeView.setId(PAY_TIME_ID);
		timeView.setLayoutParams(timeParams);
		timeView.setTextColor(0xffafafaf);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		timeView.setSingleLine(true);
		amountRow.addView(timeView);

		// icon view
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// itemParam is the object already given to itemLayout, and setLayoutParams keeps that
		// reference, so these margins land on itemLayout, not on iconLayout.
		itemParam.leftMargin = ParamUtils.dipToPx(context, 10f);
		itemParam.rightMargin = ParamUtils.dipToPx(context, 10f);
		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setLayoutParams(iconParams);
		itemLayout.addView(iconLayout);

		LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconViewParams.gravity = Gravity.CENTER;
		this.iconView = new ImageView(this.context);
		iconView.setLayoutParams(iconViewParams);
		// The same image that collapse restores; showExpand swaps in a different one.
		iconView.setBackgroundDrawable(resourceHelper.getDrawable(67108865));
		iconLayout.addView(iconView);

		// dividerview
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dividerParams.leftMargin = ParamUtils.dipToPx(context, 10f);
		dividerParams.rightMargin = ParamUtils.dipToPx(context, 10f);
		this.detailIconLayout = new LinearLayout(context);
		detailIconLayout.setLayoutParams(dividerParams);
		rootLayout.addView(detailIconLayout);
		LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ImageView lineView = new ImageView(this.context);
		lineView.setLayoutParams(lineViewParams);
		lineView.setScaleType(ImageView.ScaleType.FIT_XY);
		Drawable lineDrawable = resourceHelper.getDrawable(67109062);
		// Tiling applies only when the resource is a BitmapDrawable; otherwise lineView gets no
		// background.
		if (lineDrawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) lineDrawable;
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			bitmapDrawable.setDither(true);
			lineView.setBackgroundDrawable(bitmapDrawable);
		}
		detailIconLayout.addView(lineView);

		// sec/order row
		LinearLayout.LayoutParams expandLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		expandLayoutParams.topMargin = ParamUtils.dipToPx(context, 10f);
		expandLayoutParams.bottomMargin = ParamUtils.dipToPx(context, 10f);
		this.expandLayout = new LinearLayout(context);
		expandLayout.setLayoutParams(expandLayoutParams);
		rootLayout.addView(expandLayout);

		LinearLayout.LayoutParams orderRowParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		orderRowParam.rightMargin = ParamUtils.dipToPx(context, 10f);
		this.orderRow = new RelativeLayout(context);
		orderRow.setLayoutParams(orderRowParam);
		orderRow.setGravity(Gravity.CENTER_VERTICAL);
		expandLayout.addView(orderRow);

		// order tip view
		RelativeLayout.LayoutParams orderTipParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		orderTipParams.leftMargin = ParamUtils.dipToPx(this.context, 10f);
		this.orderTipView = new TextView(this.context);
		this.orderTipView.setId(ORDER_TIP_ID);
		orderTipView.setLayoutParams(orderTipParams);
		orderTipView.setText(ResourceStrings.getString(StringKeys.order_account));
		orderTipView.setTextColor(0xff4a4847);
		orderTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		orderRow.addView(orderTipView);

		// order view
		RelativeLayout.LayoutParams orderParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The order id sits to the right of the order tip, which is the anchor for the note rows
		// below.
		orderParams.addRule(RelativeLayout.RIGHT_OF, ORDER_TIP_ID);
		this.orderView = new TextView(this.context);
		this.orderView.setId(ORDER_ID);
		orderView.setLayoutParams(orderParams);
		orderView.setTextColor(0xff4a4847);
		orderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		orderView.setSingleLine(true);
		orderRow.addView(orderView);

		RelativeLayout.LayoutParams noteTipParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noteTipParams.addRule(RelativeLayout.BELOW, ORDER_TIP_ID);
		noteTipParams.leftMargin = ParamUtils.dipToPx(this.context, 10f);
		noteTipParams.topMargin = ParamUtils.dipToPx(this.context, 5f);
		TextView noteTextView = new TextView(this.context);
		// Reuses PAY_STATUS_ID. Inside orderRow the only view with that id is this one, so
		// noteView's RIGHT_OF rule anchors here and not on payStatusView in topRow.
		noteTextView.setId(PAY_STATUS_ID);
		noteTextView.setLayoutParams(noteTipParams);
		noteTextView.setTextColor(0xff4a4847);
		noteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		noteTextView.setText(ResourceStrings.getString(StringKeys.note_tips));
		orderRow.addView(noteTextView);
		
		RelativeLayout.LayoutParams noteParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noteParam.addRule(RelativeLayout.BELOW, ORDER_TIP_ID);
		noteParam.addRule(RelativeLayout.RIGHT_OF, PAY_STATUS_ID);
		noteParam.topMargin = ParamUtils.dipToPx(this.context, 5f);
		this.noteView = new TextView(this.context);
		noteView.setLayoutParams(noteParam);
		noteView.setTextColor(0xff4a4847);
		noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
				this.context, 13.3f));
		orderRow.addView(noteView);
		
		LinearLayout divider = new LinearLayout(context);
		// Height and bottom margin are raw pixels (1 each), not dip.
		LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		bottomDividerParams.bottomMargin = 1;
		divider.setLayoutParams(bottomDividerParams);
		divider.setBackgroundColor(0xffd6d6d6);
		rootLayout.addView(divider);
		PayLog.logDebug("PayRecordListItemView", "PayRecordListItemView construction end!");

	}

	/**
	 * Static fields are initialised when the class loads, so the constructor above can use them
	 * even though they are declared after it.
	 */
	private static final int PAY_STATUS_ID = RecordViewId.PAY_STATUS_ID.ordinal();
	private static final int PAY_FUN_ID = RecordViewId.PAY_FUN_ID.ordinal();
	private static final int PAY_TIME_ID = RecordViewId.PAY_TIME_ID.ordinal();
	private static final int MONEY_ID = RecordViewId.MONEY_ID.ordinal();
	private static final int ORDER_ID = RecordViewId.ORDER_ID.ordinal();
	private static final int ORDER_TIP_ID = RecordViewId.ORDER_TIP_ID.ordinal();
	private static final int RMB_ID = RecordViewId.RMB_ID.ordinal();
	
	/**
	 * The detail part alone decides the answer; the icon and background are not checked.
	 */
	public final boolean isExpanded() {
		return expandLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hides the divider and detail part, restores the constructor's icon image and clears the root
	 * background.
	 */
	public final void collapse() {
		this.expandLayout.setVisibility(View.GONE);
		this.iconView.setBackgroundDrawable(resourceHelper.getDrawable(67108865));
		this.detailIconLayout.setVisibility(View.GONE);
		this.rootLayout.setBackgroundDrawable(null);
	}

	/**
	 * Only layout and colours change here. The record is read just for clicked, and no texts are
	 * updated, so updateUi sets those.
	 */
	public final void showExpand(PayRecord record) {
		this.expandLayout.setVisibility(View.VISIBLE);
		this.detailIconLayout.setVisibility(View.VISIBLE);
		this.iconView.setBackgroundDrawable(resourceHelper.getDrawable(67108868));
		this.rootLayout.setBackgroundDrawable(resourceHelper.getDrawable(0x840000a9));
		// When clicked is false, the title keeps the colour updateUi chose.
		if (record.clicked) {
			titleView.setTextColor(0xff4a4847);
		}
		PayLog.logDebug("PayRecordListItemView", "showExpendview end!");
	}

	public final void updateUi(PayRecord record, long now) {
		// A status of 0 counts as success; any other value shows the failure text in orange.
		boolean isSuccess = 0 == record.status;
		if (isSuccess) {
			payStatusView.setText(ResourceStrings.getString(StringKeys.pay_succeed));
			payStatusView.setTextColor(0xff39ad33);
		} else {
			payStatusView.setText(ResourceStrings.getString(StringKeys.pay_fail));
			payStatusView.setTextColor(0xffFF6600);
		}
		// Records whose time is later than now get an orange title; all others, including equal
		// times, get the dark grey one.
		if ( record.time > now  ) {
			titleView.setTextColor(0xffFF6600);
			PayLog.logDebug("PayRecordListItemView", "Color click=" + record.clicked );
		} else {
			titleView.setTextColor(0xff4a4847);
			PayLog.logDebug("PayRecordListItemView", "Black click=" + record.clicked );
		}
		orderView.setText(record.orderId);
		// A new formatter is made on each call, using the default locale. format receives the time
		// as a number, which DateFormat treats as epoch milliseconds.
		java.text.DateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		timeView.setText(dateFormat.format(record.time));
		// The stored amount is divided by 100 before it is shown.
		moneyView.setText("" + record.amount / 100);
		payTypeView.setText(record.payType);
		titleView.setText(record.title);
		String note = record.note;
		// note must be non-null. A note that does not end in a full-width stop, a period or a
		// full-width exclamation mark gets a full-width stop added, so "abc" becomes "abc。".
		if (!(note.endsWith("。") || note.endsWith(".") || note.endsWith("！"))) {
			note += "。";
		}
		noteView.setText(note);
		PayLog.logDebug("PayRecordListItemView", "updateUi end!, record Id : "
				+ record.orderId);
	}
}

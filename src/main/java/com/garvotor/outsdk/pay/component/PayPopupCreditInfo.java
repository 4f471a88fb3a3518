/*
 * Builds a payment-entry selector: a tips label above a row that shows the current entry, plus a
 * popup list of the other entries that showPopup builds on its first call. Entries are Pairs whose
 * first value is cast to an Integer drawable id and whose second is cast to a String label.
 * allItems holds every entry in order, with the add-card entry last when there is one.
 * displayItems holds allItems minus the current entry, and it is the list that onItemClick
 * positions index. setBoundCardList or setInfoList fill both lists, onItemClick and setSelection
 * change the current entry, and each of them reports to the listener with EVENT_SELECTION.
 * buildLayout must run before any method that touches the child views, because it creates them.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.obfuscate.BankCard;
import com.qihoo.obfuscate.BankIcons;
import com.qihoo.obfuscate.CreditInfoAdapter;
import com.qihoo.obfuscate.CreditInfoClickListener;
import com.qihoo.obfuscate.CreditInfoDismissListener;
import com.qihoo.obfuscate.ParamUtils;
import com.qihoo.obfuscate.PayLog;
import com.qihoo.obfuscate.PayPopupListView;
import com.qihoo.obfuscate.PayViewListener;
import com.qihoo.obfuscate.PopupItemClickListener;
import com.qihoo.obfuscate.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Header row showing the current entry, with a tips label above it. Tapping the row opens a popup
 * list of the other entries. setBoundCardList or setInfoList fill the entries, and the listener is
 * told which entry is current.
 */
public class PayPopupCreditInfo extends LinearLayout implements
        AdapterView.OnItemClickListener {
     
    /**
     * Row that holds bankNameView, tailView and iconView; showPopup anchors the popup to it, and a
     * list build that finds no cards sets it to GONE.
     */
    private LinearLayout container;
    private TextView tipsLabel;
    private PayImgTextView bankNameView;
    private TextView tailView;
    private ImageView iconView;
    /**
     * Created only on the first showPopup call, so it is null until then; setSelection checks for
     * that before notifying.
     */
    private CreditInfoAdapter adapter;
    /**
     * Built lazily by showPopup and reused on every later call.
     */
    private PayPopupListView popupList;
    private ResourceManager resourceHelper;
    /**
     * May be null; every notification checks for that first.
     */
    private PayViewListener listener;
    /**
     * Every entry in display order, with the add-card Pair appended after the cards; list indexes
     * sent to the listener refer to this list.
     */
    private ArrayList allItems;
    /**
     * allItems without the current entry, kept in the same relative order.
     */
    private ArrayList displayItems;
    /**
     * Copied into the popup only when showPopup first builds it, so a later buildLayout with
     * another type does not reach an existing popup.
     */
    private int popupType;
    /**
     * Counts only cards with a non-empty bind id; unbound cards do not stop the loop in
     * setBoundCardList.
     */
    private final int maxShownCards = 3;
    private static final String DEFAULT_ADD_CARD_TEXT = "\u6dfb\u52a0\u65b0\u7684\u94f6\u884c\u5361";
    /**
     * A non-empty label passed to setAddCardLabel, setBoundCardList or setInfoList replaces this
     * text, and it stays until reset.
     */
    private String addCardText = DEFAULT_ADD_CARD_TEXT;
    /**
     * Label String of the current entry, matched with equals. It starts as null, so the first list
     * build falls back to index 0.
     */
    private String selectedKey;

    public PayPopupCreditInfo(Context context) {
        super(context);
        allItems = new ArrayList();
        displayItems = new ArrayList();
        resourceHelper = ResourceManager.getInstance(context);
        // Vertical orientation stacks the tips label above the row.
        setOrientation(VERTICAL);

        selectedKey = null;
    }

    /**
     * Removes any earlier children before creating new ones. It must run before setTipsLabel,
     * setAddCardLabel, setBankInfo, setCurrentInfo, setEnabled, the two list builders and
     * showPopup, because all of them dereference views made here.
     */
    public final void buildLayout(int popupType) {
        removeAllViews();
        this.popupType = popupType;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = ParamUtils.dipToPx(getContext(), 10.0F);
        tipsLabel = new TextView(getContext());
        tipsLabel.setLayoutParams(layoutParams);
        tipsLabel.setText("\u00b7\u4f7f\u7528\u5df2\u5173\u8054\u94f6\u884c\u5361\u8fdb\u884c\u652f\u4ed8");
        tipsLabel.setTextColor(0xff666666);
        tipsLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
                getContext(), 13.3F));
        addView(tipsLabel);

        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                ParamUtils.dipToPx(getContext(), 36.0F));
        container = new LinearLayout(getContext());
        container.setLayoutParams(layoutParams);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(HORIZONTAL);
        container.setOnClickListener(new CreditInfoClickListener(this));
        resourceHelper.setStateBackground(container, 0x84000071, 0x84000072, 0x84000071);
        addView(container);

        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ParamUtils.dipToPx(getContext(), 5.0F);
        layoutParams.rightMargin = ParamUtils.dipToPx(getContext(), 5.0F);
        bankNameView = new PayImgTextView(getContext());
        bankNameView.setLayoutParams(layoutParams);
        bankNameView.setImagePosition(PayImgTextView.LEFT);
        bankNameView.setTextColor(Color.BLACK);
        bankNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
                getContext(), 13.3F));
        // The bank name stays on one line and is cut in the middle when it is too long.
        bankNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        bankNameView.setSingleLine();
        container.addView(bankNameView);

        layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
        tailView = new TextView(getContext());
        tailView.setLayoutParams(layoutParams);
        tailView.setSingleLine();
        tailView.setGravity(Gravity.CENTER_VERTICAL);
        tailView.setTextColor(0xff666666);
        tailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ParamUtils.scaleFontSize(
                getContext(), 13.3F));
        container.addView(tailView);

        layoutParams = new LinearLayout.LayoutParams(
                ParamUtils.dipToPx(getContext(), 16.0F),
                ParamUtils.dipToPx(getContext(), 16.0F));
        layoutParams.rightMargin = ParamUtils.dipToPx(getContext(), 5.0F);
        iconView = new ImageView(getContext());
        iconView.setLayoutParams(layoutParams);
        // Same image that setEnabled(true) sets, so a new row starts out looking enabled.
        resourceHelper.setImage(iconView, 67108865);
        container.addView(iconView);
    }

    /**
     * Null or empty text hides the label with GONE, so neither the label nor its 10dp bottom
     * margin takes any space.
     */
    public void setTipsLabel(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tipsLabel.setText("");
            tipsLabel.setVisibility(GONE);
            return;
        } else {
            tipsLabel.setText(text);
            tipsLabel.setVisibility(VISIBLE);
            return;
        }
    }

    public final void setListener(PayViewListener viewListener) {
        listener = viewListener;
    }

    /**
     * Puts the add-card icon and text straight into the header row without changing selectedKey or
     * either list. Empty text keeps the stored addCardText.
     */
    public final void setAddCardLabel(String text) {
        bankNameView.setImageDrawable(resourceHelper
                .getDrawable(67108976),
                ParamUtils.dipToPx(getContext(), 16.0F),
                ParamUtils.dipToPx(getContext(), 16.0F));
        if (!TextUtils.isEmpty(text))
            addCardText = String.valueOf(text);
        bankNameView.setText(addCardText);
        tailView.setText("");
    }

    /**
     * This also puts addCardText back to its default, which an add-card entry built afterwards
     * without a non-empty label carries.
     */
    public final void reset() {
        allItems.clear();
        displayItems.clear();
        selectedKey = null;
        addCardText = DEFAULT_ADD_CARD_TEXT;
    }

    public final String getSelectedKey() {
        return selectedKey;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Pair pair = (Pair) displayItems.get(position);
        selectedKey = (String) pair.second;
        int realPosition = 0;
        displayItems.clear();
        for (int i = 0; i < allItems.size(); i++) {
            Pair item = (Pair) allItems.get(i);
            if (!((String) item.second).equals(selectedKey))
                displayItems.add(item);
            else
                realPosition = i;
        }
        adapter.notifyDataSetChanged();
        setCurrentInfo(pair);
        if (listener != null) {
            listener.onViewEvent(PayViewListener.EVENT_SELECTION, this, realPosition);
        }
    }

    /**
     * Fills the header row from one card: an icon from the bank code, the name and card type, and
     * the tail number in tailView. The lists, selectedKey and listener are not touched.
     */
    public void setBankInfo(BankCard bankCard) {
        PayLog.logDebug("CreditInfo", bankCard.toString());
        // getCardType() must be a valid index into CARD_TYPE_NAMES. Html.fromHtml turns the &nbsp;
        // into a non-breaking space.
        bankNameView.setImageDrawable(BankIcons.getBankIcon(
                getContext(), bankCard.getBankCode()),
                ParamUtils.dipToPx(getContext(), 16.0F),
                ParamUtils.dipToPx(getContext(), 16.0F));
        bankNameView.setText((new StringBuilder()).append(bankCard.getBankName())
                .append(" ").append(BankCard.CARD_TYPE_NAMES[bankCard
                        .getCardType()]).toString());
        tailView.setText(Html.fromHtml((new StringBuilder())
                .append("\u5c3e\u53f7").append("&nbsp;")
                .append(bankCard.getTailNumber()).toString()));

    }

    /**
     * Rebuilds both lists from BankCards and always appends an add-card entry to allItems. Only
     * the listener is told about the selection; the header row and selectedKey are left unchanged.
     */
    public void setBoundCardList(List cards, String additionCardLabel) {
        allItems.clear();
        displayItems.clear();
        List labels = new ArrayList();
        int i = 0;
        boolean noCards = true;
        Pair destination;
        if (cards != null) {
            for (Iterator iterator = cards.iterator(); iterator.hasNext();) {
                
                BankCard bankCard = (BankCard) iterator.next();
                StringBuilder sb = new StringBuilder();
                // Unbound cards (empty bind id) get their whole label in grey. Bound cards get
                // only the tail part in grey.
                if (TextUtils.isEmpty(bankCard.getBindId())) {
                    sb.append("<font color=\"#666666\">")
                            .append(bankCard.getBankName()).append(" ")
                            .append(BankCard.CARD_TYPE_NAMES[bankCard.getCardType()])
                            .append("&nbsp;&nbsp;")
                            .append("\u5c3e\u53f7")
                            .append("&nbsp;").append(bankCard.getTailNumber())
                            .append("</font>");
                } else {
                    sb.append(bankCard.getBankName()).append(" ")
                            .append(BankCard.CARD_TYPE_NAMES[bankCard.getCardType()])
                            .append("&nbsp;&nbsp;<font color=\"#666666\">")
                            .append("\u5c3e\u53f7")
                            .append("&nbsp;").append(bankCard.getTailNumber())
                            .append("</font>");
                }
                destination = new Pair(
                        Integer.valueOf(BankIcons.getBankIconId(bankCard.getBankCode())),
                        sb.toString());

                allItems.add(destination);
               displayItems.add(destination);
                labels.add(destination.second);
                // i counts bound cards, and the loop stops once it reaches 3. For [unbound, bound,
                // bound, bound, bound], the loop ends after the fourth card, which leaves four
                // card entries.
                if (!TextUtils.isEmpty(bankCard.getBindId()))
                    i++;
                noCards = false;
                if (i >= maxShownCards) {
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(additionCardLabel))
            addCardText = String.valueOf(additionCardLabel);
        // The add-card entry goes into allItems every time, but it goes into displayItems only
        // when there are cards.
        destination = new Pair(
                Integer.valueOf(67108976), addCardText);

        allItems.add(destination);

        labels.add(destination.second);
        if (!noCards) {
            displayItems.add(destination);
            // labels has the same order as allItems, and so does displayItems before this removal,
            // so one index finds the matching entry in both. i is reused to hold that index.
            if (labels.contains(selectedKey)) {
                int index = labels.indexOf(selectedKey);
                displayItems.remove(index);
                i = index;
            } else {
                // When no label matches selectedKey, the first entry is treated as current and
                // taken out of the popup list.
                displayItems.remove(0);
                i = 0;
            }
        } else {
            i = 0;
        }
        if (listener != null) {
            // With no cards the event carries 1 rather than a computed index.
            listener.onViewEvent(PayViewListener.EVENT_SELECTION, this, noCards ? 1
                    : i);
        }
        container.setVisibility(noCards ? GONE : VISIBLE);
    }

    /**
     * first must be an Integer resource id and second a String, or the casts throw. tailView is
     * cleared because the label string carries the whole entry text.
     */
    public void setCurrentInfo(Pair currentSelectedPair) {
        bankNameView.setImageDrawable(
                resourceHelper
                        .getDrawable(((Integer) currentSelectedPair.first)
                                .intValue()),
                ParamUtils.dipToPx(getContext(), 16.0F),
                ParamUtils.dipToPx(getContext(), 16.0F));
        bankNameView.setText((CharSequence) currentSelectedPair.second);
        tailView.setText("");
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Uses container, so buildLayout must run first; a disabled container does not deliver
        // click events. The icon image switches between a disabled and an enabled image.
        super.setEnabled(enabled);
        container.setEnabled(enabled);
        if (!enabled)
            resourceHelper.setImage(iconView, 67108867);
        else
            resourceHelper.setImage(iconView, 67108865);
    }

    /**
     * Like setBoundCardList, but it takes ready-made Pairs, has no card limit, and adds an
     * add-card entry only when additionCardLabel is non-empty. Without one, allItems holds just
     * the caller's Pairs.
     */
    public void setInfoList(List cards, String additionCardLabel) {

        allItems.clear();
        displayItems.clear();
        List labels = new ArrayList();
        boolean noCards = true;
        int i = 0;

        Pair addCardPair;

        if (cards != null) {

            for (Iterator iterator = cards.iterator();iterator
                    .hasNext();)
            {
                Pair creditInfo = (Pair) iterator
                        .next();
                allItems.add(creditInfo);
                displayItems.add(creditInfo);
                labels.add(creditInfo.second);
                noCards = false;
            }

        }

        if (!TextUtils.isEmpty(additionCardLabel))
        {
            addCardText = String.valueOf(additionCardLabel);
            addCardPair = new Pair(
                    Integer.valueOf(67108976),
                    addCardText);

        } else
        {
            addCardPair = null;
        }

        if (addCardPair != null) {
            allItems.add(addCardPair);
            labels.add(addCardPair.second);
        }
        // Same selection rule as setBoundCardList: the matching label's index in allItems, else 0.
        if (!noCards) {
            if (addCardPair != null)
                displayItems.add(addCardPair);
            if (labels.contains(selectedKey)) {
                int index = labels.indexOf(selectedKey);
                i = index;
                displayItems.remove(index);
            } else {
                i = 0;
                displayItems.remove(0);
            }
        } else {
            i = 0;
        }
        if (listener != null) {
            listener.onViewEvent(PayViewListener.EVENT_SELECTION, this, noCards ? 1
                    : i);
        }
        container.setVisibility(noCards ? GONE : VISIBLE);
    }

    /**
     * position indexes allItems, and so does the bound check.
     */
    public void setSelection(int position) {
        if (position < 0 || allItems == null
                || allItems.size() <= position)
            return;

        Pair pair = (Pair) allItems
                .get(position);
        selectedKey = (String) pair.second;
        // The header row is updated before displayItems is rebuilt. realPosition is the allItems
        // index, which here equals position unless another entry has the same label.
        setCurrentInfo(pair);
        int realPosition = 0;
        displayItems.clear();
        for (int i = 0; i < allItems.size(); i++) {
            Pair item = (Pair) allItems.get(i);
            if (!((String) item.second).equals(selectedKey)) {
                displayItems.add(item);

            } else
                realPosition = i;
        }

        // The adapter exists only after the first showPopup, so a selection made earlier just
        // rebuilds the lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onViewEvent(PayViewListener.EVENT_SELECTION, this, realPosition);
        }
    }

    /**
     * The first call builds the ListView, adapter, item-click listener and dismiss listener; later
     * calls reuse them and only show the popup. buildLayout must have run, because container and
     * iconView are used.
     */
    public static void showPopup(PayPopupCreditInfo popupCreditInfo) {
        if (popupCreditInfo.popupList == null) {
            popupCreditInfo.popupList = new PayPopupListView(popupCreditInfo.mContext);
            // set up the popup's list view
            PayPopupListView popup = popupCreditInfo.popupList;
            // popupType is captured here, only once.
            popup.popupType = popupCreditInfo.popupType;
            popup.listView = new ListView(popup.context);
            popup.listView.setCacheColorHint(Color.TRANSPARENT);
            popup.listView.setDivider(new ColorDrawable(0xffdfdfdf));
            popup.listView.setDividerHeight(1);
            popup.listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            popup.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            popup.listView.setPadding(1, 1, 1, 1);
            popup.popupWindow.setContentView(popup.listView);
            // This is the only place the adapter is created.
            popupCreditInfo.adapter = new CreditInfoAdapter(popupCreditInfo);
            // attach the adapter
            CreditInfoAdapter adapter = popupCreditInfo.adapter;
            if (popup.listView == null) {
                throw new IllegalArgumentException("@PayPopupListView: \u8bbe\u7f6e adapter \u4e4b\u524d\u5fc5\u987b\u5148\u8c03\u7528 initialize(int) \u65b9\u6cd5");
            }
            // A ListView can have only one parent, so it is detached from any current parent
            // before the adapter is attached.
            ViewParent parent = popup.listView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(popup.listView);
            }
            popup.adapter = adapter;
            popup.listView.setAdapter(adapter);
            // attach the item click listener
            if (popup.listView == null) {
                throw new IllegalArgumentException("@PayPopupListView: \u8bbe\u7f6e ItemClickListener \u4e4b\u524d\u5fc5\u987b\u5148\u8c03\u7528 initialize(int) \u65b9\u6cd5");
            }
            popup.listView.setOnItemClickListener(new PopupItemClickListener(popup, popupCreditInfo));
            popup.popupWindow.setOnDismissListener(new CreditInfoDismissListener(popupCreditInfo));

        }
        // Swaps the row icon to a separate image while the popup is open.
        popupCreditInfo.resourceHelper.setImage(popupCreditInfo.iconView,
                67108868);
        // A single entry gets a fixed height of 40dp; more entries wrap their content. The width
        // always matches this view's width.
        if (popupCreditInfo.adapter.getCount() == 1)
            popupCreditInfo.popupList
                    .show(popupCreditInfo.container,
                            popupCreditInfo.getWidth(),
                            ParamUtils.dipToPx(popupCreditInfo
                                    .getContext(), 40.0F));
        else
            popupCreditInfo.popupList
                    .show(popupCreditInfo.container,
                            popupCreditInfo.getWidth(),
                            LayoutParams.WRAP_CONTENT);
        // Refreshes the adapter after showing it, so lists changed since the last show appear.
        popupCreditInfo.adapter.notifyDataSetChanged();
    }

    
    public static ImageView getIconView(
            PayPopupCreditInfo popupCreditInfo) {
        return popupCreditInfo.iconView;
    }

    public static ResourceManager getResourceHelper(
            PayPopupCreditInfo popupCreditInfo) {
        return popupCreditInfo.resourceHelper;
    }

    /**
     * Returns the live displayItems list itself, so changes made through it alter this view's
     * state.
     */
    public static ArrayList getDisplayItems(
            PayPopupCreditInfo popupContainer) {

        return popupContainer.displayItems;
    }
}

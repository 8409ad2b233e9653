/*
 * A contact tag that inflates a layout holding a name text and a status image. It shows the label,
 * or the number when no label is set, on a background picked by state. The setters only store
 * values and invalidate applies them, so callers set number, label and state first and then call
 * invalidate.
 */
package com.huawei.dbank.v7.ui.colorlink.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.dbank.v7.R;
import com.huawei.dbank.v7.util.AppUtil;

public final class ContactTagView extends LinearLayout {
	/**
	 * tag state, selects the background
	 */
	private int state = 0;
	/**
	 * Contact name title to be displayed
	 */
	private String label = "";
	/**
	 * contact number
	 */
	private String number = "";
	/**
	 * inflated tag layout
	 */
	private LinearLayout container;

	public ContactTagView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		container = (LinearLayout) inflater.inflate(R.layout.colorlink_contact_tag_view, null);
		TextView contactNameText = (TextView) container.findViewById(R.id.contact_tag_name);
		// At construction label and number still hold their initial empty values, so this only
		// shows the empty number; the real text is set in invalidate.
		if (label != null && label.length() > 0)
			contactNameText.setText(label);
		else
			contactNameText.setText(number);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(params);
		this.addView(container);
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getNumber() {
		return number;
	}

	public final void setNumber(String number) {
		this.number = number;
	}

	@Override
	public final void invalidate() {
		// With no number, nothing is restyled and the view only redraws.
		if (number == null || number.equalsIgnoreCase("")) {
			super.invalidate();
		} else {
			container.getLayoutParams().height = AppUtil.dpToPx(24f);
			container.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			/**
			 * set contact name title
			 */
			TextView contactNameText = (TextView) container.findViewById(R.id.contact_tag_name);
			ImageView statusImg = (ImageView) container.findViewById(R.id.contact_tag_status);
			if (label != null && label.length() > 0)
				contactNameText.setText(label);
			else
				contactNameText.setText(number);

			/**
			 * judge contact number validation
			 */
			boolean pNumber = number.replace("-", "").replace(" ", "").matches("^((\\+86)|(86))?(1)\\d{10}$");
			// A failed check overwrites the stored state with 2, so the state stays 2 on later
			// calls too.
			if (!pNumber)
				state = 2;
			/**
			 * display different background according to the state
			 */
			if (state == 0) {
				container.setBackgroundResource(R.drawable.colorlink_tag_bg_gray);
				statusImg.setVisibility(View.GONE);
			} else if (state == 1) {
				container.setBackgroundResource(R.drawable.colorlink_tag_bg_green);
				statusImg.setVisibility(View.VISIBLE);
			} else if (state == 2) {
				container.setBackgroundResource(R.drawable.colorlink_tag_bg_blue);
				statusImg.setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			super.invalidate();
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}

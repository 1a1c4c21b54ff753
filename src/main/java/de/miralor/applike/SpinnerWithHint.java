/*
 * A TextView that works as a single-choice picker. It shows a hint until an item is chosen, and a
 * tap opens an AlertDialog listing the entries. The hint and entries come from XML attributes or
 * from setEntriesId. The chosen index is kept in selectedPosition, where -1 means nothing is
 * chosen. Each choice made in the dialog updates the text and then notifies the optional
 * OnItemSelectedListener.
 */
package de.miralor.applike;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SpinnerWithHint extends TextView implements View.OnClickListener {

	private OnItemSelectedListener listener;

	private String hint;

	private CharSequence[] entries;

	private int selectedPosition;

	/**
	 * Create a new spinner with hint
	 */
	public SpinnerWithHint(Context context) {
		super(context);
		readAttributes(null);
	}

	public SpinnerWithHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public SpinnerWithHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * All three constructors use this. With null attrs, as in code-only construction, entries stay
	 * null until setEntriesId is called.
	 */
	private void readAttributes(AttributeSet attrs) {
		if (attrs != null) {

			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.SpinnerWithHint);
			hint = a.getString(R.styleable.SpinnerWithHint_hint);
			entries = a.getTextArray(R.styleable.SpinnerWithHint_entries);
			a.recycle();

		}
		selectedPosition = -1;
		// A missing hint attribute becomes an empty string, so both the shown text and the dialog
		// title get a non-null value.
		hint = hint == null ? "" : hint;
		setText(hint);
		setOnClickListener(this);
	}

	public String getSelectedItem() {
		// This range check also covers the -1 "nothing chosen" state, which returns null.
		if (selectedPosition >= 0 && selectedPosition < entries.length) {
			return entries[selectedPosition].toString();
		} else {
			return null;
		}
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	@Override
	public void onClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.appkScrollViewStyle);
		builder.setTitle(hint);
		builder.setItems(entries, new DialogInterface.OnClickListener() {


			@Override
			public final void onClick(DialogInterface dialog, final int position) {
				selectedPosition = position;
				setText(entries[selectedPosition]);
				if (listener != null) {
					listener.onItemSelected(position);
				}
			}
		});
		builder.create().show();

	}

	public void setEntriesId(int li_id) {
		entries = this.getResources().getTextArray(li_id);
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setSelection(int positionOfSelected) {
		selectedPosition = positionOfSelected;
		// Any negative value brings back the hint. A value at or past entries.length is stored but
		// leaves the shown text unchanged.
		if (selectedPosition < 0) {
			setText(hint);
		} else if (selectedPosition < entries.length) {
			setText(entries[selectedPosition]);
		}
	}

	/**
	 * Interface, das OnItemSelectedListener für SpinnerWithHint nachbildet.
	 */
	public interface OnItemSelectedListener{
		public void onItemSelected(int position);
	}


}

/*
 * Supplies GroupType items to a spinner, drawing the closed field and the dropdown rows in
 * different ways. getView inflates a new closed-field view on every call, shows the group name and
 * appends a smaller down arrow. getDropDownView reuses convertView when given, otherwise builds
 * one through createView, which stores a SpinnerViewHolder as the view's tag; bindView then reads
 * that tag and binds the selected position through bindSelected.
 */
package com.pelvobex.lib.screens.contacts.adapters;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.misc.adapter.SelectableItemAdapter;
import com.pelvobex.lib.model.addressbook.GroupType;

import java.util.List;

public class GroupTypeSpinnerAdapter extends SelectableItemAdapter<GroupType> {

	private Typeface typeface;

	public GroupTypeSpinnerAdapter(List<GroupType> items) {
		super(items);
	}

	@Override
	public View getDropDownView(int i, View convertView, ViewGroup parent) {
		// Only a new row goes through createView, so every row reaching bindView carries the
		// SpinnerViewHolder tag it casts.
		if(convertView == null){
			convertView = createView(LayoutInflater.from(parent.getContext()), parent, i);
		}

		bindView(convertView, i);

		return convertView;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		GroupType groupType = getItem(i);
		// The passed view is ignored and a new one inflated, so the arrow is appended to fresh
		// text rather than added again.
		view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.group_type_spinner_item, parent, false);
		final SpinnerViewHolder holder = new SpinnerViewHolder(view);
		holder.bind(groupType);
		holder.appendArrow();

		return view;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, int position) {
		View view = inflater.inflate(AppResources.LayoutIds.group_type_dropdown_item, container, false);
		view.setTag(new SpinnerViewHolder(view));
		return view;
	}

	@Override
	protected void bindView(View view, int position) {
		GroupType groupType = getItem(position);
		SpinnerViewHolder holder = (SpinnerViewHolder) view.getTag();
		if(position == getSelectedPosition()){
			holder.bindSelected(groupType);
		} else {
			holder.bind(groupType);
		}
	}

	@Override
	protected void setup() {
		AppBootstrap.getInjector().inject(this);
	}

	@Override
	public long getItemId(int position) {
		// Each item's id is its position.
		return position;
	}

	class SpinnerViewHolder {
		private TextView labelView;

		public SpinnerViewHolder(View view) {
			this.labelView = (TextView) view.findViewById(AppResources.ViewIds.group_type_label);
			if(typeface != null) this.labelView.setTypeface(typeface);
		}

		void bind(GroupType groupType) {
			this.labelView.setText(groupType.getName());
		}

		public void bindSelected(GroupType groupType) {
			bind(groupType);
		}

		public void appendArrow() {
			String currentText = (String) labelView.getText();
			final int start = currentText.length();
			SpannableString arrowText = new SpannableString(currentText + " \u25BC");
			// The span covers the space and the arrow: for "Family", start is 6 and the span over
			// 6 to 8 draws both at 80% size.
			arrowText.setSpan(new RelativeSizeSpan(0.8f), start, start + 2, 0);
			labelView.setText(arrowText, TextView.BufferType.SPANNABLE);
		}
	}
}

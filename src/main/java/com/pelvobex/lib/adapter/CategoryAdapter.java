/*
 * Shows categories in a single-select dropdown, with one row layout for the closed control and
 * another for the open list. getView inflates a fresh item_category_selected row every time, fills
 * it through a ViewHolder and adds a smaller down-arrow to the title. getDropDownView reuses a
 * recycled row or builds one in newView, then fills it in bindView. newView stores the ViewHolder
 * as the row's tag and bindView reads that tag back, so every drop-down row must come from
 * newView. Images load through mGlider, which inject() has the component supply.
 */
package com.pelvobex.lib.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.product.Category;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.SingleSelectAdapter;

import java.util.List;

public class CategoryAdapter extends SingleSelectAdapter<Category> {

    public CategoryAdapter(List<Category> list) {
        super(list);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        View view;

        // A recycled row already carries the ViewHolder tag set by newView, so only a fresh row
        // needs inflating.
        if (convertView != null) {
            view = convertView;
        } else {
            view = newView(LayoutInflater.from(parent.getContext()), parent, position);
        }

        bindView(view, position);

        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Category category = getItem(position);
        // The recycled view is not used and no tag is set; the holder lives only for this call.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_selected, parent, false);
        ViewHolder vh = new ViewHolder(v);
        vh.setCategory(category);
        // Must follow setCategory, because the arrow is added to whatever text the title holds at
        // that moment.
        vh.addArrowToTitle();
        return v;
    }

    @Override
    protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
        View rowView = inflater.inflate(R.layout.item_category, parent, false);
        ViewHolder viewHolder = new ViewHolder(rowView);
        rowView.setTag(viewHolder);
        return rowView;
    }

    @Override
    protected void bindView(View view, int position) {
        Category category = getItem(position);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Only the row at the adapter's selected position gets the tinted image.
        if (position == getSelectedPosition()) {
            viewHolder.setSelectedCategory(category);
        } else {
            viewHolder.setCategory(category);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    class ViewHolder {
        private TextView txtCategoryName;
        private ImageView ivCategoryImage;

        public ViewHolder(View view) {
            txtCategoryName = (TextView) view.findViewById(R.id.category_name);
            ivCategoryImage = (ImageView) view.findViewById(R.id.category_image);
        }

        void setCategory(Category category, boolean isSelected) {
            txtCategoryName.setText(category.getTitle());
            // The image view is optional: when the inflated layout has no category_image view,
            // only the title is set.
            if (ivCategoryImage != null) {
                if (!TextUtils.isEmpty(category.getThumbUrl())) {
                    // With an empty thumb URL the image and tint are cleared below instead.
                    mGlider.load(category.getThumbUrl()).into(ivCategoryImage);
                    // Selected rows tint the image with primaryTintColor, while other rows get a
                    // transparent filter that replaces any tint a recycled row kept.
                    if (isSelected) {
                        ivCategoryImage.setColorFilter(ResHelper.getColor(R.color.primaryTintColor));
                    } else {
                        ivCategoryImage.setColorFilter(ResHelper.getColor(android.R.color.transparent));
                    }
                } else {
                    // Resetting the image and the tint keeps a recycled row from showing an
                    // earlier category's picture.
                    mGlider.clearImageView(ivCategoryImage);
                    ivCategoryImage.setImageDrawable(null);
                    ivCategoryImage.clearColorFilter();
                }
            }
        }

        public void setSelectedCategory(Category category) {
            setCategory(category, true);
        }

        public void setCategory(Category category) {
            setCategory(category, false);
        }

        public void addArrowToTitle() {
            // The cast expects the plain String text that setCategory leaves behind. After this
            // method runs the text is a SpannableString, so it is called only once, on a freshly
            // inflated view.
            String originalTitle = (String) txtCategoryName.getText();
            int originalLength = originalTitle.length();
            SpannableString text = new SpannableString(originalTitle +" \u25BC");
            // Example: the title "Cards" (length 5) becomes "Cards ▼" (length 7), and the span
            // covers indices 5 to 7, so the space and the arrow are drawn at 80% size.
            text.setSpan(new RelativeSizeSpan(0.8f), originalLength, originalLength + 2, 0);
            txtCategoryName.setText(text, TextView.BufferType.SPANNABLE);
        }
    }
}

/*
 * Lists SincerelyAppModel entries, each row showing a thumbnail, a name, a description and an
 * action button. newView inflates a row and stores a ViewHolder as its tag. bindView recovers that
 * holder to fill the row for a position. Pressing the button posts OurAppsButtonClicked on the
 * injected Bus with the row's position, so a subscriber maps it back to an item.
 */
package com.pelvobex.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.SincerelyAppModel;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.AbsBaseAdapter;

public class OurAppsAdapter extends AbsBaseAdapter<SincerelyAppModel> {

  @Override
  protected void inject() {
    SincerelyLib.getSincerelyComponent().inject(this);
  }

  /* ************ Callback Objects ************ */

  public static final class OurAppsButtonClicked {
    /**
     * The adapter position of the row whose button was pressed, not an id of the app.
     */
    private final int mAppPosition;

    public OurAppsButtonClicked(int appPosition) {
      this.mAppPosition = appPosition;
    }

    public int getAppPosition() {
      return mAppPosition;
    }
  }

  /* ************ Callback Objects ************ */

  @Override
  protected View newView(LayoutInflater inflater, ViewGroup parent, int position) {
    final View view = inflater.inflate(R.layout.item_sincerely_product, parent, false);
    final ViewHolder vh = new ViewHolder(view);
    // Keeping the holder in the tag lets bindView reuse it on recycled rows without further
    // findViewById lookups.
    view.setTag(vh);

    return view;
  }

  @Override
  protected void bindView(View view, int position) {
    // This cast requires a view made by newView; any other view has no ViewHolder tag.
    ViewHolder vh = ((ViewHolder) view.getTag());
    vh.setSincerelyProduct(getItem(position), position);
  }

  class ViewHolder {

    private ImageView mImgAppPhoto;
    private TextView mTxtName;
    private TextView mTxtDesc;
    private Button mBtnSelect;

    /**
     * Rewritten on every bind, so after recycling the listener reports the row's current position.
     */
    private int mAppPosition;

    public ViewHolder(View view) {
      mImgAppPhoto = (ImageView) view.findViewById(R.id.ImageView_appPhoto);
      mTxtName = (TextView) view.findViewById(R.id.TextView_appTitle);
      mTxtDesc = (TextView) view.findViewById(R.id.TextView_description);
      mBtnSelect = (Button) view.findViewById(R.id.Button_appAction);

      // Set once per row view, the listener reads mAppPosition at click time instead of capturing
      // a position.
      mBtnSelect.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mBus.post(new OurAppsButtonClicked(mAppPosition));
        }
      });
    }

    public void setSincerelyProduct(SincerelyAppModel sincerelyAppModel, int position) {
      mAppPosition = position;

      mGlider.load(sincerelyAppModel.getThumbnail()).into(mImgAppPhoto);
      mTxtName.setText(sincerelyAppModel.getName());
      mTxtDesc.setText(sincerelyAppModel.getDescription());
      setButtonText(sincerelyAppModel.getAppStatus());
    }

    /**
     * The button is enabled first to undo a disable left by an earlier bind with status 2. Any
     * other status value keeps the previous text, but still enables the button and turns it white.
     */
    public void setButtonText(int buttonType) {
      // 0 shows "free", 1 shows "open", 2 shows "here" and disables the button
      mBtnSelect.setEnabled(true);
      if (buttonType == 0) {
        mBtnSelect.setText(ResHelper.getStringByResId(R.string.free));
      } else if (buttonType == 1) {
        mBtnSelect.setText(ResHelper.getStringByResId(R.string.open));
      } else if (buttonType == 2) {
        mBtnSelect.setText(ResHelper.getStringByResId(R.string.here));
        mBtnSelect.setEnabled(false);
      }
      mBtnSelect.setTextColor(ResHelper.getColor(android.R.color.white));
    }
  }
}

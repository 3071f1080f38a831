/*
 * Shows a vertical list of named text scales, with each row drawn at its own scale, and reports
 * the scale of a tapped row to a listener. onCreateView loads the configs once and builds one row
 * per config. The configs come from preferences saved through appComponent or, when none are
 * saved, from two resource arrays. textViews keeps the row views in the same order as configs, so
 * index i links a config to its view. applyScale stores a scale and colours the first config
 * within ten percent of it as selected. It can find a row only after onCreateView has filled
 * textViews.
 */
package com.pelvobex.lib.views.customviews.text;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.tools.device.DisplayInfo;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.R;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.model.hello.TextScaleConfig;
import com.pelvobex.lib.util.android.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TextScaleConfigFragment extends Fragment {

    /**
     * Read by loadSavedConfigs during onCreateView, so it must be assigned before the view is
     * built; TextScaleConfigFragmentInjector can assign it.
     */
    protected AppPrefs appComponent;

    /**
     * Set by setCurrentScale; zero, the default, matches no config, so no row gets highlighted.
     */
    private float currentScale;
    /**
     * May be null, in which case taps are ignored.
     */
    private CardCustomizerView.CardCustomizerListener listener;
    /**
     * Replaced as a whole by loadConfigsIfEmpty and then kept, so a later onCreateView on the same
     * instance reuses these configs without reloading them.
     */
    private List<TextScaleConfig> configs = new ArrayList<TextScaleConfig>();
    /**
     * Parallel to configs: entry i is the row view for config i; rebuilt on every
     * populateFontList.
     */
    private List<TextView> textViews = new ArrayList<TextView>();


    /******************************************************************************************************************
     * LIFECYCLE
     * ***************************************************************************************************************/


    public void setCurrentScale(float scale) {
        this.currentScale = scale;
    }


    public void setListener(CardCustomizerView.CardCustomizerListener listener) {
        this.listener = listener;
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView in the fragment lifecycle, and onCreateView reads
        // appComponent, so injection must happen here or earlier.
        GiftsManager.getInstance().getComponent().inject(this);
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text_scale_config, container, false);

        // populate font list with configs
        loadConfigsIfEmpty();
        // Configs must already be loaded here, since one row is built for each config.
        populateFontList(rootView);

        return rootView;
    }



    /******************************************************************************************************************
     * VIEW LIFECYCLE METHODS
     * ***************************************************************************************************************/


    private void populateFontList(View rootView) {
        Context context = rootView.getContext();
        // The inflated layout must hold a LinearLayout with this id.
        LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.linearlayout_font_selection);
        parent.setDividerDrawable(null);

        // Cleared so that only the rows of this view remain and indexes still line up with
        // configs.
        textViews.clear();
        int documentCount = configs.size();
        // Each row is 50 dp tall, converted to pixels for both the row params and the pivot.
        int itemHeightPx = DisplayInfo.dpToPx(50.0F);

        // add list of fonts
        for (int i = 0; i < documentCount; i++) {
            // gather name & scale
            final TextScaleConfig config = configs.get(i);
            float scale = config.getScale();
            String name = config.getName();

            // textview params
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // setup textview contents
            final TextView textView = new TextView(context);
            textView.setTextSize(25f);
            textView.setText(name);
            textView.setIncludeFontPadding(false);
            // Pivot at the left edge and half the row height, so scaling grows or shrinks the text
            // toward its start and the middle of the row; at scale 0.8 the text still starts at x
            // = 0.
            textView.setPivotX(0);
            textView.setPivotY(itemHeightPx/2);
            // View scaling changes only drawing, not measured size, so the fixed 50 dp row keeps
            // the same height whatever the scale.
            textView.setScaleX(scale);
            textView.setScaleY(scale);

            // add textview into parent layout
            textView.setLayoutParams(params);
            LinearLayout itemLayout = new LinearLayout(context);
            // The fixed-height container centres the text vertically and takes taps for the whole
            // row.
            itemLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeightPx));
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLayout.addView(textView);
            parent.addView(itemLayout);

            // save reference to all textviews
            textViews.add(textView);

            // listener
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // config is final per iteration, so each row reports its own scale.
                    notifyScaleSelected(textView, config);
                }
            });
        }

        // add margin after font selections
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A trailing empty TextView with 20 px margins above and below adds blank space after the
        // last row; setMargins takes pixels, not dp.
        params.setMargins(0, 20, 0, 20);
        final TextView textView = new TextView(context);
        textView.setTextSize(25f);
        textView.setText("");
        textView.setLayoutParams(params);
        parent.addView(textView);

    }


    /**
     * Passes only the config's scale to the listener; rows are recoloured only when applyScale is
     * called.
     */
    private void notifyScaleSelected(TextView view, TextScaleConfig config) {
        if (listener != null) {
            listener.onScaleChanged(config.getScale());
        }
    }


    /**
     * Colours every row as unselected, then colours the given view as selected; null leaves all
     * rows unselected.
     */
    private void highlightView(TextView view2) {

        // unhighlight all
        for (TextView view : textViews) {
            view.setTextColor(ResourceUtils.getColor(R.color.text_scale_unselected));
        }

        // highlight view
        if (view2 != null) {
            view2.setTextColor(ResourceUtils.getColor(R.color.text_scale_selected));
        }

    }



    /******************************************************************************************************************
     * PUBLIC METHODS
     * ***************************************************************************************************************/

    public void applyScale(float scale) {
        // Stored first, because highlightClosestConfig reads currentScale.
        setCurrentScale(scale);
        highlightClosestConfig();
    }



    /******************************************************************************************************************
     * INTERNAL METHODS
     * ***************************************************************************************************************/


    /**
     * Find closest config to currently selected scale, and highlight it
     */
    private void highlightClosestConfig() {
        int configCount = configs.size();
        int viewCount = textViews.size();
        TextView closestTextView = null;

        for (int i = 0; i < configCount; i++) {

            // acceptable scale range
            TextScaleConfig config = configs.get(i);
            // A config matches when currentScale is nonzero and lies strictly between 90% and 110%
            // of the config's scale. For config 1.0 the range is 0.9 to 1.1, so 1.05 matches and
            // 1.2 does not. The first match in list order wins. The viewCount check guards against
            // textViews being shorter, as it is before the view is built.
            double lowRange = config.getScale()*0.9;
            double upperRange = config.getScale()*1.1;

            // closest match? save it
            if (currentScale != 0 && currentScale > lowRange && currentScale < upperRange && viewCount > i) {
                closestTextView = textViews.get(i);
                break;
            }
        }

        // whether null or not, highlight will handle this
        highlightView(closestTextView);
    }



    /******************************************************************************************************************
     * SETUP METHODS
     * ***************************************************************************************************************/

    private void loadConfigsIfEmpty() {

        // already populated
        if (configs.isEmpty() == false) {
            // Configs load once per fragment instance; later calls keep the current list.
            return;
        }

        // attempt to load saved configs
        List<TextScaleConfig> savedConfigs = loadSavedConfigs();
        // A null or an empty saved list both fall back to the resource defaults.
        if (savedConfigs == null || savedConfigs.isEmpty()) {
            savedConfigs = createDefaultConfigs();
        }

        // set them
        this.configs = savedConfigs;
    }


    private List<TextScaleConfig> loadSavedConfigs() {
        // May return null; loadConfigsIfEmpty handles that.
        return appComponent.getTextScaleConfigs();
    }


    /**
     * Pairs name i with value i, so the values array must be at least as long as the names array.
     */
    private List<TextScaleConfig> createDefaultConfigs() {
        List<TextScaleConfig> configs = new ArrayList<TextScaleConfig>();

        // get names & scales
        String[] fontNames = ResourceUtils.getStringArray(R.array.text_scale_names);
        int[] fontScales = ResourceUtils.getIntArray(R.array.text_scale_values);

        // create configs
        for (int i = 0; i < fontNames.length; i++) {
            String name = fontNames[i];
            float scale = fontScales[i];

            TextScaleConfig config = new TextScaleConfig();
            config.setName(name);
            // Values are whole percentages: 120 becomes a scale of 1.2.
            config.setScale(scale/100f);
            configs.add(config);
        }

        return configs;
    }


}

/*
 * Stand-in for android-gif-drawable's GifImageView: the served library decodes GIFs in a native
 * library that does not load under Robolectric. A plain ImageView; a GIF resource shows as the
 * platform decodes it, a still image of its first frame.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

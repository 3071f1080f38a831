/*
 * Stand-in for android-gif-drawable's GifDrawable (see GifImageView): the GIF file's first frame
 * as a still image; start and stop have no animation to run.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        super(null, decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap frame = BitmapFactory.decodeFile(file.getPath());
        if (frame == null) {
            throw new IOException("Not an image: " + file);
        }
        return frame;
    }

    public void start() {
    }

    public void stop() {
    }
}

// Stand-in for part of the pelridex ad SDK: its GIF view, which here shows the file's first frame.
package com.pelridex.sdk.ad.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

public class GifView extends ImageView {

    public File resource;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(File file) {
        resource = file;
        setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }
}

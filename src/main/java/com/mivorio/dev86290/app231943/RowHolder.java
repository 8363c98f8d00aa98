/*
 * Holds a row's child views so getView looks them up once per inflated row; any field may be null
 * if the layout lacks that id.
 */
package com.mivorio.dev86290.app231943;

import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder
{

    RowHolder()
    {
    }

    TextView titleView;
    TextView descriptionView;
    TextView statusView;
    TextView dateView;
    ImageView markerView;
}

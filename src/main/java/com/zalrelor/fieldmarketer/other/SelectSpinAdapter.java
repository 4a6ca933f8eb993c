package com.zalrelor.fieldmarketer.other;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter whose rows show each option's label in the given TextView layout.
 */
public class SelectSpinAdapter extends ArrayAdapter<SelectOptions> {

    public SelectSpinAdapter(Context context, int layout, SelectOptions[] options) {
        super(context, layout, options);
    }
}

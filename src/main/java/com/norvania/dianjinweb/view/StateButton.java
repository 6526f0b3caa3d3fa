/*
 * Button whose setOuterOnClickListener just sets the ordinary click listener, so passing null
 * clears it.
 */
package com.norvania.dianjinweb.view;

import android.content.Context;
import android.widget.Button;

public class StateButton extends Button {
    public StateButton(Context context) {
        super(context);
    }

    public void setOuterOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}

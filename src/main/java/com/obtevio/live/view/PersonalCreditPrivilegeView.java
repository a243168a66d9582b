/*
 * A plain RelativeLayout with only the XML-inflation constructor; any children come from the
 * layout that declares it.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PersonalCreditPrivilegeView extends RelativeLayout {

    public PersonalCreditPrivilegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

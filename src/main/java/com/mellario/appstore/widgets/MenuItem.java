/*
 * Builds a menu entry with an icon and a label inflated from a layout into a centred vertical
 * layout. The fuller constructor fills them in and hides whichever one is given as null.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.opensky.androidho.ui.R;

public class MenuItem extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public MenuItem(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        // The inflation must run here, since every other constructor and accessor uses the icon
        // and label fields it sets.
        findViews();
    }

    public MenuItem(Context context, Drawable icon, String label, int textSize) {
        this(context);
        if (icon != null) {
            this.icon.setImageDrawable(icon);
        } else {
            this.icon.setVisibility(View.GONE);
        }
        if (label != null) {
            this.label.setText(label);
            // The size is read in sp, so it follows the user's font scale.
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else {
            this.label.setVisibility(View.GONE);
        }
    }

    public Drawable getIcon() {
        return this.icon.getDrawable();
    }

    public CharSequence getLabel() {
        return label.getText();
    }

    public void setIcon(Drawable icon) {
        // Does not touch visibility, so an icon hidden by a null constructor argument stays
        // hidden; setLabel behaves the same way.
        this.icon.setImageDrawable(icon);
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    private void findViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.menu_item, this);
        icon = (ImageView) this.findViewById(R.id.menu_img_btn_option);
        label = (TextView) this.findViewById(R.id.menu_txt_btn_option);
    }
}

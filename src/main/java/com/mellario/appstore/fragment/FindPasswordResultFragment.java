package com.mellario.appstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.opensky.androidho.ui.R;

/**
 * Last page of password recovery (after FindPasswordFragment2): tells that the password was reset
 * and leads back to the login page, which the earlier steps left open.
 */
public class FindPasswordResultFragment extends WithTitleBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.find_password_third, null);
        setContent(view);
        initTitle(R.string.find_password);
        TextView tips = (TextView) view.findViewById(R.id.reset_success_tips);
        tips.setText(getString(R.string.modify_pwd_success) + "\n" + getString(R.string.keep_pwd_safe));
        view.findViewById(R.id.goto_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return v;
    }
}

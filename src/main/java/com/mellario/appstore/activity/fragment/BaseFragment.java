/*
 * Base for the app's fragments; it adds only a path string field that subclasses share.
 */
package com.mellario.appstore.activity.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    
    protected String mFirstPath;

}

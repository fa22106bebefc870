package com.brinetec.i_m_going_home_v2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * GPS help screen, offered when too few satellites are in the fix: how to get a position fix.
 * Only text, in a scrolling view.
 */
public class helpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the fragment manager adds the view to content_frame itself.
        return inflater.inflate(R.layout.help_fragment, container, false);
    }
}

package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnorex.phonelocation.R;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link RingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RingFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";



    /**
     * Builds the fragment with both strings stored in its arguments bundle, so they are restored
     * when the system recreates the fragment. Nothing in this class reads them back yet.
     */
    public static RingFragment newInstance(String param1, String param2) {
        RingFragment fragment = new RingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only inflates the layout. attachToRoot is false because the fragment manager adds the view
     * to the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ring, container, false);
    }
}

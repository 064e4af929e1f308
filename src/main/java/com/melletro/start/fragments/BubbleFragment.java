/*
 * Platform fragment with one button that forwards a clear request to its host activity. onAttach
 * casts the activity to OnClearListener and rethrows a ClassCastException that names the missing
 * interface, so a host without it fails on attach instead of on the first click.
 */
package com.melletro.start.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melletro.start.R;

public class BubbleFragment extends Fragment {

    private OnClearListener listener;

    public static BubbleFragment newInstance() {
        return new BubbleFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnClearListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + OnClearListener.class.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bubble, container, false);
        view.findViewById(R.id.clearDemo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is set in onAttach, which the lifecycle runs before onCreateView, so it
                // is non-null here.
                listener.onClear();
            }
        });

        return view;
    }

    public interface OnClearListener {
        void onClear();
    }
}

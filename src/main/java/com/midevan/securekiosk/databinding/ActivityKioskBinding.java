/*
 * Holds typed references to the kiosk screen's FrameLayout root, its ImageView and its ViewPager.
 * Both inflate forms end in bind, which looks each view up by id and throws when one is missing,
 * so a binding never holds a null view.
 */
package com.midevan.securekiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.midevan.securekiosk.R;

/**
 * View binding of activity_kiosk.
 */
public final class ActivityKioskBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ImageView image;

    public final ViewPager pager;

    private ActivityKioskBinding(FrameLayout rootView, ImageView image, ViewPager pager) {
        this.rootView = rootView;
        this.image = image;
        this.pager = pager;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityKioskBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityKioskBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the root view itself is returned; it is added to the parent
        // below only when asked.
        View root = inflater.inflate(R.layout.activity_kiosk, parent, false);
        if (attachToParent) {
            // Asking to attach with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityKioskBinding bind(View rootView) {
        // id always holds the id being looked up, so the message below names the first missing
        // view.
        int id = R.id.image;
        ImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
            id = R.id.pager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager != null) {
                // A root that is not a FrameLayout throws ClassCastException.
                return new ActivityKioskBinding((FrameLayout) rootView, image, pager);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to a shortcut item's LinearLayout root, its ImageView icon and its
 * AppearanceTextView title; container is the root itself under a second name. Both inflate forms
 * end in bind, which looks each child up by id and throws when one is missing, so no field is ever
 * null.
 */
package com.midevan.securekiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.midevan.securekiosk.R;

import widget.AppearanceTextView;

/**
 * View binding of adapter_shortcut.
 */
public final class AdapterShortcutBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout container;

    public final ImageView icon;

    public final AppearanceTextView title;

    private AdapterShortcutBinding(LinearLayout rootView, LinearLayout container, ImageView icon,
                                   AppearanceTextView title) {
        this.rootView = rootView;
        this.container = container;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AdapterShortcutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AdapterShortcutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the root view itself is returned, and added to the parent
        // below only when asked; a null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.adapter_shortcut, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AdapterShortcutBinding bind(View rootView) {
        // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
        // before any lookup.
        LinearLayout container = (LinearLayout) rootView;
        // id tracks the lookup in progress, so the error names the first missing view, icon before
        // title.
        int id = R.id.icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.title;
            AppearanceTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                return new AdapterShortcutBinding((LinearLayout) rootView, container, icon, title);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

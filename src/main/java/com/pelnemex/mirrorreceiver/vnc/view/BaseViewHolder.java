/*
 * Base for view holders that inflate the layout named by getLayoutId and look up child views
 * through an id-keyed cache. inflateView must run first, because findView, getView, getActivity
 * and getRootView all read rootView. onViewReady is an empty hook for subclasses to override.
 */
package com.pelnemex.mirrorreceiver.vnc.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder {
    protected final SparseArray<View> viewCache = new SparseArray<>();
    protected View rootView;
    protected ViewListener listener;

    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            // A null result is stored too, but get then returns null again, so a missing id is
            // searched for on every call.
            viewCache.put(id, view);
        }
        return (T) view;
    }

    public void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    public void onViewReady() {
    }

    public abstract int getLayoutId();

    public <T extends View> T getView(int id) {
        return findView(id);
    }

    public <T extends Activity> T getActivity() {
        return (T) rootView.getContext();
    }

    public View getRootView() {
        return rootView;
    }

    public <T> void setListener(ViewListener<T> listener) {
        this.listener = listener;
    }
}

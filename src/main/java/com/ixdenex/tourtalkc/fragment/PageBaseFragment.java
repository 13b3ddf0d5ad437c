/*
 * Base for a fragment that swaps child pages inside a container. Subclasses give the container id
 * and build each page on demand. pageChange creates a page the first time its index is asked for,
 * adds it and caches it, then hides the page shown last and shows the requested one in a single
 * transaction. Pages go through the activity's support fragment manager, so they are tracked there
 * and not as children of this fragment.
 */
package com.ixdenex.tourtalkc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class PageBaseFragment extends Fragment {
    protected int index;
    /**
     * Index of the page shown last; pageChange hides it on the next change.
     */
    protected int lastIndex;
    protected Map<Integer, Fragment> fragmentMaps = null;
    /**
     * True until the first pageChange after each view creation, so the first page is shown without
     * hiding anything.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cache is recreated on each view creation, so pages are built again after the view is
        // recreated; the pages of the old view are removed and the next page is the first again.
        if (fragmentMaps != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragmentMaps.values()) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commit();
        }
        fragmentMaps = new HashMap<>();
        isFirst = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    public abstract int getContentLayoutId();

    public abstract Fragment createFragment(int index,Fragment fragment);

    /**
     * fragmentMaps is set only in onCreateView, so this must not run before it. Example:
     * pageChange(0) adds and shows page 0; pageChange(1) adds page 1, hides 0 and shows 1;
     * pageChange(0) reuses the cached page, hides 1 and shows 0.
     */
    public void pageChange(int index) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentMaps.get(index);
        if (fragment == null) {
            // The fragment passed in is always null here, because this runs only when the cache
            // has no page for index.
            fragment =  createFragment(index,fragment);
            if (fragment == null) {
                new NullPointerException("fragment is null");
            }
            fragmentMaps.put(index, fragment);
            fragmentTransaction.add(getContentLayoutId(), fragment);
        }
        this.index = index;
        if (!isFirst)
            fragmentTransaction.hide(fragmentMaps.get(lastIndex));
        isFirst = false;
        fragmentTransaction.show(fragment);
        lastIndex = index;
        fragmentTransaction.commit();
    }
}

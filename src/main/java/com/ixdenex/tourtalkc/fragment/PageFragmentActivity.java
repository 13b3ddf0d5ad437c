/*
 * The activity version of the page switcher: the same lazy create, cache, hide and show logic,
 * using the activity's own support fragment manager. onCreate first removes every fragment whose
 * id equals the container id, which covers pages the system restored after recreation, then starts
 * an empty cache. Subclasses supply the container id and build each page.
 */
package com.ixdenex.tourtalkc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

public abstract class PageFragmentActivity extends FragmentActivity  {
    protected int index;
    protected int lastIndex;
    protected Map<Integer, Fragment> fragmentMaps = null;
    private boolean isFirst = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache starts empty on each onCreate, including after recreation, so the pages the
        // system restored into the container are removed before new ones are added.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // A fragment added to a container takes the container's id, so this check picks out
            // only the pages inside the container.
            if (fragment.getId() == getContentLayoutId()) {
                fragmentTransaction.remove(fragment);
            }
        }
        fragmentTransaction.commit();
        fragmentMaps = new HashMap<>();
    }

    public abstract int getContentLayoutId();

    public abstract Fragment createFragment(int index,Fragment fragment);

    /**
     * Callable once onCreate has set up the cache. The first call shows its page without hiding
     * one; each later call hides lastIndex and shows index.
     */
    public void pageChange(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentMaps.get(index);
        if (fragment == null) {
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

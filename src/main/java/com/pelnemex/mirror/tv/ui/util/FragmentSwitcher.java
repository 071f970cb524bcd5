package com.pelnemex.mirror.tv.ui.util;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts a screen's pages into its container. Each page is tagged with its class name, so one
 * instance of a page class is found again by its class.
 */
public class FragmentSwitcher {

    /**
     * Adds a new page over the container's content, unless one of this class is already there.
     */
    public static void addFragment(FragmentManager fm, Class<? extends Fragment> cls, @IdRes int containerId) {
        if (findFragment(fm, cls) == null) {
            fm.beginTransaction().add(containerId, newPage(cls), cls.getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Replaces the container's page with one of this class.
     */
    public static void switchFragment(FragmentManager fm, Class<? extends Fragment> cls, @IdRes int containerId) {
        fm.beginTransaction().replace(containerId, newPage(cls), cls.getName()).commitAllowingStateLoss();
    }

    @Nullable
    public static Fragment findFragment(FragmentManager fm, Class<? extends Fragment> cls) {
        return fm.findFragmentByTag(cls.getName());
    }

    public static void removeFragment(FragmentManager fm, @Nullable Fragment fragment) {
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private static Fragment newPage(Class<? extends Fragment> cls) {
        try {
            return cls.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalArgumentException("no public no-argument constructor: " + cls.getName(), e);
        }
    }
}

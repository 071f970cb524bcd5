/*
 * Abstract base for the framework's binding and view-model activities. It keeps the screen on and,
 * through AutoSize's CustomAdapt, scales layouts against a 540 dp design measured on the screen
 * height.
 */
package com.pelnemex.mirror.tv.ui;

import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.ViewDataBinding;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseLandActivity<V extends ViewDataBinding,VM extends BaseViewModel> extends BaseActivity<V, VM> implements CustomAdapt {
    static {
        // Runs once when the class loads, so vector drawables from resources work before any
        // subclass inflates a layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void e() {
        super.e();
        k();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public float getSizeInDp() {
        return 540;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}

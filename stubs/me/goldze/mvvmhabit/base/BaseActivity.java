package me.goldze.mvvmhabit.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;

/**
 * Stand-in for MVVMHabit's BaseActivity (not served). Only BaseLandActivity, which no screen
 * extends, builds on it: onCreate runs the set-up hook e(), and k() is the second hook that
 * BaseLandActivity calls from it. Both are empty here.
 */
public abstract class BaseActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e();
    }

    public void e() {
    }

    public void k() {
    }
}

package me.goldze.mvvmhabit.base;

import androidx.lifecycle.ViewModel;

/**
 * Stand-in for MVVMHabit's BaseViewModel (not served); only BaseLandActivity names it.
 */
public class BaseViewModel extends ViewModel {
}

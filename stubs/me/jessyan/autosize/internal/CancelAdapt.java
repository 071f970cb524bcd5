package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's CancelAdapt (not served): marks an activity that is not rescaled.
 */
public interface CancelAdapt {
}

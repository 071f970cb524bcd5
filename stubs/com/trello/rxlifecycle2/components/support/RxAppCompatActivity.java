package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for RxLifecycle 2's RxAppCompatActivity. The served one extends the old support
 * library's activity, which this AndroidX code can't use; no screen binds a stream to the
 * lifecycle, so this is the AndroidX activity and nothing more.
 */
public abstract class RxAppCompatActivity extends AppCompatActivity {
}

package com.pelnemex.common.business;

import com.pelnemex.mirrorideahub.tv.R;

/**
 * 资源id
 */
public final class ResourceIds {
    public static final int tv_back = R.id.tv_back;
    public static final int cb_test_env = R.id.cb_test_env;
    public static final int cb_account_test_model = R.id.cb_account_test_model;
    public static final int cb_account_cn = R.id.cb_account_cn;
    public static final int cb_payment_sandbox = R.id.cb_payment_sandbox;
}

/*
 * Re-exports the app's update-dialog layout id for this package.
 */
package com.melvovan.client;

import com.pelnemex.mirrorideahub.tv.R;

public class ClientLayouts {

    public static final int server_dialog_update = R.layout.server_dialog_update;
}

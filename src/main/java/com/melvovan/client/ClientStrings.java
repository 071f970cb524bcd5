/*
 * Re-exports the app's string resource ids for the server update dialog and its download
 * notifications, so code in this package can use them without importing the app's R class. Each
 * field holds the same int as the R entry it is set from, so only renaming or removing a resource
 * needs a change here.
 */
package com.melvovan.client;

import com.pelnemex.mirrorideahub.tv.R;

public class ClientStrings {

    public static final int server_update_dialog_title = R.string.server_update_dialog_title;

    public static final int server_update_notify_click_install = R.string.server_update_notify_click_install;

    public static final int server_update_notify_download_progress = R.string.server_update_notify_download_progress;

    public static final int server_update_notify_title_download_fail = R.string.server_update_notify_title_download_fail;

    public static final int server_update_notify_title_download_finish = R.string.server_update_notify_title_download_finish;

    public static final int server_update_notify_title_downloading = R.string.server_update_notify_title_downloading;

    public static final int server_update_notify_title_start_download = R.string.server_update_notify_title_start_download;

    public static final int server_update_notify_title_wait_download = R.string.server_update_notify_title_wait_download;

    public static final int server_update_version_newest = R.string.server_update_version_newest;
}

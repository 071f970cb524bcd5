package com.melvovan.client.update;

public interface UpdateListener {
    /**
     * 开始检查更新
     */
    void onCheckStart();

    /**
     * 检查结果
     *
     * @param resultCode 1:成功,-1:失败
     * @param data       检查结果携带的数据
     */
    void onCheckResult(int resultCode, Object data);

    /**
     * 下载失败
     */
    void onDownloadError();

    /**
     * 没有更新
     */
    void onNoUpdate();

    /**
     * 开始下载
     */
    void onDownloadStart();

    /**
     * 下载进度
     *
     * @param current 当前值
     * @param total   总大小
     */
    void onDownloadProgress(int current, int total);

    /**
     * 下载完成
     */
    void onDownloadComplete();

    /**
     * 取消下载
     */
    void onDownloadCancelled();

}

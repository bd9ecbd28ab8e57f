/*
 * An event object that carries a single download progress value, fixed in the constructor and
 * read-only afterwards.
 */
package com.talnovex.purchasing.module.launch.bean;

/**
 * 下载进度（百分比），通过 EventBus 发送
 */
public class DownloadProgressEvent {
    private int progress;

    public DownloadProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}

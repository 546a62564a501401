/*
 * Pair of callbacks that receive the affected DownLoadItemInfo, one for each direction of the
 * selection change.
 */
package com.symetix.xue.interf;

import com.symetix.xue.bean.DownLoadItemInfo;

/**
 * 下载列表条目选中/取消选中回调
 */
public interface OnDownloadItemClickListener {
    void onChooseItem(DownLoadItemInfo downLoadItemInfo);

    void onUnChooseItem(DownLoadItemInfo downLoadItemInfo);
}

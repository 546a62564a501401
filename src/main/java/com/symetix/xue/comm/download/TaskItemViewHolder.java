/*
 * Binds one row of a download task list: it finds its views once, records which entity and
 * position it shows, and switches button and status visibility plus progress text by a numeric
 * status code. updateNotDownloaded handles error (-1) and paused (-2) rows and resets the bar when
 * there is no progress. updateDownloading handles waiting (1) and active (2, 3, 6) rows and fills
 * speed and size text. Status codes not listed leave every view as it was, so a recycled row keeps
 * its previous state.
 */
package com.symetix.xue.comm.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetix.xue.R;

import java.text.DecimalFormat;

public class TaskItemViewHolder extends RecyclerView.ViewHolder {

    public TextView btnLoad;
    public TextView btnReload;
    public TextView btnPause;
    public TextView tvStateErr; // 异常状态
    public TextView tvStateSpeed; // 下载状态
    public TextView tvStatePause; // 暂停状态
    public TextView tvStateWaite; // 等待下载
    public TextView tvSize;
    public TextView tvTitle;
    public ProgressBar progressBar;
    public ImageView checkBox;
    public int id; // 标识是哪个 entity。
    /**
     * Adapter position of the row, set together with id through update.
     */
    public int position;

    public TaskItemViewHolder(final View itemView) {
        super(itemView);
        // Views must be looked up here before any update method touches them.
        assignViews();
    }

    /**
     * Looks views up inside this row only, not in the whole screen.
     */
    private View findViewById(int id){
        return itemView.findViewById(id);
    }

    public void update(int id, int position) {
        this.id = id;
        this.position = position;
    }

    /**
     * 更新未开始下载时的页面
     *
     * @param status
     */
    public void updateNotDownloaded(int status, long sofar, long total) {
        // Progress is a whole percent: 512 of 2048 bytes gives 25; with no known progress the bar
        // gets max 1 and value 0 so it shows empty.
        if (sofar > 0 && total > 0) {
            progressBar.setMax(100);
            progressBar.setProgress((int) ((float) sofar / (float) total * 100f));
        } else {
            progressBar.setMax(1);
            progressBar.setProgress(0);
        }
        // Error shows the reload button and error text; paused shows the pause button and pause
        // text; size text is hidden in both.
        switch (status) {
            case -1:// 异常
                btnReload.setVisibility(View.VISIBLE);
                btnPause.setVisibility(View.GONE);
                btnLoad.setVisibility(View.GONE);
                tvStateErr.setVisibility(View.VISIBLE);
                tvStateSpeed.setVisibility(View.GONE);
                tvStatePause.setVisibility(View.GONE);
                tvStateWaite.setVisibility(View.GONE);
                tvSize.setVisibility(View.GONE);
                break;
            case -2:// 暂停
                btnReload.setVisibility(View.GONE);
                btnPause.setVisibility(View.VISIBLE);
                btnLoad.setVisibility(View.GONE);
                tvStateErr.setVisibility(View.GONE);
                tvStateSpeed.setVisibility(View.GONE);
                tvStatePause.setVisibility(View.VISIBLE);
                tvStateWaite.setVisibility(View.GONE);
                tvSize.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 更新下载中和等待下载时的页面
     *
     * @param status
     */
    public void updateDownloading(int status ,long soFarBytes,
                                  long totalBytes, int speed) {
        // 处理进度条
        if (soFarBytes > 0 && totalBytes > 0) {
            progressBar.setMax(100);
            progressBar.setProgress((int) ((float) soFarBytes
                    / (float) totalBytes * 100f));
        }

        // Waiting and active rows both show the load button; only active rows show and fill the
        // speed text.
        switch (status) {
            case 1:// 等待
                btnReload.setVisibility(View.GONE);
                btnPause.setVisibility(View.GONE);
                btnLoad.setVisibility(View.VISIBLE);
                tvStateErr.setVisibility(View.GONE);
                tvStateSpeed.setVisibility(View.GONE);
                tvStatePause.setVisibility(View.GONE);
                tvStateWaite.setVisibility(View.VISIBLE);
                tvSize.setVisibility(View.VISIBLE);
                break;
            // 下载进行中
            case 2:
            case 3:
            case 6:
                btnReload.setVisibility(View.GONE);
                btnPause.setVisibility(View.GONE);
                btnLoad.setVisibility(View.VISIBLE);
                tvStateErr.setVisibility(View.GONE);
                tvStateSpeed.setVisibility(View.VISIBLE);
                tvStatePause.setVisibility(View.GONE);
                tvStateWaite.setVisibility(View.GONE);
                tvSize.setVisibility(View.VISIBLE);
                tvStateSpeed.setText(getSpeedStr(speed));
                break;
            default:
                break;
        }

        // Size text is also left unchanged unless both byte counts are positive.
        if (soFarBytes > 0 && totalBytes > 0) {
            tvSize.setText(getSizeSrt(soFarBytes, totalBytes));
        }
    }

    private void assignViews() {
        btnLoad = (TextView)  findViewById(R.id.loading_load);
        btnReload = (TextView) findViewById(R.id.loading_reload);
        btnPause = (TextView)  findViewById(R.id.loading_pause);
        tvStateErr = (TextView)  findViewById(R.id.loadingg_state_erro);
        tvStateWaite = (TextView) findViewById(R.id.loading_state_wait);
        tvStateSpeed = (TextView) findViewById(R.id.loading_state_speed);
        tvStatePause = (TextView)  findViewById(R.id.loadingg_state_pause);
        tvSize = (TextView)  findViewById(R.id.loading_size);
        tvTitle = (TextView)  findViewById(R.id.loading_title_download);
        progressBar = (ProgressBar)  findViewById(R.id.loading_pgb);
        checkBox = (ImageView)  findViewById(R.id.loading_cb);
    }

    /**
     * 获取下载速度：格式为 kb/m
     *
     * @param sped
     * @return
     */
    private String getSpeedStr(long sped) {
        // The input is taken as KB per second: 512 gives "512KB/S", 1536 gives "1MB/S" because
        // integer division drops the fraction, and 0 or less gives "0KB/S".
        String speed = "KB/S";
        if (sped > 0) {
            if (sped < 1024) {
                speed = sped + "KB/S";
            } else {
                int d = (int) sped;
                speed =  d / 1024 + "MB/S";
            }

        } else {
            speed = "0" + speed;
        }
        return speed;
    }

    /**
     * 获取下载大小：格式为 后面是总大小
     *
     * @param soFarBytes
     * @param totalBytes
     * @return
     */
    private String getSizeSrt(long soFarBytes, long totalBytes) {
        // Bytes become megabytes with one decimal: 1572864 of 3145728 gives "1.5MB/3.0MB";
        // DecimalFormat follows the default locale, so the decimal mark may be a comma.
        double size = ((double) soFarBytes) / 1024 / 1024;
        double sizetotal = ((double) totalBytes) / 1024 / 1024;
        DecimalFormat df = new DecimalFormat("0.0");

        return df.format(size) + "MB/" + df.format(sizetotal) + "MB";
    }
}

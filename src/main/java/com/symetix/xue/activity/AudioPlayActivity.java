/*
 * Plays one course audio item with play, pause and seek controls. The caller passes a list of
 * course entries under the "course" extra, and _init takes the first entry and shows its title.
 * _init plays a local file path when TasksManager reports that entry's sid as downloaded, and
 * otherwise the remote address from getVideo(). onCreate must run _findViewById before _init and
 * _listener, because both use the views and the Player built there. Playback is handed to Player,
 * which is given the seek bar, time labels, progress bar and pause button, and Player is stopped
 * in onDestroy.
 */
package com.symetix.xue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symetix.xue.R;
import com.symetix.xue.bean.AynchronousCourseDataInfo;
import com.symetix.xue.comm.download.TasksManager;
import com.symetix.xue.comm.view.Player;

import java.io.Serializable;
import java.util.List;

public class AudioPlayActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = this;
    private LinearLayout mCllickBack;
    private TextView mName;
    private SeekBar mMediaSeekBar;
    private TextView mRunTime;
    private TextView mTotalTime;
    private ImageView play_btn;
    private ImageView pause_btn;
    private List<AynchronousCourseDataInfo> mData;
    private ProgressBar mProgressBar;
    private Player player;
    private LinearLayout downloadLl;
    private AynchronousCourseDataInfo detailInfo;
    private TasksManager tasksManager = TasksManager.getImpl();
    private String url;
    private TextView mCourseName;
    //标示  听力/听课
    private int mLunchType = 0;

    public static void lunch(Context context) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        context.startActivity(intent);
    }

    /**
     * The list is cast to Serializable here, so at runtime it must be a serializable list such as
     * an ArrayList. It must also hold at least one entry, since only the first is played.
     */
    public static void lunch(Context context, List<AynchronousCourseDataInfo> infos) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", (Serializable) infos);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens AynchronousCourseActivity rather than this screen, passing the same "course" list plus
     * an int under "type". This screen also reads the "type" key when it is present.
     */
    public static void lunchType(Context context, List<AynchronousCourseDataInfo> infos,int type) {
        Intent intent = new Intent(context, AynchronousCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", (Serializable) infos);
        intent.putExtra("type",type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);

        _findViewById();
        _init();
        _listener();
    }

    private void _findViewById() {
        mCllickBack = (LinearLayout) findViewById(R.id.course_detail_header_ll_back);
        mName = (TextView) findViewById(R.id.course_detail_name);
        mMediaSeekBar = (SeekBar) findViewById(R.id.media_seekbar);
        mRunTime = (TextView) findViewById(R.id.run_time);
        mTotalTime = (TextView) findViewById(R.id.total_time);
        play_btn = (ImageView) findViewById(R.id.play_btn);
        pause_btn = (ImageView) findViewById(R.id.pause_btn);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        downloadLl = (LinearLayout) findViewById(R.id.ll_download);
        mCourseName = (TextView) findViewById(R.id.course_title_tv);
        mMediaSeekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        // Player keeps references to these views, so it is created only after every findViewById
        // above has run.
        player = new Player(mMediaSeekBar, mRunTime, mTotalTime, mProgressBar, pause_btn);
    }

    private void _init() {
        mData = (List<AynchronousCourseDataInfo>) this
                .getIntent().getSerializableExtra("course");
        // Only the first entry is used; an empty list makes get(0) throw.
        detailInfo = mData.get(0);

        //设置标题
        mName.setText("听力");

        //设置文件名
        mCourseName.setText(detailInfo.getMicroCourse().getTitle());

        //标示  听力/听课
        if (getIntent().hasExtra("type")){
            mLunchType = getIntent().getIntExtra("type",0);
        }

        // A finished download takes precedence, so a stored file is played instead of the remote
        // address. The first entry's sid is the key for both the check and the path lookup.
        if (tasksManager.isDownloaded(detailInfo.getMicroCourse().getSid())) {
            url = tasksManager.getPathBySid(detailInfo.getMicroCourse().getSid());
        } else {
            url = mData.get(0).getMicroCourse().getVideo();
        }

    }


    private void _listener() {
        mCllickBack.setOnClickListener(this);
        downloadLl.setOnClickListener(this);
        play_btn.setOnClickListener(this);
        pause_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detail_header_ll_back:
                finish();
                break;
            case R.id.ll_download:
                Intent intent = new Intent(this, EasyStudyDownLoadListActivity.class);
                intent.putExtra("AynchronousCourseDataInfo", mData.get(0));
                startActivity(intent);

                break;
            case R.id.play_btn:
                // Playback always uses the url chosen in _init. Only the play button is hidden
                // here; the pause button reference was handed to Player when it was constructed.
                player.playUrl(url);
                play_btn.setVisibility(View.GONE);
                break;
            case R.id.pause_btn:
                player.pause();
                // Swaps the buttons back, so the next tap on play calls playUrl again with the
                // same url.
                pause_btn.setVisibility(View.GONE);
                play_btn.setVisibility(View.VISIBLE);

                break;


            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.stop();
    }

    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        /**
         * Target position in media time. It is recomputed on every progress change and applied
         * only when the user releases the thumb.
         */
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Converts seek bar units to media time. With max 100, progress 25 and a 200000 ms
            // duration, 25 * 200000 / 100 gives 50000. fromUser is ignored, so progress set from
            // code also overwrites the stored value.
            this.progress = progress * player.mediaPlayer.getDuration()
                    / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
            player.mediaPlayer.seekTo(progress);

        }
    }
}

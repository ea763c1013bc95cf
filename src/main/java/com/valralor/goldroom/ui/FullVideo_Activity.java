/*
 * Plays the video at the URL in the "vediourl" extra full screen in a VideoView with standard
 * media controls, starting at once.
 */
package com.valralor.goldroom.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valralor.goldroom.R;

/**
 * 全屏播放视频
 */
public class FullVideo_Activity extends BaseActivity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the window is already full screen when the layout is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_full_video);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("vediourl")));
		videoView.start();
	}
}

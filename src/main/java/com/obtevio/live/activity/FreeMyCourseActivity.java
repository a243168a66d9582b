/*
 * Lists the user's watch records, each row showing the course cover, course name, teacher and
 * video name, and plays a row's video when it is tapped. The list is fetched on every onResume and
 * again whenever the video view reports that playback stopped, so it is reloaded after each
 * viewing. Each playback start also sends a view report with the video id. A back press goes to
 * the video view first and leaves the screen only if stop() returns false.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenHeightAdapter1080;
import com.obtevio.live.info.CourseWatchRecordInfo;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.RVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FreeMyCourseActivity extends AppCompatActivity {
	private Activity activity;
	private RVideoView videoView;
	private WatchRecordAdapter recordAdapter;
	private DensityViewBuilder layoutHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.layoutHelper = new DensityViewBuilder(this);
		
		// No data is loaded here; onResume, which follows onCreate, makes the first request.
		initViews();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.videoView.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.videoView.resume();
		
		// Because loading happens in onResume, the records are fetched when the screen first opens
		// and again on every return to it.
		loadWatchRecords();
	}
	
	@Override
	public void onBackPressed() {
		if (this.videoView.stop()) {
			return;
		}
		super.onBackPressed();
	}
	
	private void initViews() {
		setContentView(R.layout.free_my_course_activity);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		ImageLoader.loadResource(layout, R.drawable.free_my_course);

		BackView backView = (BackView) findViewById(R.id.view_back);
		backView.setOnBackClickListener(new BackView.OnBackClickListener() {
			@Override
			public void onBack() {
				FreeMyCourseActivity.this.onBackPressed();
			}
		});

		TextView textView = (TextView) findViewById(R.id.text_title);
		this.layoutHelper
				.setView(textView)
				.setWidth(266)
				.setHeight(87)
				.setTopMargin(30)
				.setTextSize2(44);
		ImageLoader.loadResource(textView, R.drawable.free_course_my_course_unselected);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
		this.layoutHelper
				.setView(recyclerView)
				.setTopMargin(30);
		recyclerView.addItemDecoration(new SpacingDecoration());
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
		recyclerView.setLayoutManager(linearLayoutManager);
		this.recordAdapter = new WatchRecordAdapter(this.activity);
		recyclerView.setAdapter(this.recordAdapter);

		this.videoView = (RVideoView) findViewById(R.id.view_video);
		// When playback stops the records are reloaded, so the list catches up with what was just
		// watched.
		this.videoView.setOnRVideoViewListener(new RVideoView.VideoViewListener() {
			@Override
			public void onPlaybackStopped() {
				FreeMyCourseActivity.this.loadWatchRecords();
			}
		});
	}
	
	private void reportView(int viewId) {
		Map<String, String> params = RequestParams.createParams(this.activity);
		RequestParams.putParam(params, "viewId", viewId);
		
		CourseRequests.CourseCancelRequest request = new CourseRequests.CourseCancelRequest() {
			@Override
			public void onStart() {}
			
			@Override
			public void onSuccess(Object data) {}
			
			@Override
			public void onComplete() {}
			
			@Override
			public void onFinish() {}
		};
		request.request(this.activity, params);
	}
	
	/**
	 * Sends only the base parameters from createParams. A null or empty reply becomes an empty
	 * list, so the adapter never holds null, and notifyDataSetChanged follows in both cases.
	 */
	private void loadWatchRecords() {
		Map<String, String> params = RequestParams.createParams(this.activity);
		CourseRequests.CourseWatchListRequest request = new CourseRequests.CourseWatchListRequest() {
			private LoadingDialog loadingDialog = new LoadingDialog(FreeMyCourseActivity.this.activity);

			@Override
			public void onStart() {
				this.loadingDialog.showLoading(R.string.loading);
			}

			@Override
			public void onComplete() {
				this.loadingDialog.dismiss();
			}

			@Override
			public void onFinish() {
				this.loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(List<CourseWatchRecordInfo> courseWatchRecordInfoList) {
				if (courseWatchRecordInfoList == null || courseWatchRecordInfoList.size() == 0) {
					FreeMyCourseActivity.this.recordAdapter.setRecords(new ArrayList<CourseWatchRecordInfo>());
				} else {
					FreeMyCourseActivity.this.recordAdapter.setRecords(courseWatchRecordInfoList);
				}
				FreeMyCourseActivity.this.recordAdapter.notifyDataSetChanged();
			}
		};
		request.request(this.activity, params);
	}

	/**
	 * Adapter for the watch records. It starts empty, inflates rows with the context it was given,
	 * and, like the comment adapter, needs notifyDataSetChanged after setRecords.
	 */
	private class WatchRecordAdapter extends RecyclerView.Adapter<WatchRecordViewHolder> {
		private List<CourseWatchRecordInfo> records;
		private  Context context;
		{
			this.records = new ArrayList<>();
		}
		
		WatchRecordAdapter(Context context) {
			this.context = context;
		}
		
		void setRecords(List<CourseWatchRecordInfo> records) {
			this.records = records;
		}
		
		@Override
		public int getItemCount() {
			return this.records.size();
		}
		
		@Override
		public WatchRecordViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			// The argument named position is really the view type; it goes unused because every
			// row uses one layout.
			return createHolder(parent, position);
		}

		@Override
		public void onBindViewHolder(WatchRecordViewHolder holder, int position) {
			bindHolder(holder, position);
		}

		public WatchRecordViewHolder createHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(this.context).inflate(R.layout.free_my_course_list_item, viewGroup, false);
			return new WatchRecordViewHolder(view);
		}
		
		public void bindHolder(WatchRecordViewHolder holder, int position) {
			CourseWatchRecordInfo current = this.records.get(position);
			if (current == null) {
				return;
			}
				
			// A record with no course leaves the cover, name and teacher untouched. A null teacher
			// sets an empty string, so a reused row does not keep the previous record's teacher.
			if (current.course != null) {
				ImageLoader.loadUrl(holder.coverView, current.course.coursePicture);
				holder.nameView.setText(current.course.courseName);
				if (current.course.courseTeacher != null) {
					holder.teacherView.setText(getResources().getString(R.string.study_my_course_teacher, current.course.courseTeacher));
				} else {
					holder.teacherView.setText("");
				}
			}
			
			if (current.video != null) {
				holder.videoNameView.setText(current.video.videoName);
			}

			// Each bind attaches a new listener holding this row's record, so a reused row plays
			// the record it now shows.
			holder.layoutItem.setOnClickListener(new RecordClickListener(current));
		}

		private class RecordClickListener implements View.OnClickListener {
			private CourseWatchRecordInfo record;

			RecordClickListener(CourseWatchRecordInfo record) {
				this.record = record;
			}

			@Override
			public void onClick(View v) {
				// A record with no video does nothing on click: nothing plays and no report is
				// sent.
				if (this.record == null || this.record.video == null) {
					return;
				}
				FreeMyCourseActivity.this.videoView.play(this.record.video.videoName, this.record.video.videoFile, 0);
				FreeMyCourseActivity.this.reportView(this.record.video.videoId);
			}
		}
		
	}
	
	private class WatchRecordViewHolder extends RecyclerView.ViewHolder {
		private final ImageView coverView;
		private final TextView nameView;
		private final TextView teacherView;
		private final TextView videoNameView;
		private final RelativeLayout layoutItem;
		
		WatchRecordViewHolder(View itemView) {
			super(itemView);

			this.layoutItem = (RelativeLayout) itemView.findViewById(R.id.layout);
			// Each row gets its fixed size and side padding once, when it is inflated, through the
			// activity's shared builder.
			layoutHelper
					.setView(this.layoutItem)
					.setWidth(1290)
					.setHeight(330)
					.setPadding(30, 0, 30, 0);
			
			this.coverView = (ImageView) itemView.findViewById(R.id.image_pic);
			layoutHelper
					.setView(this.coverView)
					.setWidth(350)
					.setHeight(256);

			this.nameView = (TextView) itemView.findViewById(R.id.text_name);
			layoutHelper
					.setView(this.nameView)
					.setTopMargin(10)
					.setLeftMargin(20)
					.setTextSize2(44);

			this.teacherView = (TextView) itemView.findViewById(R.id.text_teacher);
			layoutHelper
					.setView(this.teacherView)
					.setTopMargin(10)
					.setLeftMargin(20)
					.setTextSize2(36);

			this.videoNameView = (TextView) itemView.findViewById(R.id.text_video_name);
			layoutHelper
					.setView(this.videoNameView)
					.setLeftMargin(20)
					.setTextSize2(36);
		}
	}

	private class SpacingDecoration extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);

			// gap above every item except the first
			if (parent.getChildAdapterPosition(view) > 0) {
				// The 30 is turned into pixels by scaleHeightPx. Views that are being removed
				// report a position of -1 (NO_POSITION), so they get no gap either.
				outRect.top = ScreenHeightAdapter1080.scaleHeightPx(FreeMyCourseActivity.this.activity, 30.0F);
			}
		}
	}
}

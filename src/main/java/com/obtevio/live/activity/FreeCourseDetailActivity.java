/*
 * Shows one free course: the course id from the launching intent drives a details request, and
 * bindCourse copies the reply into the cover, the three name lines, the comment list, the chapter
 * list popup and the description popup. Playback starts from the video area, which plays the first
 * chapter, or from a chapter picked in the list popup, and each start also sends a view report
 * with that video's id. A slide-in panel posts comments, and a successful post reloads the whole
 * course so the list is rebuilt from the new reply. A back press goes in turn to the video view,
 * the two popups and the panel, and leaves the screen only when none of them takes it.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.info.CourseEvaluateInfo;
import com.obtevio.live.info.CourseInfo;
import com.obtevio.live.info.CourseListInfo;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.ChargeCourseDescPopupView;
import com.obtevio.live.view.ChargeCourseListPopupView;
import com.obtevio.live.view.MyCourseView;
import com.obtevio.live.view.RVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FreeCourseDetailActivity extends AppCompatActivity {
	private Activity activity;
	private Handler handler;
	private String courseId;
	private CourseInfo course;
	private RVideoView videoView;
	private ImageView imageCover;
	private TextView textCourse;
	private TextView textPlatform;
	private TextView textTeacher;
	private ChargeCourseDescPopupView descPopup;
	private ChargeCourseListPopupView listPopup;
	private RelativeLayout layoutEvaluate;
	private EditText editEvaluate;
	private CommentAdapter commentAdapter;
	private Animation pushRightIn;
	private Animation pushLeftOut;
	/**
	 * videoId, videoName and videoFile are filled by bindCourse from the first chapter; until a
	 * load succeeds they hold 0 and null, and those are the values a tap on the video area passes
	 * on.
	 */
	private int videoId;
	private String videoName;
	private String videoFile;
	/**
	 * The single builder is shared by the activity and by every comment row holder; each chain
	 * begins with setView on the view being sized.
	 */
	private DensityViewBuilder layoutHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the views must exist before bindCourse writes into them, the
		// animations before showEvaluate can run, and courseId must be read before loadCourse,
		// which sends nothing while it is null.
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.layoutHelper = new DensityViewBuilder(this);
		this.handler = new Handler();
		
		initViews();
		initAnimations();
		
		readCourseId();
		
		loadCourse();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback pauses and resumes along with the activity lifecycle.
		this.videoView.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.videoView.resume();
	}
	
	/**
	 * Inflates the layout, sizes each view through the builder and wires the click handlers. Most
	 * buttons post their action to the main-thread handler 100 ms later instead of running it at
	 * once; the close button of the comment panel is the exception.
	 */
	private void initViews() {
		setContentView(R.layout.free_course_detail_activity);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		ImageLoader.loadResource(layout, R.drawable.free_video_detail);

		BackView backView = (BackView) findViewById(R.id.view_back);
		backView.setOnBackClickListener(new BackView.OnBackClickListener() {
			@Override
			public void onBack() {
				onBackPressed();
			}
		});

		MyCourseView myCourseView = (MyCourseView) findViewById(R.id.view_my_course);
		this.layoutHelper
				.setView(myCourseView)
				.setTopMargin(30)
				.setRightMargin(50);
		myCourseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen listing watch records opens after the 100 ms delay.
				FreeCourseDetailActivity.this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(FreeCourseDetailActivity.this.activity, FreeMyCourseActivity.class);
						startActivity(intent);
					}
				}, 100);
			}
		});

		RelativeLayout layoutVideo = (RelativeLayout) findViewById(R.id.layout_video_area);
		this.layoutHelper
				.setView(layoutVideo)
				.setWidth(450)
				.setHeight(280)
				.setTopMargin(50)
				.setLeftMargin(20);
		layoutVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays from position 0 using the fields set by bindCourse, then reports that same
				// video id.
				FreeCourseDetailActivity.this.videoView.play(videoName, videoFile, 0);
				FreeCourseDetailActivity.this.reportView(videoId);
			}
		});

		this.imageCover = (ImageView) findViewById(R.id.image_video);
		this.layoutHelper
				.setView(this.imageCover)
				.setWidth(430)
				.setHeight(260);
		
		ImageView imageView = (ImageView) findViewById(R.id.image_play);
		this.layoutHelper
				.setView(imageView)
				.setWidth(65)
				.setHeight(67);
		ImageLoader.loadResource(imageView, R.drawable.free_course_detail_play);

		this.textCourse = (TextView) findViewById(R.id.text_course);
		this.layoutHelper
				.setView(this.textCourse)
				.setLeftMargin(30)
				.setTopMargin(80)
				.setTextSize2(50);

		this.textPlatform = (TextView) findViewById(R.id.text_platform);
		this.layoutHelper
				.setView(this.textPlatform)
				.setLeftMargin(30)
				.setTopMargin(10)
				.setTextSize2(50);

		this.textTeacher = (TextView) findViewById(R.id.text_teacher);
		this.layoutHelper
				.setView(this.textTeacher)
				.setLeftMargin(30)
				.setTopMargin(10)
				.setTextSize2(50);

		View lineView = findViewById(R.id.line);
		this.layoutHelper
				.setView(lineView)
				.setHeight(4)
				.setTopMargin(50);

		RelativeLayout layoutAction = (RelativeLayout) findViewById(R.id.layout_action);
		this.layoutHelper
				.setView(layoutAction)
				.setPadding(30, 50, 30, 50)
				.setTopMargin(50);

		TextView textDesc = (TextView) findViewById(R.id.text_desc);
		this.layoutHelper
				.setView(textDesc)
				.setWidth(266)
				.setHeight(87)
				.setTextSize2(44);
		ImageLoader.loadResource(textDesc, R.drawable.free_course_detail_action);
		textDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreeCourseDetailActivity.this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						FreeCourseDetailActivity.this.showDescPopup();
					}
				}, 100);
			}
		});

		TextView textList = (TextView) findViewById(R.id.text_list);
		this.layoutHelper
				.setView(textList)
				.setWidth(266)
				.setHeight(87)
				.setTopMargin(30)
				.setTextSize2(44);
		ImageLoader.loadResource(textList, R.drawable.free_course_detail_action);
		textList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreeCourseDetailActivity.this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						FreeCourseDetailActivity.this.showListPopup();
					}
				}, 100);
			}
		});

		ImageView imageView2 = (ImageView) findViewById(R.id.image_evaluate);
		this.layoutHelper
				.setView(imageView2)
				.setWidth(715)
				.setHeight(112)
				.setLeftMargin(20)
				.setBottomMargin(50);
		ImageLoader.loadResource(imageView2, R.drawable.free_course_detail_evaluate_btn);
		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreeCourseDetailActivity.this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						FreeCourseDetailActivity.this.showEvaluate();
					}
				}, 100);
			}
		});

		// 评论
		this.layoutEvaluate = (RelativeLayout) findViewById(R.id.layout_evaluate);
		// Setting even a null listener makes the panel clickable, so taps on its background are
		// used up by the panel and never reach the views beneath it.
		this.layoutEvaluate.setOnClickListener(null);

		RelativeLayout layoutDialog = (RelativeLayout) findViewById(R.id.layout_evaluate_content);
		this.layoutHelper
				.setView(layoutDialog)
				.setWidth(1000);

		View viewTop = findViewById(R.id.view_top);
		this.layoutHelper
				.setView(viewTop)
				.setHeight(80);

		RelativeLayout layoutBottom = (RelativeLayout) findViewById(R.id.layout_evaluate_bottom);
		this.layoutHelper
				.setView(layoutBottom)
				.setWidth(1000)
				.setHeight(148);
		ImageLoader.loadResource(layoutBottom, R.drawable.free_course_detail_evaluate_bottom);

		ImageView imageIcon = (ImageView) findViewById(R.id.image_icon);
		this.layoutHelper
				.setView(imageIcon)
				.setWidth(113)
				.setHeight(113)
				.setLeftMargin(20);
		ImageLoader.loadResource(imageIcon, R.drawable.free_course_detail_evaluate_icon);

		RelativeLayout layoutEdit = (RelativeLayout) findViewById(R.id.layout_evaluate_edit);
		this.layoutHelper
				.setView(layoutEdit)
				.setWidth(600)
				.setHeight(82)
				.setLeftMargin(5);
		ImageLoader.loadResource(layoutEdit, R.drawable.free_course_detail_evaluate_edit);

		this.editEvaluate = (EditText) findViewById(R.id.edit_evaluate);
		this.layoutHelper
				.setView(this.editEvaluate)
				.setPadding(10, 10, 10, 10)
				.setTextSize2(40);

		ImageView imageSubmit = (ImageView) findViewById(R.id.image_submit);
		this.layoutHelper
				.setView(imageSubmit)
				.setWidth(154)
				.setHeight(61)
				.setRightMargin(30);
		ImageLoader.loadResource(imageSubmit, R.drawable.free_course_detail_evaluate_submit);
		imageSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreeCourseDetailActivity.this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The text is trimmed first, so input made only of spaces counts as empty:
						// it shows a toast and sends no request.
						String comment = FreeCourseDetailActivity.this.editEvaluate.getText().toString().trim();
						if (TextUtils.isEmpty(comment)) {
							ToastUtils.showRes(FreeCourseDetailActivity.this.activity, R.string.tip_video_evaluate_is_empty);
							return;
						}
						FreeCourseDetailActivity.this.submitComment(comment);
					}
				}, 100);
			}
		});

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
		recyclerView.setLayoutManager(linearLayoutManager);
		// The adapter starts with an empty list; bindCourse fills it once the course arrives.
		this.commentAdapter = new CommentAdapter();
		recyclerView.setAdapter(this.commentAdapter);

		ImageView imageClose = (ImageView) findViewById(R.id.image_evaluate_close);
		this.layoutHelper
				.setView(imageClose)
				.setWidth(80)
				.setHeight(248);
		ImageLoader.loadResource(imageClose, R.drawable.free_course_detail_evaluate_close);
		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the panel straight away, with no posted delay.
				FreeCourseDetailActivity.this.hideEvaluate();
			}
		});

		// These three views are looked up last, but onPause, onResume, onBackPressed and
		// bindCourse all depend on them, so initViews must run before any of those.
		this.descPopup = (ChargeCourseDescPopupView) findViewById(R.id.view_desc_popup);
		this.listPopup = (ChargeCourseListPopupView) findViewById(R.id.view_list_popup);
		this.videoView = (RVideoView) findViewById(R.id.view_video);
	}
	
	private void initAnimations() {
		this.pushRightIn = AnimationUtils.loadAnimation(this.activity, R.anim.push_right_in);
		this.pushLeftOut = AnimationUtils.loadAnimation(this.activity, R.anim.push_left_out);
	}
	
	private void showEvaluate() {
		// The panel is made visible before its animation starts, so the slide-in can be drawn.
		this.layoutEvaluate.setVisibility(View.VISIBLE);
		this.layoutEvaluate.startAnimation(this.pushRightIn);
	}
	
	private void hideEvaluate() {
		// The panel is set to GONE right after its slide-out animation starts.
		this.layoutEvaluate.startAnimation(this.pushLeftOut);
		this.layoutEvaluate.setVisibility(View.GONE);
	}
	
	/**
	 * Reads the "CourseId" string extra. If the intent or the extra is missing, courseId stays
	 * null, and then both loadCourse and submitComment return without sending anything.
	 */
	private void readCourseId() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		this.courseId = intent.getStringExtra("CourseId");
	}
	
	/**
	 * Each check returns early when it took the press. The order is video view, description popup,
	 * chapter list popup, then the comment panel; only when all four decline does the activity
	 * handle back as usual.
	 */
	@Override
	public void onBackPressed() {
		if (this.videoView.stop()) {
			return;
		}
		if (this.descPopup.hideIfShowing()) {
			return;
		}
		if (this.listPopup.dismissIfShowing()) {
			return;
		}
		// isShown is true only when the panel and all of its ancestors are visible, so a panel
		// hidden by hideEvaluate is skipped.
		if (this.layoutEvaluate.isShown()) {
			hideEvaluate();
			return;
		}
		super.onBackPressed();
	}
	
	/**
	 * Copies the loaded course into the views. It does nothing while course is null, and it runs
	 * again after every reload that follows a comment post.
	 */
	private void bindCourse() {
		if (this.course == null) {
			return;
		}
		ImageLoader.loadUrl(this.imageCover, this.course.coursePicture);
		this.textCourse.setText(getResources().getString(R.string.study_free_course_detail_course_name, this.course.courseName));
		this.textPlatform.setText(getResources().getString(R.string.study_free_course_detail_edu_name, this.course.eduName));
		this.textTeacher.setText(getResources().getString(R.string.study_free_course_detail_teacher_name, this.course.courseTeacher));
		
		// A null or empty comment list is replaced by a fresh empty list, so the adapter never
		// holds null and getItemCount stays valid.
		if (this.course.courseCommentList != null && this.course.courseCommentList.size() > 0) {
			this.commentAdapter.setComments(this.course.courseCommentList);
		} else {
			this.commentAdapter.setComments(new ArrayList<CourseEvaluateInfo>());
		}
		this.commentAdapter.notifyDataSetChanged();
		
		// Only the first chapter becomes the default video for the video area. If the chapter list
		// is empty, or its first entry is null, the previous values stay in place: 0 and null on
		// the first load, the older chapter on a reload.
		if (this.course.courseChapter != null && this.course.courseChapter.size() > 0) {
			CourseListInfo current = this.course.courseChapter.get(0);
			if (current != null) {
				this.videoId = current.videoId;
				this.videoName = current.videoName;
				this.videoFile = current.videoFile;
			}
		}
		
		// The chapter list goes to the popup even when it is null. A new selection listener
		// replaces the old one on every bind, and it plays the chosen chapter from position 0 and
		// reports its id.
		this.listPopup.setList(this.course.courseChapter);
		this.listPopup.setOnChargeCourseListClickListener(new ChargeCourseListPopupView.ListSelectListener() {
			@Override
			public void onItemSelected(CourseListInfo current) {
				FreeCourseDetailActivity.this.videoView.play(current.videoName, current.videoFile, 0);
				FreeCourseDetailActivity.this.reportView(current.videoId);
			}
		});
		
		// The description popup receives the course detail text as it stands.
		this.descPopup.setContent(this.course.courseDetail);
	}
	
	private void showDescPopup() {
		this.descPopup.setVisibility(View.VISIBLE);
	}
	
	private void showListPopup() {
		this.listPopup.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sends a request whose only added parameter is viewId, set to the video id given. Every
	 * callback is empty, so the reply is ignored and no loading dialog appears.
	 */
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
	 * Returns without a request when courseId is null; the click handler has already rejected
	 * empty text. The request carries courseId and commentMessage.
	 */
	private void submitComment(String comment) {
		if (this.courseId == null || comment == null) {
			return;
		}

		Map<String, String> params = RequestParams.createParams(this.activity);
		RequestParams.putParam(params, "courseId", this.courseId);
		RequestParams.putParam(params, "commentMessage", comment);

		CourseRequests.CourseJoinRequest request = new CourseRequests.CourseJoinRequest() {
			// Each submission builds its own loading dialog in the instance initializer, so the
			// dialog belongs to that one request.
			private LoadingDialog loadingDialog;
			{
				this.loadingDialog = new LoadingDialog(FreeCourseDetailActivity.this.activity);
			}

			@Override
			public void onStart() {
				// The dialog shows when the request starts and is dismissed in both onComplete and
				// onFinish, whichever of them runs.
				this.loadingDialog.showLoading(R.string.loading_wait);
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
			public void onSuccess(Object data) {
				// On success the input box is cleared and the course is reloaded, so the comment
				// list is rebuilt from the server's new reply.
				FreeCourseDetailActivity.this.editEvaluate.setText(null);
				FreeCourseDetailActivity.this.loadCourse();
			}
		};
		request.request(this.activity, params);
	}
	
	/**
	 * Fetches the course details for courseId and passes the result to bindCourse. It is called
	 * from onCreate and again after each successful comment, and it does nothing while courseId is
	 * null.
	 */
	private void loadCourse() {
		if (this.courseId == null) {
			return;
		}

		Map<String, String> params = RequestParams.createParams(this.activity);
		RequestParams.putParam(params, "courseId", this.courseId);

		CourseRequests.CourseDetailRequest request = new CourseRequests.CourseDetailRequest() {
			private LoadingDialog loadingDialog = new LoadingDialog(FreeCourseDetailActivity.this.activity);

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
			public void onSuccess(CourseInfo course) {
				// The stored course is what bindCourse reads, so it has to be assigned before that
				// call.
				FreeCourseDetailActivity.this.course = course;
				FreeCourseDetailActivity.this.bindCourse();
			}
		};
		request.request(this.activity, params);
	}

	/**
	 * Holds the comment rows. setComments only swaps the list reference, so the caller must call
	 * notifyDataSetChanged afterwards, as bindCourse does.
	 */
	private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
		private List<CourseEvaluateInfo> comments;
		
		{
			this.comments = new ArrayList<>();
		}
		
		@Override
		public int getItemCount() {
			return this.comments.size();
		}
		
		void setComments(List<CourseEvaluateInfo> comments) {
			this.comments = comments;
		}
		
		@Override
		public CommentViewHolder onCreateViewHolder(ViewGroup parent, int position) {
			// The second argument is the view type, although it is named position; createHolder
			// ignores it because every row uses the same layout.
			return createHolder(parent, position);
		}

		@Override
		public void onBindViewHolder(CommentViewHolder holder, int position) {
			bindHolder(holder, position);
		}

		public CommentViewHolder createHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(FreeCourseDetailActivity.this.activity).inflate(R.layout.free_course_evaluate_list_item, viewGroup, false);
			return new CommentViewHolder(view);
		}
		
		public void bindHolder(CommentViewHolder holder, int position) {
			// A null entry returns early, leaving whatever the holder already shows.
			CourseEvaluateInfo current = this.comments.get(position);
			if (current == null) {
				return;
			}
			
			ImageLoader.loadUrlCenterCrop(holder.portraitView, current.user_head_portrait);
			holder.nameView.setText(current.user_account);
			// commentTime is read as milliseconds since the epoch and shown as year-month-day in
			// the device time zone and locale; for example 86400000 gives 1970-01-02 in a UTC
			// zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			holder.dateView.setText(simpleDateFormat.format(new Date(current.commentTime)));
			holder.messageView.setText(current.commentMessage);
		}
		
	}
	
	/**
	 * Row sizes are applied once, when a row is inflated, through the activity's shared builder;
	 * binding a row later only changes its content.
	 */
	private class CommentViewHolder extends RecyclerView.ViewHolder {
		private final ImageView portraitView;
		private final TextView nameView;
		private final TextView dateView;
		private final TextView messageView;
		
		CommentViewHolder(View itemView) {
			super(itemView);

			RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.layout);
			layoutHelper
					.setView(layout)
					.setPadding(30, 30, 30, 30);

			RelativeLayout layoutPortrait = (RelativeLayout) itemView.findViewById(R.id.layout_portrait);
			layoutHelper
					.setView(layoutPortrait)
					.setWidth(130)
					.setHeight(130);
			
			this.portraitView = (ImageView) itemView.findViewById(R.id.image_portrait);
			layoutHelper
					.setView(this.portraitView)
					.setWidth(120)
					.setHeight(120);

			this.nameView = (TextView) itemView.findViewById(R.id.text_name);
			layoutHelper
					.setView(this.nameView)
					.setLeftMargin(10)
					.setTextSize2(38);

			this.dateView = (TextView) itemView.findViewById(R.id.text_date);
			layoutHelper
					.setView(this.dateView)
					.setLeftMargin(10)
					.setTextSize2(24);

			this.messageView = (TextView) itemView.findViewById(R.id.text_msg);
			layoutHelper
					.setView(this.messageView)
					.setTopMargin(5)
					.setLeftMargin(10)
					.setPadding(10, 5, 10, 5)
					.setTextSize2(36f);

			ImageView imageArrow = (ImageView) itemView.findViewById(R.id.image_arrow);
			layoutHelper
					.setView(imageArrow)
					.setWidth(17)
					.setHeight(17)
					.setLeftMargin(-17)
					.setTopMargin(25);
			ImageLoader.loadResource(imageArrow, R.drawable.free_course_detail_evaluate_msg_arrow);
		}
	}
}

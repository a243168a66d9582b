/*
 * Drives the free-course screens under Robolectric as a registered user and checks what they show
 * against the test service. Each test registers its own user, opens FreeCourseActivity or
 * FreeCourseDetailActivity, and uses await for data that arrives asynchronously. playChapter and
 * comment are shared steps: the first opens the chapter popup and plays one entry, the second
 * exercises the comment panel. ask reads the service directly with the signed-in user's token, so
 * a test can confirm that a playback was recorded by the service and not only shown on screen.
 */
package com.obtevio.live;

import static com.obtevio.live.CollegeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obtevio.live.activity.FreeCourseActivity;
import com.obtevio.live.activity.FreeCourseDetailActivity;
import com.obtevio.live.activity.FreeMyCourseActivity;
import com.obtevio.live.util.TokenManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Free courses: list, detail and play, comment, watch history. */
public class CourseTest extends AppTest {

    /** What the service answers the signed-in user on one endpoint (form: key=value&...). */
    static String ask(String serviceUrl, String path, String form) throws Exception {
        // Posts the form to the endpoint under the service's base path. setDoOutput makes
        // HttpURLConnection send a POST, and the user_token header comes from TokenManager, so a
        // user must be registered and signed in before this is called. An empty form sends an
        // empty body.
        HttpURLConnection http = (HttpURLConnection) new URL(serviceUrl + "100/Ols/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("user_token", TokenManager.getInstance().getToken(RuntimeEnvironment.getApplication()));
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Copies the response one byte at a time until read returns -1, then decodes it as UTF-8.
        // For an error status getInputStream throws an IOException, so a failed call surfaces as
        // an exception and never as an error body.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        return body.toString("UTF-8");
    }

    /**
     * Builds, creates, starts and resumes the activity with a single string extra, e.g. key
     * CourseId with value 901, and returns the instance.
     */
    static <T extends Activity> T open(Class<T> type, String key, String value) {
        return Robolectric.buildActivity(type, new Intent().putExtra(key, value)).setup().get();
    }

    /** Taps "chapters" on a course page and then the chapter at index in its popup. */
    static void playChapter(Activity detail, int index) {
        // The chapter rows load after the popup opens, so it waits until the recycler holds more
        // than index children. index is zero-based, so 1 plays the second chapter, and settle lets
        // playback set up its views before the caller checks them.
        click(detail, R.id.text_list);
        ViewGroup chapters = detail.findViewById(R.id.view_list_popup).findViewById(R.id.view_recycler);
        await("the chapters", () -> chapters.getChildCount() > index);
        chapters.getChildAt(index).performClick();
        settle();
    }

    @Test
    public void listsFreeCoursesAndOpensOne() {
        registerUser("13800000011", "secret1");
        FreeCourseActivity free = Robolectric.buildActivity(FreeCourseActivity.class).setup().get();
        View list = free.findViewById(R.id.view_recycler);
        await("the free courses", () -> rows(list, R.id.text_name).equals(Arrays.asList("Study Skills", "Hello English")));
        assertEquals("Teacher: Eve Stone", rows(list, R.id.text_college).get(1));
        ((ViewGroup) list).getChildAt(1).performClick();
        FreeCourseDetailActivity detail = next(free, FreeCourseDetailActivity.class);
        await("the course page", () -> text(detail.getWindow().getDecorView(), R.id.text_course).equals("Course: Hello English"));
    }

    @Test
    public void showsACourseAndPlayingAChapterRecordsTheView() throws Exception {
        registerUser("13800000012", "secret1");
        FreeCourseDetailActivity detail = open(FreeCourseDetailActivity.class, "CourseId", "901");
        View page = detail.getWindow().getDecorView();
        await("the course page", () -> text(page, R.id.text_course).equals("Course: Study Skills"));
        assertEquals("College: Open Adult University", text(page, R.id.text_platform));
        assertEquals("Teacher: Dana Moss", text(page, R.id.text_teacher));

        // The description popup opens on tap, and Back hides it again without leaving the page.
        click(detail, R.id.text_desc);
        View desc = detail.findViewById(R.id.view_desc_popup);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("Three habits that make study easier.", text(desc, R.id.text_content));
        detail.onBackPressed();
        assertEquals(View.GONE, desc.getVisibility());

        playChapter(detail, 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_video).getVisibility());
        assertEquals("Chapter 2: Reading", text(detail.findViewById(R.id.view_controller), R.id.text_name));
        // Polls the user's view record on the service until it names the chapter. A failed request
        // is rethrown unchecked instead of returning false.
        await("the view recorded", () -> {
            try {
                return ask(service.url(), "course/selectFreeCourseDetailViewRecordByUser", "").contains("Chapter 2: Reading");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Back first closes the video player instead of finishing the activity.
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.view_video).getVisibility());
    }

    @Test
    public void commentsOnAFreeCourse() {
        registerUser("13800000013", "secret1");
        FreeCourseDetailActivity detail = open(FreeCourseDetailActivity.class, "CourseId", "902");
        comment(detail);
    }

    /** C13 on either course page: an empty comment shows its tip; a comment shows in the panel. */
    static void comment(Activity detail) {
        // Opens the comment panel and submits it empty first, which must show the empty-comment
        // tip as a toast.
        click(detail, R.id.image_evaluate);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_evaluate).getVisibility());
        click(detail, R.id.image_submit);
        assertEquals(detail.getString(R.string.tip_video_evaluate_is_empty), toast());

        View panel = detail.findViewById(R.id.layout_evaluate);
        // After a real submission the list holds exactly this one message, signed with the
        // registered user's name, and the input field is cleared.
        type(panel, R.id.edit_evaluate, "Clear and useful");
        click(detail, R.id.image_submit);
        View comments = panel.findViewById(R.id.view_recycler);
        await("the comment", () -> rows(comments, R.id.text_msg).equals(Arrays.asList("Clear and useful")));
        assertEquals("Lin Mei", rows(comments, R.id.text_name).get(0));
        assertEquals("", text(panel, R.id.edit_evaluate));
    }

    @Test
    public void watchHistoryListsWhatWasPlayedAndReplays() {
        registerUser("13800000014", "secret1");
        FreeCourseDetailActivity detail = open(FreeCourseDetailActivity.class, "CourseId", "901");
        await("the course page", () -> text(detail.getWindow().getDecorView(), R.id.text_course).equals("Course: Study Skills"));
        // Tapping the video area plays the first chapter and index 1 plays the second, so the
        // history lists the later one first: Chapter 2, then Chapter 1.
        click(detail, R.id.layout_video_area);
        detail.onBackPressed();
        playChapter(detail, 1);
        detail.onBackPressed();

        click(detail, R.id.view_my_course);
        FreeMyCourseActivity mine = next(detail, FreeMyCourseActivity.class);
        View list = mine.findViewById(R.id.view_recycler);
        await("the history", () -> rows(list, R.id.text_video_name).equals(Arrays.asList("Chapter 2: Reading", "Chapter 1: Planning")));

        ((ViewGroup) list).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_video).getVisibility());
        mine.onBackPressed();
        assertTrue(!mine.isFinishing());
        await("the replayed chapter first", () -> rows(list, R.id.text_video_name).get(0).equals("Chapter 1: Planning"));
    }
}

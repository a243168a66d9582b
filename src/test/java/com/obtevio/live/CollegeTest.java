/*
 * Tests the college screens: lists by type and second type, search by name, the detail view chosen
 * for each college with its links and courses, and a collect state that stays set when the detail
 * is opened again. CollegeListActivity is built with a tp_id extra. Every check waits on the row
 * texts that rows() reads from the list's attached child views, so it sees what is laid out rather
 * than the adapter's count. openDetail() and search() are shared by the tests and drive the same
 * screen that the assertions then read.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevio.live.activity.ChargeCourseActivity;
import com.obtevio.live.activity.CollegeListActivity;
import com.obtevio.live.activity.SearchCollegeActivity;
import com.obtevio.live.activity.WebViewActivity;
import com.obtevio.live.view.CollegeDetailView;
import com.obtevio.live.view.CollegeDetailView1;
import com.obtevio.live.view.CollegeDetailView4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Colleges by type, search, detail, collect. */
public class CollegeTest extends AppTest {

    /** The texts of textId in the list's rows (null for a row of another layout, while a list switches). */
    static List<String> rows(View recycler, int textId) {
        List<String> texts = new ArrayList<>();
        ViewGroup list = (ViewGroup) recycler;
        // Only the child views currently attached are read, so rows that are not laid out are
        // missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    static CollegeListActivity collegeList(int tpId) {
        // tp_id chooses the college type. Type 2 has two second types, type 1 has none, and type 5
        // has one college.
        Intent intent = new Intent().putExtra("tp_id", tpId);
        return Robolectric.buildActivity(CollegeListActivity.class, intent).setup().get();
    }

    @Test
    public void browsesCollegesByTypeAndSecondType() {
        registerUser("13800000001", "secret1");
        CollegeListActivity list = collegeList(2);
        RecyclerView grid = list.findViewById(R.id.view_recycler);
        // Waiting for an exact list means stale rows, or rows from another type, keep the wait
        // going.
        await("the first second type's colleges", () -> rows(grid, R.id.text_name).equals(Arrays.asList("North Science Academy")));
        ViewGroup types = list.findViewById(R.id.layout_container);
        assertEquals(2, types.getChildCount());
        // The second child of the container is the second type, whose colleges replace the first
        // type's.
        types.getChildAt(1).performClick();
        await("the arts colleges", () -> rows(grid, R.id.text_name).equals(Arrays.asList("Riverside Art College")));

        CollegeListActivity noTypes = collegeList(1);
        RecyclerView grid1 = noTypes.findViewById(R.id.view_recycler);
        assertEquals(View.GONE, noTypes.findViewById(R.id.view_college_type).getVisibility());
        await("the colleges of a type without second types",
                () -> rows(grid1, R.id.text_name).equals(Arrays.asList("Sunrise Kindergarten", "Little Oak School")));
    }

    /** Taps the grid's row and waits for the detail the clouds bring in. */
    static ViewGroup openDetail(Activity screen, RecyclerView grid, int row) {
        grid.getChildAt(row).performClick();
        ViewGroup detail = screen.findViewById(R.id.layout_detail);
        // The detail container holds exactly one view once a detail is shown, and that view is
        // returned.
        await("the college detail", () -> detail.getChildCount() == 1 && detail.getChildAt(0).isShown());
        return (ViewGroup) detail.getChildAt(0);
    }

    static void search(Activity screen, String text) {
        View box = screen.findViewById(R.id.view_search_college);
        type(box, R.id.edit_search, text);
        // Tapping the image starts the search. settle() lets a toast appear or a results screen
        // start.
        box.findViewById(R.id.image_search).performClick();
        settle();
    }

    @Test
    public void searchesCollegesByName() {
        registerUser("13800000002", "secret1");
        CollegeListActivity list = collegeList(1);
        // A search of blanks counts as empty: a toast appears and no screen starts.
        search(list, "  ");
        assertEquals(list.getString(R.string.study_detail_search_empty), toast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        search(list, "college");
        SearchCollegeActivity found = next(list, SearchCollegeActivity.class);
        RecyclerView results = found.findViewById(R.id.view_recycler);
        await("the matches", () -> rows(results, R.id.text_name).equals(Arrays.asList("Riverside Art College")));
        assertEquals("Painting, sculpture and design.", rows(results, R.id.text_content).get(0));

        // On the results screen a new search updates the same list in place, and no match leaves
        // it empty.
        search(found, "nowhere");
        await("no match", () -> results.getChildCount() == 0);
        search(found, "");
        assertEquals(found.getString(R.string.study_detail_search_empty), toast());
        found.onBackPressed();
        // Going back returns the last input under "input", which is empty after the empty search.
        assertEquals("", shadowOf(found).getResultIntent().getStringExtra("input"));
    }

    @Test
    public void detailShowsInItsViewAndOpensLinkDownloadAndCourses() {
        registerUser("13800000003", "secret1");
        CollegeListActivity list = collegeList(1);
        RecyclerView grid = list.findViewById(R.id.view_recycler);
        await("the colleges", () -> grid.getChildCount() == 2);
        ViewGroup detail = openDetail(list, grid, 0);
        // The detail's class depends on the college: row 0 of type 1 gets CollegeDetailView, row 1
        // gets CollegeDetailView1, and type 5 gets CollegeDetailView4.
        assertTrue(detail instanceof CollegeDetailView);
        assertEquals("Sunrise Kindergarten", text(detail, R.id.text_name));
        assertEquals("Play-based learning for children aged three to six.", text(detail, R.id.text_content));

        detail.findViewById(R.id.image_website).performClick();
        assertEquals("https://sunrise.example/", next(list, WebViewActivity.class).getIntent().getStringExtra("url"));
        detail.findViewById(R.id.image_download).performClick();
        assertEquals("https://sunrise.example/app.apk", next(list, WebViewActivity.class).getIntent().getStringExtra("url"));
        detail.findViewById(R.id.image_course).performClick();
        // The courses screen gets the college's id as the string "1".
        assertEquals("1", next(list, ChargeCourseActivity.class).getIntent().getStringExtra("CollegeId"));

        // The back control sits inside view_back; tapping it hides the detail and shows the grid
        // again.
        detail.findViewById(R.id.view_back).findViewById(R.id.layout).performClick();
        await("the list again", () -> !detail.isShown());
        ViewGroup other = openDetail(list, grid, 1);
        assertTrue(other instanceof CollegeDetailView1);
        other.findViewById(R.id.image_website).performClick();
        // The second college's website button starts nothing.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void collectingACollegeHoldsWhenItsDetailOpensAgain() {
        registerUser("13800000004", "secret1");
        CollegeListActivity list = collegeList(5);
        RecyclerView grid = list.findViewById(R.id.view_recycler);
        await("the colleges", () -> grid.getChildCount() == 1);
        ViewGroup detail = openDetail(list, grid, 0);
        assertTrue(detail instanceof CollegeDetailView4);
        assertEquals("Collect", text(detail, R.id.text_collect));
        detail.findViewById(R.id.text_collect).performClick();
        await("collected", () -> text(detail, R.id.text_collect).equals("Collected"));

        // Back closes the detail and the list reloads, so the reopened detail shows the collect
        // state kept by the service.
        list.onBackPressed();
        settle(); // the list reloads
        ViewGroup again = openDetail(list, grid, 0);
        assertEquals("Collected", text(again, R.id.text_collect));
        again.findViewById(R.id.text_collect).performClick();
        await("uncollected", () -> text(again, R.id.text_collect).equals("Collect"));
        list.onBackPressed();
        settle();
        assertEquals("Collect", text(openDetail(list, grid, 0), R.id.text_collect));
    }
}

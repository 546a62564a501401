/*
 * Drives SearchActivity and SearchResultActivity: a word is searched, kept in the saved history,
 * and its result rows open course or combo detail screens. The second test covers a blank word and
 * words that match nothing. There, searchedAndDialogGone waits for a new getSearch call on
 * backend, lets the reply be handled and checks that the progress dialog is gone.
 */
package com.symetix.xue.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.symetix.xue.activity.RecordedCourseDetailActivity;
import com.symetix.xue.activity.SearchActivity;
import com.symetix.xue.activity.SearchResultActivity;
import com.symetix.xue.activity.WisdomComboDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTestBase {

    /** A word is searched, kept in the history, shown next time, and its results open details. */
    @Test
    public void searchKeepsHistoryAndOpensDetails() {
        SearchActivity search = open(SearchActivity.class, new Intent());
        // No history section shows on a fresh screen, so the history starts empty here.
        assertEquals(View.GONE, search.findViewById(R.id.history_search).getVisibility());
        ((EditText) search.findViewById(R.id.search_et)).setText("数学");
        search.findViewById(R.id.search_iv).performClick();
        Intent toResults = nextStarted(search);
        assertEquals("数学", toResults.getStringExtra("key"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.history_search).getVisibility());

        SearchResultActivity results = open(SearchResultActivity.class, toResults);
        final TextView count = (TextView) results.findViewById(R.id.result_tv_num);
        assertTrue(waitFor(() -> count.getText().toString().equals("根据关键词“数学”，为您搜索到5条结果")));
        ListView list = (ListView) results.findViewById(R.id.result_lv);
        assertEquals(5, list.getAdapter().getCount());
        // Rows of different kinds go to different screens: row 0 is a course with id 101, and row
        // 4 is a combo with id 401.
        clickRow(list, 0);
        Intent course = nextStarted(results);
        assertEquals(RecordedCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("id"));
        clickRow(list, 4);
        Intent combo = nextStarted(results);
        assertEquals(WisdomComboDetailActivity.class.getName(), combo.getComponent().getClassName());
        assertEquals("401", combo.getStringExtra("id"));

        // Next time the word is in the history; a tap on it searches again; clearing empties it.
        SearchActivity again = open(SearchActivity.class, new Intent());
        ViewGroup history = (ViewGroup) again.findViewById(R.id.history_flowlayout);
        assertEquals(1, history.getChildCount());
        assertEquals("数学", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        assertEquals("数学", nextStarted(again).getStringExtra("key"));
        again.findViewById(R.id.history_delete).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, again.findViewById(R.id.history_search).getVisibility());
        SearchActivity cleared = open(SearchActivity.class, new Intent());
        assertEquals(0, ((ViewGroup) cleared.findViewById(R.id.history_flowlayout)).getChildCount());
    }

    /**
     * An empty word is not kept in the history and asks for everything under the "全部科目"
     * placeholder; a word that matches nothing leaves the results empty.
     */
    @Test
    public void emptyWordIsNotKeptAndNothingFoundShowsNoRows() {
        SearchActivity search = open(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search_et)).setText("   ");
        search.findViewById(R.id.search_iv).performClick();
        Intent toResults = nextStarted(search);
        // The spaces are trimmed away before the key is sent.
        assertEquals("", toResults.getStringExtra("key"));
        assertEquals(View.GONE, search.findViewById(R.id.history_search).getVisibility());
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.history_flowlayout)).getChildCount());

        SearchResultActivity all = open(SearchResultActivity.class, toResults);
        assertEquals("全部科目", ((EditText) all.findViewById(R.id.search_et_result)).getText().toString());
        final TextView count = (TextView) all.findViewById(R.id.result_tv_num);
        // The count is matched by a pattern, since only the placeholder keyword is fixed, not how
        // many results come back.
        assertTrue(waitFor(() -> count.getText().toString().matches("根据关键词“全部科目”，为您搜索到\\d+条结果")));
        ListView allList = (ListView) all.findViewById(R.id.result_lv);
        int shown = allList.getAdapter().getCount();
        // There are more rows than the five the 数学 search found, so the blank word widens the
        // search.
        assertTrue(shown > 5);

        // Another word typed on the results screen that matches nothing: the progress dialog
        // goes and the old results stay.
        String allCount = count.getText().toString();
        ((EditText) all.findViewById(R.id.search_et_result)).setText("火星地理");
        searchedAndDialogGone(() -> all.findViewById(R.id.search_iv_result).performClick());
        assertEquals(allCount, count.getText().toString());
        assertEquals(shown, allList.getAdapter().getCount());

        // A one-element array lets the lambda hand out the activity it opens, since a captured
        // local must stay effectively final.
        SearchResultActivity[] none = new SearchResultActivity[1];
        // Here opening the screen is the search step, because the screen's own request is what
        // raises the getSearch count.
        searchedAndDialogGone(() -> none[0] = open(SearchResultActivity.class,
                new Intent(search, SearchResultActivity.class).putExtra("key", "没有这个词")));
        assertEquals("", ((TextView) none[0].findViewById(R.id.result_tv_num)).getText().toString());
        // There are no rows at all: the adapter was never set, rather than set to an empty list.
        assertNull(((ListView) none[0].findViewById(R.id.result_lv)).getAdapter());
    }

    /** Runs the search step, waits for its reply to be handled and checks its progress dialog is gone. */
    private static void searchedAndDialogGone(Runnable search) {
        // The count is taken before the step, so the wait below passes only once this step's own
        // request has been made.
        int asked = HomeHelp.calls(backend.calls(), "getSearch");
        search.run();
        assertTrue(waitFor(() -> HomeHelp.calls(backend.calls(), "getSearch") > asked));
        // A request being sent does not mean its reply has been handled; settle idles the main
        // looper repeatedly so that the dialog can be dismissed.
        HomeHelp.settle();
        // The latest dialog must be this search's progress dialog, so the dismissal checked next
        // is its own.
        assertEquals("正在努力搜索中...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void clickRow(ListView list, int position) {
        // The row view comes from the adapter, not from the screen, and the position also serves
        // as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}

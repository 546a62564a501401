package com.symetix.xue.coursehall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.symetix.xue.activity.MainActivity;
import com.symetix.xue.comm.util.BaseApplication;
import com.symetix.xue.comm.view.ui.PullLoadMoreRecyclerView;
import com.symetix.xue.fragment.CourseHallFragment;
import com.symetix.xue.fragment.FragmentFactory;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Drives the course hall tab of Main as a user would: pages, pickers, lists. */
final class Hall {

    private static final int CHOSEN = Color.parseColor("#00c06d");

    final MainActivity main;
    /** The app's requests sent since open() and not yet answered (delivered or failed). */
    private final Set<Request<?>> pending;

    private Hall(MainActivity main, Set<Request<?>> pending) {
        this.main = main;
        this.pending = pending;
    }

    /** Starts Main and selects its course hall tab. */
    static Hall open() {
        final Set<Request<?>> pending = Collections.synchronizedSet(new HashSet<Request<?>>());
        BaseApplication.getVollyHttpQueues().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.add(request);
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.remove(request);
            }
        });
        MainActivity main = AppTestBase.open(MainActivity.class, new Intent());
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        Hall hall = new Hall(main, pending);
        hall.settle();
        return hall;
    }

    /** Waits until every request the app sent has been answered and its reply handled. */
    void settle() {
        if (!AppTestBase.waitFor(pending::isEmpty)) throw new AssertionError("no reply to " + pending);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    CourseHallFragment hall() {
        return (CourseHallFragment) FragmentFactory.getHomeTab(FragmentFactory.Frg_xk);
    }

    /** The hall's page now shown (0-2 lists: mini class, knowledge point, question bank; 3-5 their choosers). */
    int page() {
        return ((ViewPager) hall().getView().findViewById(R.id.course_hall_view_pager)).getCurrentItem();
    }

    /** The shown child fragment of the given type. */
    <T extends Fragment> T part(Class<T> type) {
        for (Fragment f : hall().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** Taps the entry with the text in a picker (a SelectCourse grid); false when none shows it. */
    static boolean pick(Fragment f, int pickerId, String text) {
        RecyclerView rv = f.getView().findViewById(pickerId).findViewById(R.id.view_select_course_rcl);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            TextView tv = item.findViewById(R.id.view_select_course_item_tv);
            if (text.equals(tv.getText().toString())) {
                item.findViewById(R.id.view_select_course_item_cardview).performClick();
                idle();
                return true;
            }
        }
        return false;
    }

    /** The texts of a picker's entries, in order. */
    static List<String> entries(Fragment f, int pickerId) {
        RecyclerView rv = f.getView().findViewById(pickerId).findViewById(R.id.view_select_course_rcl);
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.view_select_course_item_tv)).getText().toString());
        }
        return out;
    }

    /** The entry shown as chosen in a picker (its card green), or null. */
    static String chosen(Fragment f, int pickerId) {
        RecyclerView rv = f.getView().findViewById(pickerId).findViewById(R.id.view_select_course_rcl);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            CardView card = item.findViewById(R.id.view_select_course_item_cardview);
            if (card.getCardBackgroundColor().getDefaultColor() == CHOSEN) {
                return ((TextView) item.findViewById(R.id.view_select_course_item_tv)).getText().toString();
            }
        }
        return null;
    }

    /** The list of a picker (a SelectCourse grid), laid out. */
    static RecyclerView grid(Fragment f, int pickerId) {
        RecyclerView rv = f.getView().findViewById(pickerId).findViewById(R.id.view_select_course_rcl);
        layout(rv);
        return rv;
    }

    /** Every shown entry of a choice grid whose card is green. */
    static List<String> chosen(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            if (((CardView) item.findViewById(R.id.view_select_course_item_cardview)).getCardBackgroundColor().getDefaultColor() == CHOSEN) {
                out.add(((TextView) item.findViewById(R.id.view_select_course_item_tv)).getText().toString());
            }
        }
        return out;
    }

    /** The list inside a fragment's PullLoadMoreRecyclerView. */
    static RecyclerView list(Fragment f, int id) {
        return ((PullLoadMoreRecyclerView) f.getView().findViewById(id)).getRecyclerView();
    }

    /** The loading footer under a PullLoadMoreRecyclerView's list: its text, or null while hidden. */
    static String footer(Fragment f, int id) {
        ViewGroup footer = (ViewGroup) ((ViewGroup) f.getView().findViewById(id)).getChildAt(1);
        return footer.getVisibility() == View.VISIBLE ? ((TextView) footer.getChildAt(1)).getText().toString() : null;
    }

    /** Picks row pos of the popup list a card opened (year, province, city). */
    static void choose(Fragment f, int cardId, int pos) {
        click(f, cardId);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, pos, pos);
        idle();
    }

    /** Every row's text under textId, scrolling through the list. */
    static List<String> rows(RecyclerView rv, int textId) {
        List<String> out = new ArrayList<>();
        int n = rv.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) {
            rv.scrollToPosition(i);
            layout(rv);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            TextView tv = h.itemView.findViewById(textId);
            out.add(tv == null ? null : tv.getText().toString());
        }
        rv.scrollToPosition(0);
        layout(rv);
        return out;
    }

    /** Scrolls a list down to its end, as a fling would (replies not yet delivered). */
    static void scrollToEnd(RecyclerView rv) {
        layout(rv);
        rv.scrollBy(0, 100000);
    }

    static void layout(View v) {
        idle();
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        idle();
    }
}

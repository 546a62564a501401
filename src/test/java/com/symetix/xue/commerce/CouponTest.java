/*
 * Checks the coupon wallet for a logged-in seed account across its three tabs. The activity is
 * opened and the test waits until an expired coupon's title shows anywhere in it, because the
 * lists fill after the screen opens. Each tab is then read on its own through tab(). The second
 * test rebuilds the activity with a Robolectric recreate and checks that the new fragments fill
 * again. titles() narrows a tab's texts so the used and expired tabs can be compared as one exact
 * list.
 */
package com.symetix.xue.commerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.symetix.xue.AppTestBase;
import com.symetix.xue.activity.CouponActivity;
import com.symetix.xue.fragment.ExpriedCouponFragment;
import com.symetix.xue.fragment.UnusedCouponFragment;
import com.symetix.xue.fragment.UsedCouponFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The coupon wallet of seed account 13800051001 in its three tabs. */
public class CouponTest extends AppTestBase {

    /**
     * Walks every fragment in the support manager and returns the visible texts of the first one
     * of the requested class. Failing with an AssertionError, rather than returning an empty list,
     * keeps a missing tab from passing as an empty one.
     */
    private static List<String> tab(CouponActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return texts(f.getView());
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void walletShowsUnusedUsedAndExpired() {
        Shop.login("13800051001");
        CouponActivity wallet = open(CouponActivity.class, new Intent());
        assertTrue(waitFor(() -> texts(wallet).contains("试卷5元券")));
        List<String> unused = tab(wallet, UnusedCouponFragment.class);
        // The unused tab is checked for containment rather than an exact list, and the shown list
        // doubles as the failure message.
        assertTrue(unused.toString(), unused.contains("满50减10") && unused.contains("满200减30"));
        assertTrue(unused.contains("消费满200元可用"));
        // The used and expired tabs must each show exactly one coupon title.
        assertEquals("[课程9折券]", titles(tab(wallet, UsedCouponFragment.class)));
        assertEquals("[试卷5元券]", titles(tab(wallet, ExpriedCouponFragment.class)));
    }

    /** Recreated (as on rotation), the wallet fills the tabs it shows again. */
    @Test
    public void walletRefillsItsTabsWhenRecreated() {
        Shop.login("13800051001");
        ActivityController<CouponActivity> controller = Robolectric.buildActivity(CouponActivity.class, new Intent()).setup();
        assertTrue(waitFor(() -> texts(controller.get()).contains("试卷5元券")));
        // recreate() destroys and rebuilds the activity, so controller.get() is read again
        // afterwards instead of reusing the old instance.
        controller.recreate();
        CouponActivity wallet = controller.get();
        // The wait is on the rebuilt expired tab itself, not the whole activity, so it proves that
        // this fragment was refilled.
        assertTrue(waitFor(() -> tab(wallet, ExpriedCouponFragment.class).contains("试卷5元券")));
        assertEquals("[课程9折券]", titles(tab(wallet, UsedCouponFragment.class)));
    }

    private static String titles(List<String> shown) {
        List<String> out = new ArrayList<>();
        // Only texts ending in 券 count as titles, so amounts such as 满50减10 or conditions such as
        // 消费满200元可用 drop out.
        for (String t : shown) if (t.endsWith("券")) out.add(t);
        return out.toString();
    }
}

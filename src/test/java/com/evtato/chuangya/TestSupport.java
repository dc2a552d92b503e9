/*
 * Lets the Robolectric tests wait for work done on other threads: waitFor drains the main looper
 * with idle, then polls its condition, sleeping briefly between rounds and failing the test after
 * about 10 seconds. assertAppends and texts are assertion helpers for adapters and view trees.
 */
package com.evtato.chuangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtato.chuangya.entity.Article;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Starts the stand-in server and runs the paused main looper until work from other threads lands. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() {
        StubServer.ensureStarted();
    }

    public static void idle() {
        // Runs the tasks already queued on the main looper; results that background threads post
        // to the main thread wait there until this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked right after each drain, so a condition that is already true
        // returns before any sleep.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Appends two articles the way more is loaded; the adapter must announce them as inserted after the rest. */
    public static void assertAppends(RecyclerView.Adapter<?> adapter, Consumer<List<Article>> setMoreDatas) {
        // Example: with 5 items before, the observer must record exactly one "5+2" and the count
        // must become 7; two single inserts or a plain notifyDataSetChanged leave the list
        // different and fail.
        int before = adapter.getItemCount();
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        setMoreDatas.accept(Arrays.asList(new Article(), new Article()));
        assertEquals(Arrays.asList(before + "+2"), inserted);
        assertEquals(before + 2, adapter.getItemCount());
    }

    /** The texts of the shown TextViews under v, in screen order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is hidden or gone drops its whole subtree; empty texts are skipped.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}

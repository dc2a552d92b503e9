/*
 * Exercises the request layer against the stub server: RxRequestAid's Gson on an odd article
 * payload, RxRequestMore's batch of several api calls, and RxRequestAid.get2Data tied to an
 * activity's life.
 */
package com.evtato.chuangya.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtato.chuangya.TestSupport;
import com.evtato.chuangya.activity.SearchActivity;
import com.evtato.chuangya.entity.ArtSum;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.entity.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @Test
    public void emptyStringArticleParsesToEmptyArticle() {
        // An empty string for art must parse into an article with no fields set, rather than null
        // or an exception.
        ArtSum sum = RxRequestAid.GSON.fromJson("{\"art\":\"\",\"typeName\":\"t\"}", ArtSum.class);
        assertNotNull(sum.getArt());
        assertNull(sum.getArt().getTitle());
    }

    /** One Result per request in request order; a request that fails becomes a "failure" Result. */
    @Test
    public void getDataKeepsOrderAndReportsFailures() {
        TestSupport.startServer();
        final List<String> got = new ArrayList<>();
        RequestArticle body = new RequestArticle(null, null, "2", "0");
        // noSuchApi fails on the server, yet the stream goes on: its failure becomes a Result in
        // its place and onError is not called.
        new RxRequestMore().getData(new String[]{"artListByEssence", "noSuchApi", "commonArtList"},
                Arrays.asList(body, body, body))
                .subscribe(r -> got.add(r.getResult()), Throwable::printStackTrace, () -> got.add("end"));
        TestSupport.waitFor(() -> got.contains("end"));
        assertEquals(Arrays.asList("success", "failure", "success", "end"), got);
    }

    @Test
    public void requestOfDestroyedActivityDeliversNothing() {
        TestSupport.startServer();
        ActivityController<SearchActivity> gone = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity alive = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final List<Result> goneGot = new ArrayList<>();
        final List<Result> aliveGot = new ArrayList<>();
        RequestArticle body = new RequestArticle(null, null, "1", "0");
        RxRequestAid request = new RxRequestAid();
        // Both requests start before the destroy, and the destroy comes before waitFor first
        // drains the main looper.
        request.get2Data(gone.get(), "artListByEssence", body).subscribe(goneGot::add, Throwable::printStackTrace);
        request.get2Data(alive, "artListByEssence", body).subscribe(aliveGot::add, Throwable::printStackTrace);
        gone.pause().stop().destroy();
        TestSupport.waitFor(() -> !aliveGot.isEmpty());
        // One more drain after alive's result before checking that the destroyed activity got
        // nothing.
        TestSupport.idle();
        assertTrue(goneGot.isEmpty());
    }
}

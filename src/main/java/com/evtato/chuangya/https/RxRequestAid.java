/*
 * Builds RxJava 1 Observables that POST a body to the server through OkHttpUtil and parse the JSON
 * reply with one shared Gson. The path runs in three steps. post does the blocking call lazily, on
 * subscription, and picks no threads. request puts that call on the io scheduler and delivers its
 * result on the main thread. The public getNews and get2Data methods then end the stream with an
 * activity's or fragment's lifecycle through bindToLifecycle. RxRequestMore, in the same package,
 * reuses post and request directly.
 */
package com.evtato.chuangya.https;

import com.evtato.chuangya.adapter.ArticleDefault0Adapter;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.entity.NewsTypeResult;
import com.evtato.chuangya.entity.Result;
import com.evtato.chuangya.util.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文章类请求: 在io线程请求, 在主线程回调, 随调用者的生命周期结束
 */
public class RxRequestAid {

    /**
     * Shared by every request in both request classes. The registered adapter decides how Article
     * values are read from a reply, so any result type holding Articles is parsed through
     * ArticleDefault0Adapter.
     */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Article.class, new ArticleDefault0Adapter())
            .create();

    /**
     * POST body (String 原样发送, 其余转为JSON) 到 api, 把返回的JSON解析为 clazz; 不切换线程
     */
    static <T> Observable<T> post(final String api, final Object body, final Class<T> clazz) {
        // fromCallable defers the network call until subscription, so each subscriber sends its
        // own POST. An IOException from OkHttpUtil.post or a Gson parse error arrives as onError.
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // A String body is sent as is, so ready JSON such as {"id":1} is not encoded a
                // second time into a quoted string literal.
                String json = body instanceof String ? (String) body : GSON.toJson(body);
                return GSON.fromJson(OkHttpUtil.post(api, json), clazz);
            }
        });
    }

    static <T> Observable<T> request(String api, Object body, Class<T> clazz) {
        // The blocking call runs on an io thread, and observeOn hands the parsed result to the
        // main thread, where subscribers may touch views.
        return post(api, body, clazz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NewsTypeResult> getNews(RxAppCompatActivity activity, String api, Object body) {
        // bindToLifecycle ends the stream at the lifecycle event that closes the one it was bound
        // in, so a late reply does not reach a torn-down screen.
        return request(api, body, NewsTypeResult.class).compose(activity.<NewsTypeResult>bindToLifecycle());
    }

    public Observable<NewsTypeResult> getNews(RxFragment fragment, String api, Object body) {
        return request(api, body, NewsTypeResult.class).compose(fragment.<NewsTypeResult>bindToLifecycle());
    }

    public Observable<Result> get2Data(RxAppCompatActivity activity, String api, Object body) {
        return request(api, body, Result.class).compose(activity.<Result>bindToLifecycle());
    }

    public Observable<Result> get2Data(RxFragment fragment, String api, Object body) {
        return request(api, body, Result.class).compose(fragment.<Result>bindToLifecycle());
    }
}

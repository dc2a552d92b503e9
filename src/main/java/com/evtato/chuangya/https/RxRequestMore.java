/*
 * Adds case and user requests on top of RxRequestAid, plus getData, which sends several POSTs at
 * once and merges their Result replies. The single requests reuse RxRequestAid.request for
 * threading and bind to the caller's lifecycle. getData builds its own chain, so one failed call
 * is replaced by a failure Result and does not end the merged stream.
 */
package com.evtato.chuangya.https;

import com.evtato.chuangya.entity.CaseResult;
import com.evtato.chuangya.entity.Result;
import com.evtato.chuangya.entity.User;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 案例、用户请求与多个请求的合并
 */
public class RxRequestMore {

    public Observable<CaseResult> getCase(RxAppCompatActivity activity, String api, Object body) {
        return RxRequestAid.request(api, body, CaseResult.class).compose(activity.<CaseResult>bindToLifecycle());
    }

    public Observable<User> getUser(RxAppCompatActivity activity, String api, Object body) {
        return RxRequestAid.request(api, body, User.class).compose(activity.<User>bindToLifecycle());
    }

    public Observable<User> getUser(RxFragment fragment, String api, Object body) {
        return RxRequestAid.request(api, body, User.class).compose(fragment.<User>bindToLifecycle());
    }

    /**
     * apis[i] 与 bodies.get(i) 配对, 同时请求; 按请求顺序每个请求发出一个 Result,
     * 请求失败的发出 result 为 "failure" 的 Result. 调用者自行绑定生命周期.
     */
    public Observable<Result> getData(String[] apis, List<?> bodies) {
        List<Observable<Result>> requests = new ArrayList<>();
        // apis drives the loop. bodies needs at least apis.length entries, or get(i) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < apis.length; i++) {
            // Each call gets only subscribeOn. The single switch to the main thread happens after
            // merging, at the end of the method.
            requests.add(RxRequestAid.post(apis[i], bodies.get(i), Result.class)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn(new Func1<Throwable, Result>() {
                        @Override
                        public Result call(Throwable throwable) {
                            // Turning the error into a Result stops one failed call from
                            // terminating concatEager, which would drop the replies of the others.
                            throwable.printStackTrace();
                            return new Result(false);
                        }
                    }));
        }
        // concatEager subscribes to every request at once but emits in list order. For example, if
        // the second reply arrives first, it is held until the first has been emitted.
        return Observable.concatEager(requests).observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Adapts an RxJava Observer to the ResultInfo envelope. Each emitted result goes through
 * handleResult, which opens the login screen when status is 2 and shows any server message while
 * the Activity is still running. It then passes datas, else data, else null to the subclass's
 * onData. Any error only shows a fixed network toast, and onData is not called.
 */
package com.obtevio.live.init;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtevio.live.R;
import com.obtevio.live.activity.LoginActivity;
import com.obtevio.live.info.ResultInfo;
import com.obtevio.live.util.ToastUtils;

public abstract class BaseApiSubscriber<T> implements Observer<ResultInfo<T>> {
    private Context context;

    protected BaseApiSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    //收到请求结果
    @Override
    public void onNext(ResultInfo<T> value) {
        handleResult(value);
    }

    public void handleResult(ResultInfo<T> resultInfo) {
        if (resultInfo == null) {
            return;
        }
        //跳转登录页
        if (resultInfo.status == 2) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        if (resultInfo.msgContent != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            ToastUtils.showMessage(context, resultInfo.msgContent);
        }
        // datas wins when both fields are set. onData runs once for every non-null result, even
        // after the login screen was opened for status 2.
        if (resultInfo.datas != null) {
            this.onData(resultInfo.datas);
        } else if (resultInfo.data != null) {
            this.onData(resultInfo.data);
        } else {
            this.onData(null);
        }
    }

    public abstract void onData(T data);

    @Override
    public void onError(Throwable e) {
        ToastUtils.showRes(context, R.string.tip_network_is_down);
    }
}

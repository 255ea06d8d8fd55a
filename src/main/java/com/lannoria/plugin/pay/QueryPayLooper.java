package com.lannoria.plugin.pay;

import android.os.Handler;
import android.os.Looper;

import com.lannoria.platform.service.RequestApi;

import org.json.JSONObject;

/**
 * Asks the server whether an order is paid, again every INTERVAL ms while it is not, at most
 * MAX_TIMES times; the callback hears the paid answer or the last refusal.
 */
public class QueryPayLooper {
    private static final int MAX_TIMES = 5;
    private static final long INTERVAL = 2000;
    /**
     * Retries are posted on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mTimes;

    public void query(final String paymentId, final RequestApi.Callback callback) {
        new RequestApi().queryPayResult(paymentId, new RequestApi.Callback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                // A finished answer is passed on at once without retrying.
                callback.onFinished(data, response);
            }

            @Override
            public void onError(String errInfo) {
                // mTimes counts errors over every query on this instance and is never reset. With
                // MAX_TIMES 5 that is the first query plus four retries, about 8 s of waiting.
                if (++mTimes >= MAX_TIMES) {
                    callback.onError(errInfo);
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query(paymentId, callback);
                    }
                }, INTERVAL);
            }
        });
    }
}

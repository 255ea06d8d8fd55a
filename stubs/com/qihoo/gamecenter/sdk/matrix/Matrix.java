// Stand-in for the 360 game SDK entry point (com.qihoo.gamecenter.sdk.matrix.Matrix), which cannot
// be had. The SDK is not rebuilt: no screen opens, and every call answers at once as a user who
// closed the screen (no login, pay cancelled, exit cancelled). Only a test's own answer() call
// makes the next call of a function code answer otherwise.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {

    private static final String CLOSED = "{\"error_code\":-1,\"error_msg\":\"closed\",\"which\":0}";
    private static final SparseArray<String> sAnswers = new SparseArray<String>();

    public static void init(Activity activity) {
    }

    public static void destroy(Activity activity) {
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        invokeActivity(context, intent, callback);
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        int functionCode = intent.getIntExtra("function_code", 0);
        String answer = sAnswers.get(functionCode, CLOSED);
        sAnswers.remove(functionCode);
        callback.onFinished(answer);
    }

    /**
     * For tests: the data the next call of the given function code answers.
     */
    public static void answer(int functionCode, String data) {
        sAnswers.put(functionCode, data);
    }
}

// Stand-in for China Mobile game billing (cn.cmgame.billing.api.GameInterface), which cannot be
// had. Billing is not rebuilt: init does nothing and every doBilling answers unpaid (code 2); only
// a test's own answer() call makes the next one answer otherwise.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {

    private static int sNextResult = 2;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public static void initializeApp(Activity activity) {
    }

    public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex, String cpParam, IPayCallback callback) {
        int result = sNextResult;
        sNextResult = 2;
        callback.onResult(result, billingIndex, String.valueOf(result));
    }

    /**
     * For tests: the result code (1 paid, 3 cancelled) the next doBilling answers.
     */
    public static void answer(int resultCode) {
        sNextResult = resultCode;
    }
}

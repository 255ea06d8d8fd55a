// Stand-in for China Mobile game billing (cn.cmgame.billing.api.GameInterface), which cannot be
// had. Billing is not rebuilt: init does nothing and every doBilling answers unpaid (code 2).
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public static void initializeApp(Activity activity) {
    }

    public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex, String cpParam, IPayCallback callback) {
        callback.onResult(2, billingIndex, null);
    }
}

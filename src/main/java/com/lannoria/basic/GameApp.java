/*
 * Hooks SDK setup into application startup. attachBaseContext installs unipay in every process and
 * runs Helper.install only when inMainProcess passes. After ZGApp's own onCreate, UnipayInitier is
 * initialised.
 */
package com.lannoria.basic;

import android.content.Context;

import com.secneo.mmb.Helper;
import com.unicom.shield.unipay;
import com.lannoria.common.AndroidUtils;
import com.lannoria.platform.ZGApp;
import com.lannoria.unipay.UnipayInitier;

public class GameApp extends ZGApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so ZGApp's setup comes first.
        UnipayInitier.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        //unipay start
        unipay.install(this, base);

        if(inMainProcess()) {
            try {
                // Any exception is only logged, so a failed install does not stop startup.
                Helper.install(GameApp.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private boolean inMainProcess() {
        // Returns true when this pid's process name equals the package name or contains
        // ":Cocos2dxActivity". A null name returns false.
        String processName = AndroidUtils.getProcessName(this,
                android.os.Process.myPid());
        if (processName != null
                && (processName.equals(this.getPackageName())
                || processName
                .contains(":Cocos2dxActivity"))) {
            return true;
        }
        return false;
    }
}

/*
 * Starts GameActivity only after no running process carries this app's package name. Each
 * onPostResume launches a background thread that polls the process list every 200 ms through
 * isGameProcessRunning. Once the check turns false, the thread forwards this activity's intent
 * extras to GameActivity and finishes itself.
 */
package com.lannoria.basic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;

import java.util.List;

public class BridgeActivity extends Activity {
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Polling runs off the main thread so the sleep loop never blocks the UI, and every resume
        // starts another poller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait for game process exit
                while (isGameProcessRunning()) {
                    try {
                        // An interrupt is only logged, and polling continues.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(BridgeActivity.this, GameActivity.class);
                // Copies the launching intent's extras so GameActivity receives the same
                // arguments.
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            }
        }).start();
    }

    /**
     * Detect game process is running or not
     *
     * @return Is game process running or not
     */
    private boolean isGameProcessRunning() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            // The process name must match exactly, so a name with a ':' suffix does not count.
            if (processInfo.processName.equals(getPackageName())) {
                return true;
            }
        }

        return false;
    }
}

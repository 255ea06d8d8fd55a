// Stand-in for the 360 game SDK's screen (com.qihoo.gamecenter.sdk.activity.ContainerActivity):
// only the intent target; the Matrix stand-in answers without opening it.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}

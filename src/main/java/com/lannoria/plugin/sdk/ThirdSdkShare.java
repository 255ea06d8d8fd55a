/*
 * Shows sharing choices to the user and forwards the share to the chosen SDK plugin. share picks
 * one of three paths: a type that is empty or not configured opens a dialog with icons for every
 * configured channel; a configured type with a positive scene goes straight to that plugin's
 * share; a configured type without a scene opens a dialog limited to that channel. The dialog is
 * built on the main thread. A tap fills in the type and scene, then calls ThirdSdkReflect. The
 * click listener later reads the Context saved by share and the dialog created by showShareDialog.
 */
package com.lannoria.plugin.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lannoria.common.AndroidUtils;
import com.lannoria.common.view.ZenToast;
import com.lannoria.platform.R;
import com.lannoria.platform.ZGPlatform;
import com.lannoria.platform.model.sharenew.ZenShareInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class ThirdSdkShare implements IShare {

    /**
     * Set on each share call and read later by the dialog and the click handler, so a second share
     * before the user taps replaces the Context both of them use.
     */
    private Context mContext;
    /**
     * Holds upper-case names, since the lookups below compare against upper-cased types and the
     * upper-case constants. Stays empty if reading the config throws.
     */
    ArrayList<String> mShareList = new ArrayList<>();
    /**
     * Reassigned by each showShareDialog call, and the click listener dismisses whichever dialog
     * is current when the tap happens.
     */
    AlertDialog mDialog;

    /**
     * These upper-case keys are compared both with the configured list and with the upper-cased
     * share type.
     */
    private String FIELD_WX_SHARE = "WX_SHARE";
    private String FIELD_SINA_SHARE = "SINA_SHARE";
    private String FIELD_QQ_SHARE = "QQ_SHARE";

    public ThirdSdkShare() {
        try {
            mShareList = ZGPlatform.getInstance().getApp().getSDKConfig().getShareList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, JSONObject sdkInitInfo) {
        Class<?>[] params = {Context.class, JSONObject.class};
        Object[] ps = {context, sdkInitInfo};
        for (int i = 0; i < mShareList.size(); i++) {
            ThirdSdkReflect.invoke(mShareList.get(i), "init", params, ps);
        }
    }

    @Override
    public void share(Context context, final ZenShareInfo shareInfo) {
        mContext = context;

        if (shareInfo != null) {
            String type = shareInfo.getType();

            // Example: type "qq_share" with only WX_SHARE configured fails the contains check, and
            // the dialog shows the two WX icons. With nothing configured, the dialog opens with an
            // empty grid.
            if (TextUtils.isEmpty(type) || !mShareList.contains(type.toUpperCase())) {
                ArrayList<ShareIcon> list = new ArrayList<>();
                //1.如果没有可分享的渠道  显示所有
                if (mShareList.contains(FIELD_WX_SHARE)) {
                    list.add(ShareIcon.SHARE_TO_WX_SESSION);
                    list.add(ShareIcon.SHARE_TO_WX_TIME_LINE);
                }
                if (mShareList.contains(FIELD_SINA_SHARE)) {
                    list.add(ShareIcon.SHARE_TO_SINA);
                }
                if (mShareList.contains(FIELD_QQ_SHARE)) {
                    list.add(ShareIcon.SHARE_TO_QQ_SESSION);
                }
                showShareDialog(list, shareInfo);
            } else {
                //2.如果设置有分享方式,则判断具体类型 类型为具体类型
                if (shareInfo.getScene() > 0) {
                    // invoke the plugin to share
                    Class<?>[] params = {Context.class, ZenShareInfo.class};
                    // A positive scene means the caller has already chosen the target, so no
                    // dialog appears; a scene of 0 or below falls through to the filtered dialog.
                    Object[] ps = {context, shareInfo};
                    ThirdSdkReflect.invoke(type.toUpperCase(), "share", params, ps);
                } else {
                    //类型为library  但是具体内容没有
                    //分享面板只显示分享的平台对应支持的类型
                    ArrayList<ShareIcon> list = new ArrayList<>();
                    // Example: type "wx_share" with scene 0 upper-cases to WX_SHARE and gives the
                    // session and timeline icons.
                    if (type.toUpperCase().equals(FIELD_WX_SHARE)) {
                        list.add(ShareIcon.SHARE_TO_WX_SESSION);
                        list.add(ShareIcon.SHARE_TO_WX_TIME_LINE);
                    } else if (type.toUpperCase().equals(FIELD_SINA_SHARE)) {
                        list.add(ShareIcon.SHARE_TO_SINA);
                    } else if (type.toUpperCase().equals(FIELD_QQ_SHARE)) {
                        list.add(ShareIcon.SHARE_TO_QQ_SESSION);
                    }
                    showShareDialog(list, shareInfo);
                }
            }
        }
    }

    private void showShareDialog(final ArrayList<ShareIcon> ShareIcons, final ZenShareInfo shareInfo) {
        // The dialog and its views are created in a Runnable on the main thread, and mContext is
        // read when the Runnable runs, not when it is posted.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mDialog = AndroidUtils.showCustomDialog(mContext, R.layout.cy_dialog_share, R.id.iv_finish);
                mDialog.setCanceledOnTouchOutside(true);

                GridView gv = (GridView) mDialog.findViewById(R.id.gv_share);
                ShareAdapter adapter = new ShareAdapter(ShareIcons);

                gv.setAdapter(adapter);

                gv.setOnItemClickListener(getOnItemClickListener(shareInfo));
            }
        });
    }

    private AdapterView.OnItemClickListener getOnItemClickListener(final ZenShareInfo shareInfo) {

        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast requires the adapter's items to be ShareIcon values.
                ShareIcon shareIcon = (ShareIcon) adapterView.getAdapter().getItem(position);
                switch (shareIcon) {
                    case SHARE_TO_WX_SESSION:
                        shareInfo.setType("wx_share");
                        // Scenes 1 and 2 tell the two WX targets apart, and the plugin reads them
                        // from shareInfo.
                        shareInfo.setScene(1);
                        break;
                    case SHARE_TO_WX_TIME_LINE:
                        shareInfo.setType("wx_share");
                        shareInfo.setScene(2);
                        break;
                    case SHARE_TO_SINA:
                        //新浪分享还没接入，预留扩展
                        ZenToast.showToast("新浪微博分享还没接入，预留扩展");
                        // Only the type is set here, so the scene keeps whatever value shareInfo
                        // arrived with; the QQ case below does the same.
                        shareInfo.setType("sina_share");
                        break;
                    case SHARE_TO_QQ_SESSION:
                        ZenToast.showToast("QQ分享还没有接口，预留扩展");
                        shareInfo.setType("qq_share");
                        break;
                }

                Class<?>[] params = {Context.class, ZenShareInfo.class};
                Object[] ps = {mContext, shareInfo};
                // The lower-case type set above is upper-cased to match the SDK name, e.g.
                // "wx_share" becomes WX_SHARE. If no plugin class resolves, invoke returns null
                // and nothing is shared, but the dialog still closes.
                ThirdSdkReflect.invoke(shareInfo.getType().toUpperCase(), "share", params, ps);

                mDialog.dismiss();
            }
        };
    }
}

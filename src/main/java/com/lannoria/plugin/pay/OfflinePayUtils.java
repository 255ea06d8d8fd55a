package com.lannoria.plugin.pay;

import com.lannoria.platform.model.pay.OfflinePayList;
import com.lannoria.platform.model.pay.SMSPayInfo;

import java.util.List;

public class OfflinePayUtils {

    /**
     * The message of the price list that pays exactly money, or null when no tier fits.
     */
    public static SMSPayInfo getSMSPayInfo(double money, OfflinePayList payList) {
        // A list with no entries gives null, but payList itself must not be null.
        List<SMSPayInfo> infos = payList.getPayInfos();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                // Amounts are compared within 0.001 because doubles are not exact. The first tier
                // that matches wins.
                if (Math.abs(infos.get(i).getMoney() - money) < 0.001) {
                    return infos.get(i);
                }
            }
        }
        return null;
    }
}

/*
 * Resolves the device's carrier code, read from AndroidUtils and parsed to an int, to a carrier
 * type through one shared static SparseArray. The array starts with built-in codes, and
 * updateCarrier can merge server-supplied codes into it at runtime.
 */
package com.lannoria.platform.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BaseHelper;
import com.lannoria.platform.model.init.CarrierInfo;

public enum CarrierType {
    MOBILE, UNICOM, TELECOM, UNKOWN;

    /**
     * Put replaces an existing key, so codes from a later update take over the built-in ones.
     */
    static SparseArray<CarrierType> carrierArray = new SparseArray<>();

    static {
        carrierArray.put(46000, MOBILE);
        carrierArray.put(46002, MOBILE);
        carrierArray.put(46007, MOBILE);
        carrierArray.put(46001, UNICOM);
        carrierArray.put(46006, UNICOM);
        carrierArray.put(46003, TELECOM);
        carrierArray.put(46005, TELECOM);
        carrierArray.put(46011, TELECOM);
    }

    public static CarrierType getType(Context context) {
        String carrier = AndroidUtils.getCarrier(context);
        int carrierInt = BaseHelper.parseInt(carrier);
        // For example "46001" parses to 46001 and gives UNICOM; any code that is not in the table
        // gives UNKOWN.
        return carrierArray.get(carrierInt, UNKOWN);
    }

    public static void updateCarrier(CarrierInfo info) {
        if (info != null) {
            updateCarrier(MOBILE, info.getMobile());
            updateCarrier(UNICOM, info.getUnicom());
            updateCarrier(TELECOM, info.getTelecom());
        }
    }

    /**
     * Takes comma-separated text such as "46000,46020"; entries that parse to 0 are skipped, and
     * existing mappings are only added or reassigned, never removed.
     */
    private static void updateCarrier(CarrierType type, String carrierText) {
        if (!TextUtils.isEmpty(carrierText)) {
            String[] carriers = carrierText.split(",");
            int carrierInt = 0;
            for (int i = 0; i < carriers.length; i++) {
                carrierInt = BaseHelper.parseInt(carriers[i]);
                if (carrierInt != 0) {
                    carrierArray.put(carrierInt, type);
                }
            }
        }
    }
}

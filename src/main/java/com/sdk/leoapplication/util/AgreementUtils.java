package com.sdk.leoapplication.util;

import android.content.Context;

import com.sdk.leoapplication.ConstantUtil;

/**
 * Whether the user has accepted the privacy dialog (stored by MainActivity through SpUtil).
 */
public class AgreementUtils {

    public static boolean isAgreePrivacyPolicy(Context context) {
        return SpUtil.init(context).getBoolean(ConstantUtil.USER_AGREE_AGREEMENT_INSTRUCTIONS, false);
    }
}

// Stand-in for the Alipay payment and sign-in SDK: it never pays or signs in by itself.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}

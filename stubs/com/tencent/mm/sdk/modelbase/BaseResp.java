// Stand-in for the WeChat SDK's response base class: the kind of request it answers (5: a payment) and its error code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}

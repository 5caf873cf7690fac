package com.ms.sdk.plugin.policy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure the SdkLogReport aspect runs to invoke the real onSuccess of PayLimitReportCallBack with
 * the saved arguments.
 */
public class PayLimitReportSuccessClosure extends AroundClosure {
    public PayLimitReportSuccessClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Indexes follow the array built in PayLimitReportCallBack.onSuccess: 0 callback, 1 msg, 2
        // data, 3 join point. The args parameter is not read.
        Object[] state = (Object[]) this.state;
        PayLimitReportCallBack.onSuccess_aroundBody0((PayLimitReportCallBack) state[0], (String) state[1], state[2], (JoinPoint) state[3]);
        return null;
    }
}

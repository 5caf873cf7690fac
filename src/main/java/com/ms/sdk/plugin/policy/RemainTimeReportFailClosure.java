package com.ms.sdk.plugin.policy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure the SdkLogReport aspect runs to invoke the real onFail of RemainTimeReportCallBack. The code
 * is boxed in the state array and unboxed here.
 */
public class RemainTimeReportFailClosure extends AroundClosure {
    public RemainTimeReportFailClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        // Indexes match the array in RemainTimeReportCallBack.onFail: 0 callback, 1 boxed code, 2
        // msg, 3 data, 4 join point. The args parameter is ignored.
        RemainTimeReportCallBack.onFail_aroundBody2((RemainTimeReportCallBack) state[0], Conversions.intValue(state[1]), (String) state[2], state[3], (JoinPoint) state[4]);
        return null;
    }
}

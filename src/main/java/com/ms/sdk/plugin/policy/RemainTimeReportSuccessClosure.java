package com.ms.sdk.plugin.policy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure the SdkLogReport aspect runs to invoke the real onSuccess of RemainTimeReportCallBack with
 * the saved arguments.
 */
public class RemainTimeReportSuccessClosure extends AroundClosure {
    public RemainTimeReportSuccessClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        // Indexes match the array in RemainTimeReportCallBack.onSuccess: 0 callback, 1 msg, 2
        // data, 3 join point. The args parameter is ignored.
        RemainTimeReportCallBack.onSuccess_aroundBody0((RemainTimeReportCallBack) state[0], (String) state[1], state[2], (JoinPoint) state[3]);
        return null;
    }
}

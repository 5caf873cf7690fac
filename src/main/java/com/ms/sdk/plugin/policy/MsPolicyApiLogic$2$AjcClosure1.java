package com.ms.sdk.plugin.policy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure the SdkLogReport aspect runs to invoke the real onSuccess of MsPolicyApiLogic$2 with
 * the saved arguments.
 */
public class MsPolicyApiLogic$2$AjcClosure1 extends AroundClosure {
    public MsPolicyApiLogic$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        MsPolicyApiLogic$2.onSuccess_aroundBody0((MsPolicyApiLogic$2) state[0], (String) state[1], state[2], (JoinPoint) state[3]);
        return null;
    }
}

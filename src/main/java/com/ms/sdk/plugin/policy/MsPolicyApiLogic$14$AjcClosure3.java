package com.ms.sdk.plugin.policy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure the aspect runs to invoke the real onFail of MsPolicyApiLogic$14. The int code is
 * unboxed from the state array.
 */
public class MsPolicyApiLogic$14$AjcClosure3 extends AroundClosure {
    public MsPolicyApiLogic$14$AjcClosure3(Object[] args) {
           super(args);
    }

    @Override
    public Object run(Object[] args) {
           Object[] state = (Object[]) this.state;
           MsPolicyApiLogic$14.onFail_aroundBody2((MsPolicyApiLogic$14) state[0], Conversions.intValue(state[1]), (String) state[2], state[3], (JoinPoint) state[4]);
           return null;
    }
}

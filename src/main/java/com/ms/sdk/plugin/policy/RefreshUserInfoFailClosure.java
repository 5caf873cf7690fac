package com.ms.sdk.plugin.policy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure the aspect runs to invoke the real onFail of RefreshUserInfoCallBack. The int code is
 * unboxed from the state array.
 */
public class RefreshUserInfoFailClosure extends AroundClosure {
    public RefreshUserInfoFailClosure(Object[] args) {
           super(args);
    }

    @Override
    public Object run(Object[] args) {
           Object[] state = (Object[]) this.state;
           // Indexes match the array in RefreshUserInfoCallBack.onFail: 0 callback, 1 boxed code,
           // 2 msg, 3 data, 4 join point. Conversions.intValue turns index 1 back into an int.
           RefreshUserInfoCallBack.onFail_aroundBody2((RefreshUserInfoCallBack) state[0], Conversions.intValue(state[1]), (String) state[2], state[3], (JoinPoint) state[4]);
           return null;
    }
}

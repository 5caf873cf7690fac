package com.ms.sdk.plugin.policy;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure the SdkLogReport aspect runs to invoke the real handleRemainTime with the saved
 * arguments.
 */
public class HandleRemainTimeClosure extends AroundClosure {
    public HandleRemainTimeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        // The state is read by position: 0 the MsPolicyApiLogic, 1 the Context, 2 the join point.
        // The args given to run are not used.
        MsPolicyApiLogic.handleRemainTime_aroundBody0((MsPolicyApiLogic) state[0], (Context) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Stands between policyLimit's decision and the caller's callback. onSuccess builds a join point
 * and hands a PayLimitReportSuccessClosure holding this, msg, data and the join point to
 * SdkLogReportAspectJ under payment_limit. onSuccess_aroundBody0 is the body that forwards msg and
 * the 0, 1 or 2 value unchanged.
 */
package com.ms.sdk.plugin.policy;

import com.ms.sdk.base.custom.report.sdklog.SdkLogReport;
import com.ms.sdk.base.custom.report.sdklog.SdkLogReportAspectJ;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PayLimitReportCallBack implements SDKRouterCallBack {
    /**
     * Join point static part for onSuccess, set when the class initializes.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    final MsPolicyApiLogic policyLogic;

    final SDKRouterCallBack originalCallBack;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MsPolicyApiLogic.java", PayLimitReportCallBack.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.ms.sdk.plugin.policy.PayLimitReportCallBack",
                        "java.lang.String:java.lang.Object", "s:o", "", "void"), 598);
    }

    PayLimitReportCallBack(MsPolicyApiLogic policyLogic, SDKRouterCallBack callBack){
        this.policyLogic = policyLogic;
        originalCallBack = callBack;
    }

    static final void onSuccess_aroundBody0(PayLimitReportCallBack limitCallBack, String msg, Object data, JoinPoint point) {
        limitCallBack.originalCallBack.onSuccess(msg, data);
    }

    @Override
    @SdkLogReport(eventId = "mssdk_policy", eventParam = "payment_limit", eventParamValue = "onSuccess")
    public void onSuccess(String msg, Object data){
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, msg, data);
            SdkLogReportAspectJ aspect = SdkLogReportAspectJ.aspectOf();
            Object[] state = {this, msg, data, point};
            aspect.report(new PayLimitReportSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // A checked Throwable from report leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Failures pass straight through with no report; policyLimit itself only ever calls onSuccess.
     */
    @Override
    public void onFail(int code, String msg, Object data){
        originalCallBack.onFail(code, msg, data);
    }

    // 原样抛出受检异常而无需声明
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Wraps the caller's callback for remaining-time queries so both outcomes pass through
 * SdkLogReportAspectJ before reaching it. onSuccess hands over a RemainTimeReportSuccessClosure
 * under RemainingTimeQuery_success, and onFail a RemainTimeReportFailClosure under
 * RemainingTimeQuery_fail. The bodies onSuccess_aroundBody0 and onFail_aroundBody2 forward code,
 * message and data unchanged. getRemainTime uses one wrapper for both the local answer and the
 * server path.
 */
package com.ms.sdk.plugin.policy;

import com.ms.sdk.base.custom.report.sdklog.SdkLogReport;
import com.ms.sdk.base.custom.report.sdklog.SdkLogReportAspectJ;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class RemainTimeReportCallBack implements SDKRouterCallBack {
    /**
     * Join point static parts for onSuccess and onFail, set when the class initializes.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    final MsPolicyApiLogic policyLogic;
    final SDKRouterCallBack originalCallBack;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MsPolicyApiLogic.java", RemainTimeReportCallBack.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.ms.sdk.plugin.policy.RemainTimeReportCallBack",
                        "java.lang.String:java.lang.Object", "s:o", "", "void"), 168);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onFail", "com.ms.sdk.plugin.policy.RemainTimeReportCallBack",
                        "int:java.lang.String:java.lang.Object", "i:s:o", "", "void"), 174);
    }

    RemainTimeReportCallBack(MsPolicyApiLogic policyLogic, SDKRouterCallBack callBack) {
        this.policyLogic = policyLogic;
        originalCallBack = callBack;
    }

    /**
     * Body behind the success closure; data is either the local map built by getRemainTime or the
     * server path's result, passed as is.
     */
    static final void onSuccess_aroundBody0(RemainTimeReportCallBack remainCallBack, String msg, Object data, JoinPoint point) {
        remainCallBack.originalCallBack.onSuccess(msg, data);
    }

    @Override
    @SdkLogReport(eventId = "sdk_TimeAntiAddiction", eventParam = "RemainingTimeQuery_success", eventParamValue = "onSuccess")
    public void onSuccess(String msg, Object data) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, msg, data);
            SdkLogReportAspectJ aspect = SdkLogReportAspectJ.aspectOf();
            Object[] state = {this, msg, data, point};
            aspect.report(new RemainTimeReportSuccessClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // A checked Throwable from report leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    static final void onFail_aroundBody2(RemainTimeReportCallBack remainCallBack, int code, String msg, Object data,
            JoinPoint point) {
        remainCallBack.originalCallBack.onFail(code, msg, data);
    }

    @Override
    @SdkLogReport(eventId = "sdk_TimeAntiAddiction", eventParam = "RemainingTimeQuery_fail", eventParamValue = "onFailure")
    public void onFail(int code, String msg, Object data) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{Conversions.intObject(code), msg, data});
            SdkLogReportAspectJ aspect = SdkLogReportAspectJ.aspectOf();
            // The code is boxed into the state array alongside this, msg, data and the join point.
            Object[] state = {this, Conversions.intObject(code), msg, data, point};
            aspect.report(new RemainTimeReportFailClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 原样抛出受检异常而无需声明
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Turns the outcome of a user-info refresh into the authentication reply. Success runs an inline
 * PolicyReport wrapper that sends refreshUserInfo_success and then answers with a fixed
 * "Authentication successful" and empty data, dropping whatever the refresh returned. Failure
 * hands a RefreshUserInfoFailClosure holding this, the boxed code, the message, the data and the
 * join point to SdkLogReportAspectJ under refreshUserInfo_fail. onFail_aroundBody2 forwards the
 * refresh's own code and message. A null callBack means the outcome is still reported but no one
 * is answered.
 */
package com.ms.sdk.plugin.policy;

import com.ms.sdk.base.custom.report.sdklog.SdkLogReport;
import com.ms.sdk.base.custom.report.sdklog.SdkLogReportAspectJ;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.channel.custom.report.DlogReport;
import com.ms.sdk.plugin.policy.report.normal.PolicyReport;
import com.ms.sdk.plugin.policy.report.normal.PolicyReportAspectJ;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class RefreshUserInfoCallBack implements SDKRouterCallBack {
    /**
     * Join point static parts for onSuccess and onFail, set once when the class initializes. The
     * advice reads the PolicyReport annotation through the first one.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    final MsPolicyApiLogic policyLogic;
    final SDKRouterCallBack callBack;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MsPolicyApiLogic.java", RefreshUserInfoCallBack.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.ms.sdk.plugin.policy.RefreshUserInfoCallBack",
                        "java.lang.String:java.lang.Object", "msg:object", "", "void"), 816);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onFail", "com.ms.sdk.plugin.policy.RefreshUserInfoCallBack",
                        "int:java.lang.String:java.lang.Object", "i:s:o", "", "void"), 824);
    }

    RefreshUserInfoCallBack(MsPolicyApiLogic policyLogic, SDKRouterCallBack callBack) {
        this.policyLogic = policyLogic;
        this.callBack = callBack;
    }

    @Override
    @PolicyReport(eventId = "sdk_idAuthentication", eventParam = "refreshUserInfo_success")
    public void onSuccess(String msg, Object object) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, msg, object);
        onSuccess_aroundBody1$advice(this, msg, object, point, PolicyReportAspectJ.aspectOf(), (ProceedingJoinPoint) point);
    }

    // PolicyReport 切面上报后执行原方法
    private static final Object onSuccess_aroundBody1$advice(RefreshUserInfoCallBack refreshCallBack, String msg,
            Object object, JoinPoint thisJoinPoint, PolicyReportAspectJ aspect, ProceedingJoinPoint joinPoint) {
        MSLog.i("d5g-policy-PolicyReportAspectJ", "report: ");
        PolicyReport policyReport = ((MethodSignature) joinPoint.getSignature()).getMethod()
                .getAnnotation(PolicyReport.class);
        if (policyReport == null) {
            MSLog.w("d5g-policy-PolicyReportAspectJ", "report: policyReport为空");
            onSuccess_aroundBody0(refreshCallBack, msg, object, joinPoint);
            return null;
        }
        Object[] args = joinPoint.getArgs();
        try {
            // This pair never matches the refreshUserInfo_success annotation, so the generic
            // report with eventParamValue is sent.
            if (policyReport.eventId().equalsIgnoreCase("sdk_AntiAddictionNotice")
                    && policyReport.eventParam().equalsIgnoreCase("AntiAddictionNotice_request")) {
                String noticeKey = (String) args[0];
                MSLog.d("d5g-policy-PolicyReportAspectJ", "AntiAddictionNotice : " + noticeKey);
                DlogReport.report(policyReport.eventId(), policyReport.eventParam(), noticeKey, policyReport.extraStr());
                onSuccess_aroundBody0(refreshCallBack, msg, object, joinPoint);
                return null;
            }
        } catch (Exception e) {
            MSLog.w("d5g-policy-PolicyReportAspectJ", " fail : " + e);
        }
        DlogReport.report(policyReport.eventId(), policyReport.eventParam(), policyReport.eventParamValue(),
                policyReport.extraStr());
        onSuccess_aroundBody0(refreshCallBack, msg, object, joinPoint);
        return null;
    }

    private static final void onSuccess_aroundBody0(RefreshUserInfoCallBack refreshCallBack, String msg, Object object,
            JoinPoint point) {
        SDKRouterCallBack callBack = refreshCallBack.callBack;
        if (callBack != null) {
            // The refresh data is not passed on. CertificationCallback's caller only learns that
            // authentication succeeded, and CertificationInProgressCallBack turns this into the
            // original failure.
            callBack.onSuccess("Authentication successful", "");
        }
    }

    /**
     * Body behind the fail closure; the caller gets the refresh's code, not the certification's.
     */
    static final void onFail_aroundBody2(RefreshUserInfoCallBack refreshCallBack, int i, String s, Object o,
            JoinPoint point) {
        SDKRouterCallBack callBack = refreshCallBack.callBack;
        if (callBack != null) {
            callBack.onFail(i, s, o);
        }
    }

    @Override
    @SdkLogReport(eventId = "sdk_idAuthentication", eventParam = "refreshUserInfo_fail", eventParamValue = "onFailure")
    public void onFail(int i, String s, Object o) {
        try {
            // The int code is boxed so the join point and the closure state can hold it as an
            // Object.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{Conversions.intObject(i), s, o});
            SdkLogReportAspectJ aspect = SdkLogReportAspectJ.aspectOf();
            Object[] state = {this, Conversions.intObject(i), s, o, point};
            aspect.report(new RefreshUserInfoFailClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // A checked Throwable from report leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    // 原样抛出受检异常而无需声明
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Turns the server's answer to a real-name certification request into a reply on the caller's
 * SDKRouterCallBack. On success, an inline PolicyReport wrapper sends idAuthentication_success and
 * then refreshes user info, so the caller hears back only when that refresh ends. On failure, a
 * CertificationFailureClosure over this call's state goes to SdkLogReportAspectJ. When that
 * closure runs, onFailure_aroundBody2 either answers onFail at once or, for the in-progress code,
 * refreshes first.
 */
package com.ms.sdk.plugin.policy;

import android.content.Context;

import com.ms.sdk.base.custom.report.sdklog.SdkLogReport;
import com.ms.sdk.base.custom.report.sdklog.SdkLogReportAspectJ;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.channel.custom.report.DlogReport;
import com.ms.sdk.plugin.policy.Constants.PolicyConstants;
import com.ms.sdk.plugin.policy.report.normal.PolicyReport;
import com.ms.sdk.plugin.policy.report.normal.PolicyReportAspectJ;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class CertificationCallback extends MsRequestCallback {
    /**
     * Join point static parts for onSuccess and onFailure. The static initializer fills them
     * before any instance method can build a JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    final Context context;
    final MsPolicyApiLogic policyLogic;
    final SDKRouterCallBack callBack;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // The advice reads PolicyReport from the Method this signature resolves to, so the name
        // and parameter types given here must match the real onSuccess and onFailure.
        Factory factory = new Factory("MsPolicyApiLogic.java", CertificationCallback.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.ms.sdk.plugin.policy.CertificationCallback",
                        "int:java.lang.String:java.lang.Object", "code:msg:object", "", "void"), 778);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onFailure", "com.ms.sdk.plugin.policy.CertificationCallback",
                        "int:java.lang.String:java.lang.Object", "code:msg:object", "", "void"), 785);
    }

    CertificationCallback(MsPolicyApiLogic policyLogic, Context context, SDKRouterCallBack callBack){
        this.policyLogic = policyLogic;
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    @PolicyReport(eventId = "sdk_idAuthentication", eventParam = "idAuthentication_success")
    public void onSuccess(int code, String msg, Object object){
        // The int code is boxed so the wrapper can read the arguments back through getArgs.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{Conversions.intObject(code), msg, object});
        onSuccess_aroundBody1$advice(this, code, msg, object, point, PolicyReportAspectJ.aspectOf(), (ProceedingJoinPoint) point);
    }

    // PolicyReport 切面上报后执行原方法
    private static final Object onSuccess_aroundBody1$advice(CertificationCallback requestCallback, int code, String msg,
            Object object, JoinPoint thisJoinPoint, PolicyReportAspectJ aspect, ProceedingJoinPoint joinPoint) {
        MSLog.i("d5g-policy-PolicyReportAspectJ", "report: ");
        // A missing annotation only skips the report; the real body still runs.
        PolicyReport policyReport = ((MethodSignature) joinPoint.getSignature()).getMethod()
                .getAnnotation(PolicyReport.class);
        if (policyReport == null) {
            MSLog.w("d5g-policy-PolicyReportAspectJ", "report: policyReport为空");
            onSuccess_aroundBody0(requestCallback, code, msg, object, joinPoint);
            return null;
        }
        Object[] args = joinPoint.getArgs();
        try {
            // Only the sdk_AntiAddictionNotice/AntiAddictionNotice_request pair takes this branch.
            // This method carries idAuthentication_success, so it always falls through to the
            // generic report with eventParamValue.
            if (policyReport.eventId().equalsIgnoreCase("sdk_AntiAddictionNotice")
                    && policyReport.eventParam().equalsIgnoreCase("AntiAddictionNotice_request")) {
                String noticeKey = (String) args[0];
                MSLog.d("d5g-policy-PolicyReportAspectJ", "AntiAddictionNotice : " + noticeKey);
                DlogReport.report(policyReport.eventId(), policyReport.eventParam(), noticeKey, policyReport.extraStr());
                onSuccess_aroundBody0(requestCallback, code, msg, object, joinPoint);
                return null;
            }
        } catch (Exception e) {
            MSLog.w("d5g-policy-PolicyReportAspectJ", " fail : " + e);
        }
        DlogReport.report(policyReport.eventId(), policyReport.eventParam(), policyReport.eventParamValue(),
                policyReport.extraStr());
        onSuccess_aroundBody0(requestCallback, code, msg, object, joinPoint);
        return null;
    }

    private static final void onSuccess_aroundBody0(CertificationCallback requestCallback, int code, String msg,
            Object object, JoinPoint point) {
        // The caller is not answered directly. The answer comes from RefreshUserInfoCallBack once
        // the refresh finishes, so a failed refresh turns a successful certification into onFail.
        requestCallback.policyLogic.refreshUserInfo(requestCallback.context, requestCallback.callBack);
    }

    @Override
    @SdkLogReport(eventId = "sdk_idAuthentication", eventParam = "idAuthentication_fail", eventParamValue = "onFailure")
    public void onFailure(int code, String msg, Object object){
        try {
            // The state order (this, boxed code, msg, object, join point) is the order
            // CertificationFailureClosure.run casts back, so both must change together.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{Conversions.intObject(code), msg, object});
            SdkLogReportAspectJ aspect = SdkLogReportAspectJ.aspectOf();
            Object[] state = {this, Conversions.intObject(code), msg, object, point};
            aspect.report(new CertificationFailureClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // A checked Throwable from report leaves unchanged; the throw keyword only gives the
            // catch block a terminating statement.
            throw rethrow(throwable);
        }
    }

    /**
     * Body reached through the failure closure. Example: a code equal to
     * SERVICE_ERROR_CODE_CERTIFICATION_IN_PROGRESS answers the caller only after a refresh. Any
     * other code goes straight to callBack.onFail with the original msg and object.
     */
    static final void onFailure_aroundBody2(CertificationCallback requestCallback, int code, String msg, Object object,
            JoinPoint point) {
        // 该错误码先刷新用户信息再回调失败
        if (code == PolicyConstants.SERVICE_ERROR_CODE_CERTIFICATION_IN_PROGRESS) {
            requestCallback.policyLogic.refreshUserInfo(requestCallback.context,
                    new CertificationInProgressCallBack(requestCallback, code, msg, object));
        } else {
            requestCallback.callBack.onFail(code, msg, object);
        }
    }

    // 原样抛出受检异常而无需声明
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the same Throwable object propagates.
        throw (T) thrown;
    }

}

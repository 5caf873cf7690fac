/*
 * Builds the full URLs of the policy server endpoints by putting a host, fetched from the core
 * data router, in front of each path.
 */
package com.ms.sdk.plugin.policy.common;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;

public class Constants {
    /**
     * Read once at class load, and every URL below is a static final concatenation, so a later
     * host change is not seen and a null host would give URLs starting with "null".
     */
    private static String HOST = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(),"coreData/getMsHost",null);

    public static final String CERTIFICATION = HOST + "/ms-player/sdk_/player/post/certificationByZxb";

    //实名认证
    public static final String DETECT_RISK_STATUS = HOST + "/ms-player/sdk_/player/post/detectRiskStatus/v2";
    public static final String GET_CODE_NEED_TOKEN = HOST + "/ms-usercenter/sdk_/messageSend/verifyCodeHasToken";
    public static final String CHECK_CODE_NEED_TOKEN = HOST + "/ms-usercenter/sdk_/messageSend/checkCodeHasToken";
    public static final String THREE_FACTORS_VERIFICATION = HOST + "/ms-player/sdk_/player/post/threeFactorsVerification";
    public static final String GUARDIAN_AUTHORIZATION = HOST + "/ms-player/sdk_/player/post/parentControlsVerification";


    //延时心跳相关接口
    public static final String GET_REMAINDER_TIME = HOST + "/ms-compliance/sdk_/complianceV2/getRemainderTimePi";
    public static final String GET_REMAINDER_AMOUNT = HOST + "/ms-compliance/sdk_/complianceV2/getRemainderAmountPi";

    /**
     * One endpoint serves several privacy documents; RequestHelper chooses among them with its
     * "type" parameter.
     */
    public static final String GET_PRIVACY_SPECIFICATION = HOST + "/ms-pcsys/sdk_/right/manage/get";

    /**
     * Used by RequestHelper.getRemainPlayTime and getRemainderAmount, not the older remainder URLs
     * above.
     */
    public static final String GET_CHILD_MANAGE_TIME = HOST + "/ms-compliance/sdk_/complianceV2/getChildManageTime";
    public static final String GET_CHILD_MANAGE_AMOUNT = HOST + "/ms-compliance/sdk_/complianceV2/getChildManageAmount";

    //获取实名受理告示弹窗标识
    public static final String GET_POP_FLAG = HOST + "/ms-compliance/sdk_/complianceV2/getPopFlag";




}

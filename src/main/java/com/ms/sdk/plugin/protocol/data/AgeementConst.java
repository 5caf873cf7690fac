/*
 * Shared constants for the agreement module: integer type codes 1 to 5 that the provider and
 * engine switch on, agreement status values, the preference file and key used to remember the
 * latest upgrade version, and the names of the cached html files kept under the html directory.
 */
package com.ms.sdk.plugin.protocol.data;

public class AgeementConst {

    public static final int AGREEMENT_TYPE_USER = 1;

    public static final int AGREEMENT_TYPE_PRIVATE = 2;

    public static final int AGREEMENT_TYPE_CHILD_PRIVATE = 3;

    public static final int AGREEMENT_TYPE_UPGRADE = 4;

    public static final int AGREEMENT_TYPE_AGE_TIP = 5;

    public static final int AGREEMENT_STATUS_NEW = -1;

    public static final int AGREEMENT_STATUS_NO = -2; // 未同意

    public static final int AGREEMENT_STATUS_YES = 1; // 已同意

    /**
     * ProtocolEngine uses this as the SPUtils file name, with the next constant as the key for the
     * stored upgrade version.
     */
    public static final String AGREEMENT_FILE_NAME = "agreement_file_name";

    public static final String UPGRADE_AGREEMENT_LATEST_VERSION_VALUE = "upgrade_agreement_latest_version_value";

    // html相关
    public static final String HTML_PARENT_PATH = "html";

    public static final String USER_AGREEMENT_HTML_NAME = "userAgreement.html";

    public static final String PRIVATE_AGREEMENT_HTML_NAME = "privateAgreement.html";

    public static final String CHILD_PRIVATE_AGREEMENT_HTML_NAME = "childPrivateAgreement.html";

    public static final String UPGRADE_AGREEMENT_HTML_NAME = "upgradeAgreement.html";

    public static final String AGE_TIP_AGREEMENT_HTML_NAME = "ageTipAgreement.html";

}

/*
 * Holds fixed values for the TP-LINK platform: the login account, the enterprise, project and
 * region ids, and the rules for reading device ids from QR codes.
 */
package com.brirolor.tplinkcamera.utils

/**
 * TP-LINK的配置表
 **/
object TPConfig {

    //TP-LINK账号
    const val TP_LINK_ACCOUNT = "TP_LINK_ACCOUNT_PLACEHOLDER"
    //TP-LINK密码
    const val TP_LINK_PW = "TP_LINK_PASSWORD_PLACEHOLDER"
    //企业id
    const val ENTERPRISE_ID = 303
    //工程名id
    const val PROJECT_ID = "374"
    //区域id
    const val REGION_ID = "591"


    //用于TP-LINK获取扫描二维码后的设备ID
    const val MAX_LENGTH = 17
    /**
     * A scanned QR number carries a three-character prefix and a three-character suffix around the
     * device id.
     */
    const val PREFIX = "TP1"
    const val SUFFIX = "080"

}

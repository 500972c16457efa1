/*
 * Copies the route parameter under key data into an ApkUpdateActivity as an ApkUpdateResponseBody,
 * asking each parser registered with TheRouter in turn.
 */
package com.zenvetia.jixiang.update;

import com.therouter.router.AutowiredItem;

import androidx.annotation.Keep;

import com.zenvetia.jixiang.update.response.ApkUpdateResponseBody;
import com.therouter.TheRouter;

import com.therouter.router.interceptor.AutowiredParser;

/**
 * 依次通过每个 AutowiredParser 解析路由参数，并把非空结果注入到 Activity 的字段中。
 */
@Keep
public class ApkUpdateActivity__TheRouter__Autowired {
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String TAG = "Created by jdoe, and APT Version is 1.1.2.";

    public static void autowiredInject(final com.zenvetia.jixiang.update.ApkUpdateActivity activityRoot) {
        for (AutowiredParser autowiredParser : TheRouter.getParserList()) {
            // The item describes key data and field name updateData, but the result is assigned to
            // updateResponse. A null result leaves that field unchanged, and with several parsers
            // the last non-null value is kept.
            java.lang.Object updateData = autowiredParser.parse("com.zenvetia.jixiang.update.response.ApkUpdateResponseBody", activityRoot, new AutowiredItem("com.zenvetia.jixiang.update.response.ApkUpdateResponseBody", "data", 0, "", "com.zenvetia.jixiang.update.ApkUpdateActivity", "updateData", false, "更新提示内容"));
            if (updateData != null) {
                activityRoot.updateResponse = (ApkUpdateResponseBody) updateData;
            }
        }
    }
}

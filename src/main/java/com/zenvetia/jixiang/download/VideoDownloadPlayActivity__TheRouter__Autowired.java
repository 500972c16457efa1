/*
 * Fills the fileId field of a VideoDownloadPlayActivity from TheRouter's registered parsers,
 * asking each one for the String parameter keyed "field".
 */
package com.zenvetia.jixiang.download;

import com.therouter.router.AutowiredItem;

import androidx.annotation.Keep;

import com.therouter.TheRouter;

import com.therouter.router.interceptor.AutowiredParser;

import java.util.Iterator;

// 从路由参数中为页面字段注入值
@Keep
public class VideoDownloadPlayActivity__TheRouter__Autowired {
    public static final String TAG = "Created by jdoe, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";

    public static void autowiredInject(com.zenvetia.jixiang.download.VideoDownloadPlayActivity bean) {
        String result;
        Iterator<AutowiredParser> it = TheRouter.getParserList().iterator();
        while (it.hasNext()) {
            AutowiredParser autowiredParser = it.next();
            result = (String) autowiredParser.parse("java.lang.String", bean, new AutowiredItem("java.lang.String", "field", 0, "", "com.zenvetia.jixiang.download.VideoDownloadPlayActivity", "field", false, "文件ID"));
            // A null result keeps the current value. Because every parser is asked in turn, the
            // last one returning non-null sets fileId.
            if (result != null) {
                bean.fileId = result;
            }
        }
    }
}

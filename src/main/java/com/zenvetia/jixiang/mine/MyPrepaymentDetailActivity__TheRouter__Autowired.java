/*
 * Fills mIsSaas and prepaymentNo on a MyPrepaymentDetailActivity from the route parameters isSaas
 * and depositNo, asking every parser TheRouter holds for both in one pass.
 */
package com.zenvetia.jixiang.mine;

import com.therouter.router.AutowiredItem;

import androidx.annotation.Keep;

import com.therouter.TheRouter;

import com.therouter.router.interceptor.AutowiredParser;

// 从路由参数中为页面字段注入值
@Keep
public class MyPrepaymentDetailActivity__TheRouter__Autowired {
    public static final String TAG = "Created by jdoe, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";

    public static void autowiredInject(com.zenvetia.jixiang.mine.MyPrepaymentDetailActivity bean) {
        Boolean result0;
        String  result1;
        for (AutowiredParser autowiredParser: TheRouter.getParserList()) {
            result0 = (Boolean) autowiredParser.parse("boolean", bean, new AutowiredItem("boolean", "isSaas", 0, "", "com.zenvetia.jixiang.mine.MyPrepaymentDetailActivity", "mIsSaas", false, "true-saas订单；false-内部订单"));
            // Each field is overwritten only by a non-null parse. With no match it keeps its prior
            // value, and with several matching parsers the last one wins.
            if (result0 != null) {
                bean.mIsSaas = result0;
            }
            result1 = (String) autowiredParser.parse("java.lang.String", bean, new AutowiredItem("java.lang.String", "depositNo", 0, "", "com.zenvetia.jixiang.mine.MyPrepaymentDetailActivity", "mDepositNo", false, "订金编号"));
            if (result1 != null) {
                bean.prepaymentNo = result1;
            }
        }
    }
}

/*
 * Fills a WebViewActivity's fields from route parameters by asking each parser registered with
 * TheRouter to resolve four keys. Parsers are tried in list order, and any non-null result
 * overwrites the field, so a later parser's value replaces an earlier one.
 */
package com.zenvetia.jixiang.web;

import com.therouter.router.AutowiredItem;

import androidx.annotation.Keep;

import com.therouter.TheRouter;

import com.therouter.router.interceptor.AutowiredParser;

@Keep
public class WebViewActivity__TheRouter__Autowired {
    public final static String TAG = "Created by devuser, and APT Version is 1.1.2.";
    public final static String THEROUTER_APT_VERSION = "1.1.2";

    public static void autowiredInject(final WebViewActivity __local) {
        for (AutowiredParser autowiredParser : TheRouter.getParserList()) {
            Object __temp = null;
            // The key isShowCloseBt fills backButtonVisible; the result is cast to Boolean, then
            // unboxed into the field.
            __temp = autowiredParser.parse("boolean", __local, new AutowiredItem("boolean", "isShowCloseBt", 0, "","com.zenvetia.jixiang.web.WebViewActivity", "isShowCloseBt", false, "是否显示关闭按钮"));
            // A null result means this parser supplied nothing, so the field keeps its current
            // value.
            if (null != __temp) {
                __local.backButtonVisible= (java.lang.Boolean) __temp;
            }
            // The route key requestAgreement fills agreementMode.
            __temp = autowiredParser.parse("java.lang.Boolean", __local, new AutowiredItem("java.lang.Boolean", "requestAgreement", 0, "","com.zenvetia.jixiang.web.WebViewActivity", "isRequestAgreement", false, "是否需要获取用户协议"));
            if (null != __temp) {
                __local.agreementMode= (java.lang.Boolean) __temp;
            }
            // loadTitle fills pageTitle.
            __temp = autowiredParser.parse("java.lang.String", __local, new AutowiredItem("java.lang.String", "loadTitle", 0, "","com.zenvetia.jixiang.web.WebViewActivity", "loadTitle", false, "加载标题"));
            if (null != __temp) {
                __local.pageTitle= (java.lang.String) __temp;
            }
            // loadUrl fills url.
            __temp = autowiredParser.parse("java.lang.String", __local, new AutowiredItem("java.lang.String", "loadUrl", 0, "","com.zenvetia.jixiang.web.WebViewActivity", "loadUrl", false, "加载地址"));
            if (null != __temp) {
                __local.url= (java.lang.String) __temp;
            }

        }
    }
}

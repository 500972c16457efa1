/*
 * Fills the CourseItem field of a StudyActivity from route parameters by asking every parser
 * registered with TheRouter in turn.
 */
package com.zenvetia.jixiang.study;

import com.therouter.router.AutowiredItem;

import androidx.annotation.Keep;

import com.zenvetia.jixiang.learn.api.CourseItem;
import com.therouter.TheRouter;

import com.therouter.router.interceptor.AutowiredParser;

/**
 * 依次通过每个 AutowiredProvider 解析路由参数，并把非空结果注入到 Activity 的字段中。
 */
@Keep
public class StudyActivity__TheRouter__Autowired {
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String TAG = "Created by jdoe, and APT Version is 1.1.2.";

    /**
     * Each parser gets the same AutowiredItem, which describes key courseBody, type CourseItem and
     * field name mCourseBody. A null result leaves the field as it was. The loop never stops
     * early, so when several parsers return values the last non-null one wins.
     */
    public static void autowiredInject(final com.zenvetia.jixiang.study.StudyActivity activityRoot) {
        for (AutowiredParser autowiredParser : TheRouter.getParserList()) {
            java.lang.Object courseBody = autowiredParser.parse("com.zenvetia.jixiang.learn.api.CourseItem", activityRoot, new AutowiredItem("com.zenvetia.jixiang.learn.api.CourseItem", "courseBody", 0, "", "com.zenvetia.jixiang.study.StudyActivity", "mCourseBody", false, "课程实体"));
            if (courseBody != null) {
                // The cast assumes the parser honoured the requested class name; any other type
                // throws ClassCastException here.
                activityRoot.courseItem = (CourseItem) courseBody;
            }
        }
    }
}

/*
 * Injects three route parameters into a StudyCourseStatusActivity: a TodayLesson under key
 * anyObject, an Integer under courseStatus and a String under title. For every parser TheRouter
 * registers, the three keys are parsed in this fixed order, and only non-null results overwrite
 * the matching field.
 */
package com.zenvetia.jixiang.study;

import com.therouter.router.AutowiredItem;

import androidx.annotation.Keep;

import com.zenvetia.jixiang.study.response.TodayLesson;
import com.therouter.TheRouter;

import com.therouter.router.interceptor.AutowiredParser;

/**
 * 依次通过每个 AutowiredProvider 解析路由参数，并把非空结果注入到 Activity 的字段中。
 */
@Keep
public class StudyCourseStatusActivity__TheRouter__Autowired {
  public static final String THEROUTER_APT_VERSION = "1.1.2";
  public static final String TAG = "Created by jdoe, and APT Version is 1.1.2.";
  
  /**
   * Because the loop never breaks, a later parser's non-null value replaces an earlier one field
   * by field. Fields that no parser fills keep whatever value the activity held before the call.
   */
  public static void autowiredInject(final com.zenvetia.jixiang.study.StudyCourseStatusActivity activityRoot) {
    for (AutowiredParser autowiredParser : TheRouter.getParserList()) {
      // The item uses anyObject as both key and field name, while the value is stored in the
      // lesson field.
      java.lang.Object anyObject = autowiredParser.parse("com.zenvetia.jixiang.study.response.TodayLesson", activityRoot, new AutowiredItem("com.zenvetia.jixiang.study.response.TodayLesson", "anyObject", 0, "", "com.zenvetia.jixiang.study.StudyCourseStatusActivity", "anyObject", false, "传实体"));
      if (anyObject != null) {
        activityRoot.lesson = (TodayLesson) anyObject;
      }
      // Each parse call is independent, so a null for one key does not skip the keys after it.
      java.lang.Object courseStatus = autowiredParser.parse("java.lang.Integer", activityRoot, new AutowiredItem("java.lang.Integer", "courseStatus", 0, "", "com.zenvetia.jixiang.study.StudyCourseStatusActivity", "courseStatus", false, "状态码"));
      if (courseStatus != null) {
        activityRoot.courseStatus = (java.lang.Integer) courseStatus;
      }
      java.lang.Object title = autowiredParser.parse("java.lang.String", activityRoot, new AutowiredItem("java.lang.String", "title", 0, "", "com.zenvetia.jixiang.study.StudyCourseStatusActivity", "title", false, "状态标题"));
      if (title != null) {
        activityRoot.title = (java.lang.String) title;
      }
    }
  }
}

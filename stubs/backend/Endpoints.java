// Stand-in for the app's API server: one handler per endpoint of the app's Retrofit interfaces.
package backend;

import backend.BackendServer.Course;
import backend.BackendServer.Deposit;
import backend.BackendServer.Lesson;
import backend.BackendServer.Live;
import backend.BackendServer.Module;
import backend.BackendServer.Order;
import backend.BackendServer.Plan;
import backend.BackendServer.Raw;
import backend.BackendServer.Refusal;
import backend.BackendServer.Release;
import backend.BackendServer.Req;
import backend.BackendServer.User;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.DAY;
import static backend.BackendServer.enc;
import static backend.BackendServer.fmt;
import static backend.BackendServer.m;
import static backend.BackendServer.no;
import static backend.BackendServer.page;

/**
 * Registers one handler per "METHOD path" on the BackendServer it is given, and each handler turns
 * a Req into an answer: a map built with m(), a list, a Raw file or page, or null, while refusals
 * are thrown through no(...) or Refusal. The handlers share the server's mutable state, namely
 * users by token and mobile, SMS codes, orders, deposits and uploads, and read the fixed catalogue
 * in s.cat. Calls follow a required order: user/sms/send stores the code that user/login checks,
 * and login issues the token that q.user() resolves for most other handlers. Signed tokens tie
 * handlers together, so the payload from lesson/playToken is checked by video/downloadConfig,
 * whose psign is checked by vod/download, and user/h5/token yields the cookie that h5Page reads
 * back through cookieUser.
 */
final class Endpoints {
    private final BackendServer s;

    private Endpoints(BackendServer s) { this.s = s; }

    static void register(BackendServer s) {
        Endpoints e = new Endpoints(s);
        // repository.PushRepository
        s.route("POST app/version/check", e::checkApkUpdate);
        s.route("GET user/info", e::getUserInfo);
        s.route("POST user/account/delete", e::deleteAccount);
        s.route("POST user/logout", e::logout);
        s.route("POST user/info/update", e::updateUserInfo);
        s.route("POST user/avatar/upload", e::uploadImage);
        s.route("GET app/agreement", e::getAgreementInfo);
        s.route("POST push/rid/bind", e::bindRegId);
        s.route("POST log/event", e::reportEvent);
        // repository.LoginRepository
        s.route("POST user/sms/send", e::sendVerificationCode);
        s.route("GET user/country/codes", e::getCountryCodes);
        s.route("POST user/login", e::login);
        s.route("GET user/sku/list", e::fetchSkuList);
        s.route("POST user/sku/submit", e::submitSkus);
        s.route("POST user/base/info", e::addBaseInfo);
        // token.TokenRepository
        s.route("GET user/h5/token", e::getH5Token);
        // memberapi.MemberApi
        s.route("GET member/list", e::getMemberList);
        s.route("POST member/register", e::registerMember);
        // viewmodel.CourseViewModel
        s.route("GET shop/course/list", e::shopCourseList);
        s.route("GET shop/course/detail", e::shopCourseDetail);
        // service.CourseService (and SubscribeRepository's subscribe pair, same paths)
        s.route("POST course/detail", e::getCourseDetail);
        s.route("POST course/lessons", e::getAllCourses);
        s.route("POST course/subscribe/state", e::getSubscribeStat);
        s.route("POST course/subscribe", e::subscribeCourse);
        s.route("GET lesson/playToken", e::getPlayToken);
        s.route("POST course/questionnaire", e::getQuestionnaire);
        s.route("POST course/pay", e::payOrder);
        s.route("GET course/protocolStatus", e::getProtocolStatus);
        // repository.SubscribeRepository
        s.route("POST course/list", e::learnCourseList);
        // api.VideoApi
        s.route("GET video/downloadConfig", e::getDownloadConfig);
        // api.OrderApi
        s.route("POST order/list", e::orderList);
        s.route("GET order/detail", e::getOrderDetail);
        s.route("POST order/pay", e::payByOrderNumber);
        s.route("POST order/protocol_url", e::protocolUrl);
        s.route("GET order/appeal", e::appeal);
        s.route("GET order/invoice", e::invoice);
        // repository.PrepaymentRepository
        s.route("POST prepayment/list", e::getPrepaymentList);
        s.route("POST prepayment/state", e::getPrepaymentState);
        s.route("POST prepayment/detail", e::queryPrepaymentDetail);
        s.route("POST prepayment/refund", e::refundPrepayment);
        s.route("GET prepayment/bank_names", e::getBankNames);
        s.route("POST prepayment/bank_info", e::submitBankInfo);
        // files and pages the answers point at
        s.route("GET vod/download", e::vodDownload);
        s.route("GET apk/*", e::apkFile);
        s.route("GET img/*", e::image);
        s.route("GET upload/*", e::uploaded);
        s.route("GET h5/*", e::h5Page);
    }

    // ---- user, version, agreement, push ----

    /** type 1: up to date, 2: a newer release is offered, 3: a newer release is forced. */
    Object checkApkUpdate(Req q) {
        int[] cur = version(q.need("curVersion"));
        Release latest = null; boolean forced = false;
        for (Release r : s.cat.releases) {
            if (compare(version(r.version), cur) <= 0) continue;
            forced |= r.forced;
            if (latest == null || compare(version(r.version), version(latest.version)) > 0) latest = r;
        }
        if (latest == null) return m("id", 0, "version", q.s("curVersion"), "sdkPath", "", "sdkSize", 0, "title", "", "context", List.of(), "type", 1);
        return m("id", latest.id, "version", latest.version, "sdkPath", s.url("apk/" + latest.version + ".apk"),
                "sdkSize", apkBytes(latest.version).length, "title", latest.title, "context", latest.notes, "type", forced ? 3 : 2);
    }

    Object getUserInfo(Req q) { return userInfo(q.user()); }

    Object logout(Req q) {
        User u = sameUser(q);
        s.usersByToken.values().removeIf(x -> x == u);
        return null;
    }

    Object deleteAccount(Req q) {
        User u = sameUser(q);
        s.usersByToken.values().removeIf(x -> x == u);
        s.usersByMobile.remove(u.mobile);
        return null;
    }

    /** Nickname and avatar; the avatar must be one this user uploaded (or none). */
    Object updateUserInfo(Req q) {
        User u = sameUser(q);
        String nickName = q.need("nickName").trim(), avatar = q.s("avatarUrl");
        if (nickName.isEmpty() || nickName.length() > 20) throw no("昵称长度为1-20个字");
        if (avatar != null && !avatar.isEmpty() && !avatar.equals(u.avatarUrl) && !(avatar.startsWith(s.url("upload/" + u.id + "-")) && s.uploads.containsKey(avatar.substring(s.url("upload/").length())))) throw no("头像地址无效");
        u.nickName = nickName;
        if (avatar != null) u.avatarUrl = avatar;
        return null;
    }

    /** A multipart image upload (part "file"); the image is kept and served under upload/. */
    Object uploadImage(Req q) {
        User u = q.user();
        String type = q.ex.getRequestHeaders().getFirst("Content-Type"), text = new String(q.raw, StandardCharsets.ISO_8859_1);
        int b = type == null ? -1 : type.indexOf("boundary="), at = text.indexOf("name=\"file\"");
        int head = b < 0 || at < 0 ? -1 : text.indexOf("\r\n\r\n", at);
        if (head < 0) throw no("请选择图片");
        int end = text.indexOf("\r\n--" + type.substring(b + 9).replace("\"", ""), head);
        String partType = text.substring(at, head).replaceAll("(?is).*content-type:\\s*([^\\s;]+).*", "$1");
        if (!partType.startsWith("image/")) throw no("仅支持图片");
        String id = u.id + "-" + s.randomHex(8);
        s.uploads.put(id, new Raw(partType, java.util.Arrays.copyOfRange(q.raw, head + 4, end < 0 ? q.raw.length : end)));
        return m("url", s.url("upload/" + id));
    }

    Object getAgreementInfo(Req q) {
        return m("privacyAgreementUrl", s.url("h5/agreement?name=privacy"), "userAgreementUrl", s.url("h5/agreement?name=user"));
    }

    Object bindRegId(Req q) {
        q.user().regId = q.need("regId");
        return null;
    }

    Object reportEvent(Req q) {
        s.events.add(q.need("eid"));
        return null;
    }

    // ---- login ----

    Object sendVerificationCode(Req q) {
        String mobile = q.need("mobile"), nation = q.need("nationCode");
        if (s.cat.countries.stream().noneMatch(c -> c.get("countryCode").equals(nation))) throw no("不支持该国家或地区的手机号");
        if (!mobile.matches("86".equals(nation) ? "1\\d{10}" : "\\d{8,11}")) throw no("手机号格式不正确");
        s.smsCodes.put(mobile, new String[]{s.randomDigits(6), String.valueOf(System.currentTimeMillis() + s.cat.smsTtlSeconds * 1000)});
        return null;
    }

    Object getCountryCodes(Req q) { return s.cat.countries; }

    /** loginType 1: phone + SMS code. loginType 0 (carrier one-tap) has no carrier to ask here. */
    Object login(Req q) {
        if (q.l("loginType") != 1) throw no("一键登录不可用，请使用验证码登录");
        String mobile = q.need("mobile"), code = q.need("smsCode");
        String[] sent = s.smsCodes.get(mobile);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis() || !sent[0].equals(code)) throw no("验证码错误或已过期");
        s.smsCodes.remove(mobile);
        User u = s.usersByMobile.computeIfAbsent(mobile, k -> {
            User n = new User();
            n.id = s.nextUserId++; n.mobile = k; n.nickName = "用户" + k.substring(Math.max(0, k.length() - 4));
            return n;
        });
        String token = s.randomHex(16);
        s.usersByToken.put(token, u);
        return m("clientId", String.valueOf(u.id), "token", token, "skuFlag", !u.skus.isEmpty(), "sexFlag", u.sex != 0, "birthDayFlag", u.birthDay != null);
    }

    Object fetchSkuList(Req q) {
        User u = q.user();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> k : s.cat.skus) {
            long id = ((Number) k.get("id")).longValue();
            list.add(m("id", id, "name", k.get("name"), "iconUrl", s.url((String) k.get("iconUrl")), "isSelected", u.skus.contains(id)));
        }
        return m("skuList", list);
    }

    Object submitSkus(Req q) {
        User u = q.user();
        List<Long> ids = new ArrayList<>();
        JsonElement list = q.body.get("skuList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) throw no("请选择感兴趣的内容");
        for (JsonElement e : list.getAsJsonArray()) {
            long id = e.getAsLong();
            if (s.cat.skus.stream().noneMatch(k -> ((Number) k.get("id")).longValue() == id)) throw no("兴趣不存在");
            if (!ids.contains(id)) ids.add(id);
        }
        if (ids.size() > 4) throw no("最多选择4个");
        u.skus = ids;
        return null;
    }

    Object addBaseInfo(Req q) {
        User u = q.user();
        long sex = q.l("sex");
        if (sex != 1 && sex != 2) throw no("请选择性别");
        String birthDay = q.need("birthDay");
        long born = s.parseTime(birthDay.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", birthDay);
        if (born > System.currentTimeMillis()) throw no("生日不能晚于今天");
        u.sex = (int) sex; u.birthDay = birthDay;
        return null;
    }

    /** A signed token the H5 pages accept as the user's login (cookie "token"). */
    Object getH5Token(Req q) {
        User u = q.user();
        return m("token", s.signedToken("h5." + u.id, s.cat.h5TokenMaxAgeSeconds * 1000), "maxAge", String.valueOf(s.cat.h5TokenMaxAgeSeconds));
    }

    // ---- membership ----

    Object getMemberList(Req q) {
        List<Object> list = new ArrayList<>();
        for (Plan p : s.cat.memberPlans)
            list.add(m("crossPrice", p.crossPrice, "price", p.price, "memberIntroUrl", s.url(p.memberIntroUrl), "itemNo", p.itemNo, "itemDescribe", p.itemDescribe));
        return list;
    }

    /** An unpaid membership order paid through WeChat; only WeChat's notice (markOrderPaid) grants it. */
    Object registerMember(Req q) {
        User u = q.user();
        Plan p = s.plan(q.need("itemNo"));
        Order o = s.newOrder(u, "member", p.itemNo, p.itemDescribe, "", p.price);
        return m("needPay", true, "actionType", "APP", "payMthodCode", "WECHAT_APP", "payParam", s.payParam(o));
    }

    // ---- shop (course tab) ----

    Object shopCourseList(Req q) {
        User u = q.userOrNull();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> cg : s.cat.categories) {
            int id = ((Number) cg.get("id")).intValue();
            List<Object> courses = new ArrayList<>();
            for (Course c : s.cat.courses)
                if (c.categoryId == id)
                    courses.add(m("id", String.valueOf(c.id), "coverImage", s.url(c.coverImage), "name", c.name,
                            "learnNum", String.valueOf(learnNum(c)), "itemNo", c.itemNo, "price", c.price));
            out.add(m("isMember", s.isMember(u), "categoryId", id, "categoryName", cg.get("name"), "courseList", courses));
        }
        return out;
    }

    Object shopCourseDetail(Req q) {
        User u = q.userOrNull();
        Course c = s.course(q.l("courseId"));
        return m("isMember", s.isMember(u), "id", c.id, "coverImage", s.url(c.coverImage), "name", c.name, "itemNo", c.itemNo,
                "price", c.price, "detailImage", s.url(c.detailImage), "teacherLink", s.url(c.teacherLink),
                "mobile", u == null ? "" : u.mobile, "learnNum", String.valueOf(learnNum(c)));
    }

    /**
     * Buying a course: free courses are open to all, members join at no charge, everyone else gets an
     * unpaid order to pay through WeChat (only WeChat's notice, markOrderPaid, enrols them).
     */
    Object payOrder(Req q) {
        User u = q.user();
        Course c = s.course(q.l("id"));
        if (s.enrolment(u, c.id) != null) throw no("您已报名该课程");
        Order o = null;
        for (Order x : s.orders.values())
            if (x.userId == u.id && "course".equals(x.kind) && x.refId.equals(String.valueOf(c.id)) && "UNPAID".equals(x.status)) o = x;
        if ("0".equals(c.price) || s.isMember(u)) {
            if (c.courseType == 1) return m("needPay", false, "actionType", "NONE", "payMthodCode", "", "orderNumber", "", "payParam", null);
            if (o == null) o = s.newOrder(u, "course", String.valueOf(c.id), c.name, s.url(c.coverImage), "0");
            o.amount = "0";
            s.payOrder(o);
            return m("needPay", false, "actionType", "NONE", "payMthodCode", "", "orderNumber", o.orderNumber, "payParam", null);
        }
        if (o == null) o = s.newOrder(u, "course", String.valueOf(c.id), c.name, s.url(c.coverImage), c.price);
        return m("needPay", true, "actionType", "APP", "payMthodCode", "WECHAT_APP", "orderNumber", o.orderNumber, "payParam", s.payParam(o));
    }

    // ---- learn tab and study page ----

    /** courseType 1: the public courses (open to all); 2: the formal courses the user has paid for. */
    Object learnCourseList(Req q) {
        User u = q.user();
        long type = q.l("courseType");
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (Course c : s.cat.courses) {
            if (c.courseType != type) continue;
            Order o = s.enrolment(u, c.id);
            if (type != 1 && o == null) continue;
            long first = Long.MAX_VALUE, last = 0;
            for (Lesson l : lessons(c)) { first = Math.min(first, s.lessonStart(l)); last = Math.max(last, s.lessonEnd(l)); }
            int status = now < first ? 2 : now <= last + c.validDays * DAY ? 1 : 3;
            Long latest = u.latestLesson.get(c.id);
            out.add(m("id", String.valueOf(c.id), "name", c.name, "coverImg", s.url(c.coverImage), "startTime", fmt("yyyy-MM-dd HH:mm", first),
                    "categoryName", categoryName(c), "classStatus", status, "classStatusDesc", status == 1 ? "学习中" : status == 2 ? "未开课" : "已结课",
                    "latestLessonId", latest == null ? null : String.valueOf(latest), "latestLessonName", latest == null ? null : s.lesson(latest).lessonName,
                    "roundsName", c.roundsName, "courseType", c.courseType, "classId", c.classId, "className", c.className,
                    "orderNumber", o == null ? "" : o.orderNumber, "questionnaireId", c.questionnaireId, "questionnaireName", c.questionnaireName));
        }
        return out;
    }

    Object getCourseDetail(Req q) {
        User u = q.user();
        Course c = s.course(q.l("courseId"));
        s.checkAccess(u, c);
        long now = System.currentTimeMillis(), total = 0;
        List<Object> today = new ArrayList<>();
        for (Module md : c.modules)
            for (Lesson l : md.lessons) {
                total += l.durationMinutes * 60L;
                if (l.day != s.classDay(now)) continue;
                Map<String, Object> t = lessonJson(u, l, now);
                t.put("roundsId", md.moduleId);
                t.put("countdownSeconds", Math.max(0, (s.lessonStart(l) - now) / 1000));
                t.put("serverTime", now);
                today.add(t);
            }
        return m("id", c.id, "name", c.name, "roundsName", c.roundsName, "totalDuration", total, "todayLessonList", today);
    }

    Object getAllCourses(Req q) {
        User u = q.user();
        Course c = s.course(q.l("courseId"));
        s.checkAccess(u, c);
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (Module md : c.modules) {
            List<Object> list = new ArrayList<>();
            for (Lesson l : md.lessons) list.add(lessonJson(u, l, now));
            out.add(m("moduleId", md.moduleId, "moduleName", md.moduleName, "list", list));
        }
        return out;
    }

    Object getSubscribeStat(Req q) { return m("subscribeState", q.user().subscribeState); }

    /** ops 1 subscribes to lesson reminders, 0 cancels. */
    Object subscribeCourse(Req q) {
        User u = q.user();
        long ops = q.l("ops");
        if (ops != 0 && ops != 1) throw no("操作类型错误");
        u.subscribeState = (int) ops;
        return null;
    }

    /** A signed play payload for a started lesson; remembers it as the user's latest lesson of the course. */
    Object getPlayToken(Req q) {
        User u = q.user();
        Lesson l = s.lesson(q.l("lessonId"));
        Course c = s.courseOf(l);
        s.checkAccess(u, c);
        int status = s.roomStatus(l, System.currentTimeMillis());
        if (status == 1) throw no("课程尚未开始");
        String payload = s.signedToken("play." + u.id + "." + l.id, DAY);
        u.latestLesson.put(c.id, l.id);
        u.played.add(l.id);
        return m("clientType", "student", "payload", payload, "studentH5URL", s.url("h5/play?payload=" + enc(payload)),
                "type", status == 2 ? "live" : "replay", "roomStatus", status);
    }

    /** relationType 1: a class (relationId = classId); 2, 3: a lesson of a public / formal course. */
    Object getQuestionnaire(Req q) {
        User u = q.user();
        long id = q.l("questionnaireId"), rel = q.l("relationId"), type = q.l("relationType");
        boolean found = false;
        for (Course c : s.cat.courses) {
            if (type == 1 && c.classId == rel && c.questionnaireId == id) { s.checkAccess(u, c); found = true; }
            if (type != 1) for (Lesson l : lessons(c)) if (l.id == rel && l.questionnaireId == id) { s.checkAccess(u, c); found = true; }
        }
        if (!found || s.cat.questionnaires.stream().noneMatch(x -> ((Number) x.get("id")).longValue() == id)) throw no("问卷不存在");
        return m("questionnaireUrl", s.url("h5/questionnaire?id=" + id + "&relationType=" + type + "&relationId=" + rel));
    }

    Object getProtocolStatus(Req q) {
        Order o = ownOrder(q.user(), q.need("orderNumber"), false);
        if (!"course".equals(o.kind) || !"PAID".equals(o.status)) throw no("该订单无需签署协议");
        return m("signStatus", o.protocolSigned ? 1 : 0, "stuProtocolUrl", protocolPage(o));
    }

    /** VOD download parameters for a replay; this API answers code 1 for success. */
    Object getDownloadConfig(Req q) {
        String[] f = s.verify(q.need("payload"));
        Lesson l = null;
        if (f != null && f[0].equals("play")) l = s.lesson(Long.parseLong(f[2]));
        Map<String, Object> out;
        if (l == null) out = m("code", 2, "msg", "播放凭证无效或已过期", "data", null);
        else if (s.roomStatus(l, System.currentTimeMillis()) != 5) out = m("code", 3, "msg", "回放尚未生成，暂不能下载", "data", null);
        else out = m("code", 1, "msg", "success", "data", m("appId", s.cat.vodAppId, "fileId", l.resourceId,
                    "psign", s.signedToken("vod." + s.cat.vodAppId + "." + l.resourceId, DAY)));
        out.put("serverTime", System.currentTimeMillis());
        return new Raw("application/json; charset=utf-8", s.gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // ---- orders ----

    Object orderList(Req q) {
        User u = q.user();
        List<Object> all = new ArrayList<>();
        List<Order> mine = new ArrayList<>();
        for (Order o : s.orders.values()) if (o.userId == u.id) mine.add(0, o);
        for (Order o : mine) all.add(orderJson(o));
        return page(all, q.l("pageNum"), q.l("pageSize"));
    }

    Object getOrderDetail(Req q) {
        User u = q.user();
        Order o = ownOrder(u, q.need("orderNumber"), q.b("isSaas"));
        Map<String, Object> j = orderJson(o);
        return m("orderNumber", o.orderNumber, "itemTitle", o.title, "coverImage", o.coverImage, "orderStatus", o.status,
                "orderStatusDesc", j.get("orderStatusDesc"), "paidAmount", j.get("paidAmount"), "unpaidAmount", j.get("unpaidAmount"),
                "createTime", j.get("createTime"), "paymentDate", j.get("paymentDate"), "name", u.nickName);
    }

    Object payByOrderNumber(Req q) {
        Order o = ownOrder(q.user(), q.need("orderNumber"), false);
        if (!"UNPAID".equals(o.status)) throw no("订单已支付");
        return m("needPay", true, "actionType", "APP", "payMthodCode", "WECHAT_APP", "orderNumber", o.orderNumber, "payParam", s.payParam(o));
    }

    /** protocolFlag 1 views the signed protocol, 0 opens it for signing: the same page. */
    Object protocolUrl(Req q) {
        Order o = ownOrder(q.user(), q.need("orderNumber"), q.b("isSaas"));
        if (!"course".equals(o.kind) || !"PAID".equals(o.status)) throw no("该订单无协议");
        return m("stuProtocolUrl", protocolPage(o));
    }

    Object appeal(Req q) {
        Order o = ownOrder(q.user(), q.need("orderNumber"), q.b("isSaas"));
        if (!"PAID".equals(o.status)) throw no("该订单不能申请售后");
        return s.url("h5/appeal?orderNumber=" + o.orderNumber);
    }

    Object invoice(Req q) {
        Order o = ownOrder(q.user(), q.need("orderNumber"), q.b("isSaas"));
        if (!"PAID".equals(o.status) || Double.parseDouble(o.amount) <= 0) throw no("该订单不能开具发票");
        return s.url("h5/invoice?orderNumber=" + o.orderNumber);
    }

    // ---- deposits ----

    Object getPrepaymentList(Req q) {
        User u = q.user();
        List<Object> all = new ArrayList<>();
        for (Deposit d : s.deposits.values()) if (d.userId == u.id) all.add(0, depositJson(d));
        return page(all, q.l("pageIndex"), q.l("countPerPage"));
    }

    Object getPrepaymentState(Req q) { return depositJson(ownDeposit(q)); }

    Object queryPrepaymentDetail(Req q) {
        Deposit d = ownDeposit(q);
        Live l = s.live(d.liveId);
        return m("depositAmount", l.amount, "depositState", d.state, "depositStateDesc", stateDesc(d.state), "liveId", l.liveId,
                "mainPicUrl", s.url(l.mainPicUrl), "itemName", l.itemName, "overdueDate", fmt("yyyy-MM-dd", d.created + l.overdueDays * DAY));
    }

    /** A paid deposit is refunded to the user's bank card; without one on file, the app must ask for it first. */
    Object refundPrepayment(Req q) {
        User u = q.user();
        Deposit d = ownDeposit(q);
        if (!"PAID".equals(d.state)) throw no("当前状态不可退款");
        if (u.bank == null) return m("needCard", true);
        d.state = "REFUNDING";
        return m("needCard", false);
    }

    Object getBankNames(Req q) { return s.cat.banks; }

    Object submitBankInfo(Req q) {
        User u = q.user();
        Deposit d = ownDeposit(q);
        if (!"PAID".equals(d.state)) throw no("当前状态不可退款");
        String name = q.need("studentName"), bank = q.need("bankName"), card = q.need("creditCardNo").replace(" ", ""), branch = q.need("depositBankName");
        if (!s.cat.banks.contains(bank)) throw no("不支持该银行");
        if (!card.matches("\\d{12,19}")) throw no("银行卡号格式不正确");
        u.bank = Map.of("studentName", name, "bankName", bank, "creditCardNo", card, "depositBankName", branch);
        d.state = "REFUNDING";
        return null;
    }

    // ---- files and pages ----

    /** The media file of a VOD fileId, for the download manager; psign comes from getDownloadConfig. */
    Object vodDownload(Req q) {
        String fileId = q.need("fileId");
        String[] f = s.verify(q.need("psign"));
        if (f == null || !f[1].equals(q.need("appId")) || !f[2].equals(fileId)) throw new Refusal(403, "psign 无效");
        return new Raw("video/mp4", BackendServer.payload(fileId, 512 * 1024));
    }

    Object apkFile(Req q) {
        String name = q.path.substring("apk/".length());
        for (Release r : s.cat.releases) if ((r.version + ".apk").equals(name)) return new Raw("application/vnd.android.package-archive", apkBytes(r.version));
        throw new Refusal(404, "no such file");
    }

    /** A 1x1 PNG for every cover, icon and detail image. */
    Object image(Req q) {
        return new Raw("image/png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg=="));
    }

    Object uploaded(Req q) {
        Raw r = s.uploads.get(q.path.substring("upload/".length()));
        if (r == null) throw new Refusal(404, "no such file");
        return r;
    }

    /** The H5 pages the answers point at; "protocol" with action=sign signs the order's protocol. */
    Object h5Page(Req q) {
        String name = q.path.substring("h5/".length()), title, text;
        String[] h5 = cookieUser(q);
        switch (name) {
            case "agreement": {
                Map<String, String> a = s.cat.agreements.get(q.need("name"));
                if (a == null) throw new Refusal(404, "no such page");
                title = a.get("title"); text = a.get("text");
                break;
            }
            case "play": {
                String[] f = s.verify(q.need("payload"));
                if (f == null) throw new Refusal(403, "播放凭证无效或已过期");
                Lesson l = s.lesson(Long.parseLong(f[2]));
                title = l.lessonName;
                text = s.roomStatus(l, System.currentTimeMillis()) == 2 ? "直播中" : "<video src=\"" + s.url("vod/download?appId=" + s.cat.vodAppId
                        + "&fileId=" + l.resourceId + "&psign=" + enc(s.signedToken("vod." + s.cat.vodAppId + "." + l.resourceId, DAY))) + "\"></video>";
                break;
            }
            case "protocol": {
                Order o = s.orders.get(q.need("orderNumber"));
                if (o == null || !s.sign("protocol." + o.orderNumber).equals(q.s("sig"))) throw new Refusal(403, "链接无效");
                if ("sign".equals(q.s("action"))) o.protocolSigned = true;
                title = "学员协议";
                text = o.title + (o.protocolSigned ? "：已签署" : "：<a href=\"" + protocolPage(o) + "&action=sign\">同意并签署</a>");
                break;
            }
            default:
                title = name; text = q.query.toString();
        }
        String who = h5 == null ? "" : "<p>用户 " + h5[1] + "</p>";
        return new Raw("text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + who + "<p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    Map<String, Object> userInfo(User u) {
        boolean member = s.isMember(u);
        return m("avatarUrl", u.avatarUrl, "nickName", u.nickName, "memberLevel", member ? u.memberLevel : "",
                "memberExpirationTime", u.memberUntil > 0 ? fmt("yyyy-MM-dd", u.memberUntil) : "", "isMember", member);
    }

    /** The signed-in user, when the body's clientId names that same user. */
    User sameUser(Req q) {
        User u = q.user();
        if (!String.valueOf(u.id).equals(q.s("clientId"))) throw no("账号信息不一致");
        return u;
    }

    Map<String, Object> lessonJson(User u, Lesson l, long now) {
        long start = s.lessonStart(l);
        int status = s.roomStatus(l, now);
        return m("duration", l.durationMinutes * 60L, "endTime", fmt("yyyy-MM-dd HH:mm", s.lessonEnd(l)), "id", l.id,
                "lessonName", l.lessonName, "lessonType", 1, "liveId", "live" + l.id, "replayId", status == 5 ? "replay" + l.id : "",
                "reserveLessonDescUrl", s.url("h5/lesson?id=" + l.id), "resourceId", l.resourceId, "roomStatus", status,
                "startTime", fmt("yyyy-MM-dd HH:mm", start), "startTimeValue", start, "teachEmail", "", "teachPicture", s.url("img/teacher.png"),
                "teacherName", l.teacherName, "tenantId", s.cat.tenantId, "videoUrl", "", "attendRate", u.played.contains(l.id) ? 100 : 0,
                "livePlatform", 1, "questionnaireId", l.questionnaireId, "questionnaireName", l.questionnaireName);
    }

    List<Lesson> lessons(Course c) {
        List<Lesson> all = new ArrayList<>();
        for (Module md : c.modules) all.addAll(md.lessons);
        return all;
    }

    String categoryName(Course c) {
        for (Map<String, Object> cg : s.cat.categories) if (((Number) cg.get("id")).intValue() == c.categoryId) return (String) cg.get("name");
        return "";
    }

    long learnNum(Course c) {
        long n = c.learnNum;
        for (Order o : s.orders.values()) if ("course".equals(o.kind) && o.refId.equals(String.valueOf(c.id)) && "PAID".equals(o.status)) n++;
        return n;
    }

    Order ownOrder(User u, String orderNumber, boolean isSaas) {
        Order o = s.orders.get(orderNumber);
        if (o == null || o.userId != u.id || isSaas) throw no("订单不存在");
        return o;
    }

    Map<String, Object> orderJson(Order o) {
        boolean paid = "PAID".equals(o.status);
        return m("orderNumber", o.orderNumber, "itemTitle", o.title, "coverImage", o.coverImage, "orderStatus", o.status,
                "orderStatusDesc", paid ? "已支付" : "待支付", "paidAmount", paid ? o.amount : "0", "unpaidAmount", paid ? "0" : o.amount,
                "createTime", fmt("yyyy-MM-dd HH:mm:ss", o.created), "paymentDate", paid ? fmt("yyyy-MM-dd HH:mm:ss", o.paid) : "",
                "payUrl", s.url("h5/pay?orderNumber=" + o.orderNumber), "isBlueOceanAppOrderFlag", true, "expressFlag", false,
                "appealFlag", paid, "protocolFlag", paid && "course".equals(o.kind) ? (o.protocolSigned ? 1 : 0) : 2,
                "invoiceFlag", paid && Double.parseDouble(o.amount) > 0, "expressNum", "", "currencySymbol", "￥", "isSaas", false);
    }

    String protocolPage(Order o) {
        return s.url("h5/protocol?orderNumber=" + o.orderNumber + "&sig=" + s.sign("protocol." + o.orderNumber));
    }

    Deposit ownDeposit(Req q) {
        User u = q.user();
        Deposit d = s.deposits.get(q.need("depositNo"));
        if (d == null || d.userId != u.id || q.b("isSaas")) throw no("订金不存在");
        return d;
    }

    Map<String, Object> depositJson(Deposit d) {
        Live l = s.live(d.liveId);
        return m("depositState", d.state, "depositNo", d.depositNo, "depositAmount", l.amount, "depositStateDesc", stateDesc(d.state),
                "purpose", "预留名额", "currency", "CNY", "currencyDesc", "人民币", "currencySymbol", "￥",
                "url", s.url("h5/deposit?depositNo=" + d.depositNo), "itemName", l.itemName, "mainPicUrl", s.url(l.mainPicUrl), "isSaas", false);
    }

    static String stateDesc(String state) {
        switch (state) {
            case "UNPAID": return "待支付";
            case "PAID": return "已支付";
            case "REFUNDING": return "退款中";
            default: return state;
        }
    }

    /** The H5 token from the page's cookie, verified: {"h5", userId, expiresAt}, or null. */
    String[] cookieUser(Req q) {
        String cookie = q.ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) return null;
        for (String c : cookie.split(";\\s*")) if (c.startsWith("token=")) return s.verify(c.substring(6));
        return null;
    }

    static int[] version(String v) {
        String[] p = v.replaceFirst("^[vV]", "").split("\\.");
        int[] out = new int[3];
        for (int i = 0; i < Math.min(3, p.length); i++) {
            try { out[i] = Integer.parseInt(p[i]); } catch (NumberFormatException e) { throw no("版本号格式错误"); }
        }
        return out;
    }

    static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) if (a[i] != b[i]) return Integer.compare(a[i], b[i]);
        return 0;
    }

    byte[] apkBytes(String version) {
        try { return BackendServer.apk(version); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
    }
}

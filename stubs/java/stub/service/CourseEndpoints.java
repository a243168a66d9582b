// Part of the service stand-in (see ServiceStandIn): the class service's colleges and courses
// (educational/*, course/*). Catalogue from stubs/data/course.json; its picture and video names are
// files beside it (stubs/data/course/), handed to the app as file paths. A paid course is bought
// only once the app reports its order paid (course/notifyServerPayStatusByOrderId). A group buy
// opens when its starter's order is reported paid, completes when spellMembers paid orders are in
// it and fails when orderCreateTime + courseSpellTime has passed on the service's own clock.
package stub.service;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CourseEndpoints {
    /** A group's state, as SpellInfo.spellSuccessOrNot names it. */
    static final int OPEN = 0, DONE = 1, FAILED = 2;

    final ServiceStandIn service;
    final List<Map<String, Object>> secTypes;
    final List<Map<String, Object>> colleges;
    final List<Map<String, Object>> courses;
    /** user_id -> collected eduIds */
    final Map<String, Set<Integer>> collects = new HashMap<>();
    /** courseId -> comments (CourseEvaluateInfo), newest first */
    final Map<Integer, List<Map<String, Object>>> comments = new HashMap<>();
    /** user_id -> watched videoIds, latest first */
    final Map<String, List<Integer>> views = new HashMap<>();
    /** every course order, as SpellInfo names its fields (plus "price") */
    final List<Map<String, Object>> orders = new ArrayList<>();
    /** spellId -> the group's state (OPEN, DONE, FAILED) */
    final Map<Integer, Integer> spells = new HashMap<>();

    CourseEndpoints(ServiceStandIn service) {
        this.service = service;
        JsonObject data = ServiceStandIn.data("course.json");
        File files = new File(System.getProperty("service.data", "stubs/data"), data.get("files").getAsString());
        secTypes = whole(ServiceStandIn.plain(data.get("secTypes")));
        colleges = whole(ServiceStandIn.plain(data.get("colleges")));
        courses = whole(ServiceStandIn.plain(data.get("courses")));
        for (Map<String, Object> college : colleges) {
            college.put("eduLogo", new File(files, (String) college.get("eduLogo")).getAbsolutePath());
            List<String> images = new ArrayList<>();
            for (Object image : (List<?>) college.get("imageList")) {
                images.add(new File(files, (String) image).getAbsolutePath());
            }
            college.put("imageList", images);
        }
        for (Map<String, Object> course : courses) {
            course.put("coursePicture", new File(files, (String) course.get("coursePicture")).getAbsolutePath());
            course.put("eduName", college(num(course.get("eduId"))).get("eduName"));
            for (Map<String, Object> chapter : chapters(course)) {
                chapter.put("videoFile", new File(files, (String) chapter.get("videoFile")).getAbsolutePath());
            }
        }
    }

    static void register(ServiceStandIn service) {
        new CourseEndpoints(service).endpoints();
    }

    void endpoints() {
        on("educational/selectSecTypeDetailByTypeId", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> secType : secTypes) {
                if (num(secType.get("typeId")) == call.getInt("typeId")) {
                    rows.add(secType);
                }
            }
            return ServiceStandIn.ok(rows);
        });
        on("educational/getEducationalByTypeAndSecType", call -> {
            int secTypeId = call.getInt("secTypeId");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> college : colleges) {
                if (num(college.get("typeId")) == call.getInt("typeId")
                        && (secTypeId == -1 || num(college.get("secTypeId")) == secTypeId)) {
                    rows.add(collegeFor(call.user, college));
                }
            }
            return ServiceStandIn.ok(rows);
        });
        on("educational/studySelectByName", call -> {
            String name = call.get("name").trim().toLowerCase();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> college : colleges) {
                if (!name.isEmpty() && ((String) college.get("eduName")).toLowerCase().contains(name)) {
                    rows.add(collegeFor(call.user, college));
                }
            }
            return ServiceStandIn.ok(rows);
        });
        on("educational/addEducationalForCollect", call -> {
            if (college(call.getInt("eduId")) == null) {
                return ServiceStandIn.fail("no such college");
            }
            collected(call.user).add(call.getInt("eduId"));
            return ServiceStandIn.ok(null);
        });
        on("educational/deleteEducationalFromCollect", call -> {
            collected(call.user).remove(call.getInt("eduId"));
            return ServiceStandIn.ok(null);
        });

        on("course/selectFreeCourse", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> course : courses) {
                if (!paid(course)) {
                    rows.add(courseFor(call.user, course));
                }
            }
            return ServiceStandIn.ok(rows);
        });
        on("course/selectChargeCourseByEduId", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> course : courses) {
                if (paid(course) && num(course.get("eduId")) == call.getInt("eduId")) {
                    rows.add(courseFor(call.user, course));
                }
            }
            return ServiceStandIn.ok(rows);
        });
        on("course/getCourseDetailByCourseId", call -> {
            Map<String, Object> course = course(call.getInt("courseId"));
            if (course == null) {
                return ServiceStandIn.fail("no such course");
            }
            Map<String, Object> detail = courseFor(call.user, course);
            detail.put("courseCommentList", comments.getOrDefault(num(course.get("courseId")), new ArrayList<>()));
            return ServiceStandIn.ok(detail);
        });
        on("course/addCourseComment", call -> {
            Map<String, Object> course = course(call.getInt("courseId"));
            if (course == null || call.get("commentMessage").trim().isEmpty()) {
                return ServiceStandIn.fail(course == null ? "no such course" : "the comment is empty");
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("user_account", call.user.get("user_account"));
            comment.put("user_head_portrait", call.user.get("user_head_portrait"));
            comment.put("commentMessage", call.get("commentMessage").trim());
            comment.put("commentTime", service.now());
            comments.computeIfAbsent(num(course.get("courseId")), k -> new ArrayList<>()).add(0, comment);
            return ServiceStandIn.ok(null);
        });
        on("course/addViewRecord", call -> {
            Map<String, Object> course = courseOfVideo(call.getInt("viewId"));
            if (course == null) {
                return ServiceStandIn.fail("no such video");
            }
            if (paid(course) && buyOrNot(call.user, course) != 1) {
                return ServiceStandIn.fail("buy this course to watch it");
            }
            List<Integer> watched = watched(call.user);
            watched.remove(Integer.valueOf(call.getInt("viewId")));
            watched.add(0, call.getInt("viewId"));
            return ServiceStandIn.ok(null);
        });
        on("course/selectFreeCourseDetailViewRecordByUser", call -> ServiceStandIn.ok(watchRecords(call.user, false)));
        on("course/selectNotFreeCourseDetailViewRecordByUser", call -> ServiceStandIn.ok(watchRecords(call.user, true)));

        on("course/directBuy", call -> {
            Map<String, Object> course = course(call.getInt("courseId"));
            if (course == null || !paid(course)) {
                return ServiceStandIn.fail("no such paid course");
            }
            if (buyOrNot(call.user, course) != 0) {
                return ServiceStandIn.fail("you have this course already");
            }
            Map<String, Object> order = newOrder(call, course, 0, (String) course.get("originPrice"));
            return ServiceStandIn.ok(service.payInfo(order.get("orderId").toString(), (String) order.get("price")));
        });
        on("course/startSpellBuy", call -> {
            Map<String, Object> course = course(call.getInt("courseId"));
            if (course == null || !paid(course) || num(course.get("spell_YoN")) != 1) {
                return ServiceStandIn.fail("this course has no group buy");
            }
            if (buyOrNot(call.user, course) != 0) {
                return ServiceStandIn.fail("you have this course already");
            }
            Map<String, Object> order = newOrder(call, course, 1, (String) course.get("spellPrice"));
            order.put("spellId", order.get("orderId"));
            return ServiceStandIn.ok(service.payInfo(order.get("orderId").toString(), (String) order.get("price")));
        });
        on("course/intoCourseSpell", call -> {
            Map<String, Object> starter = order(call.getInt("orderId"));
            if (starter == null || num(starter.get("orderStatus")) != 1 || num(starter.get("direcOrSpell")) != 1
                    || state(starter) != OPEN) {
                return ServiceStandIn.fail("this group is no longer open");
            }
            Map<String, Object> course = course(num(starter.get("courseId")));
            if (buyOrNot(call.user, course) != 0) {
                return ServiceStandIn.fail("you have this course already");
            }
            Map<String, Object> order = newOrder(call, course, 1, (String) course.get("spellPrice"));
            order.put("spellId", starter.get("spellId"));
            return ServiceStandIn.ok(service.payInfo(order.get("orderId").toString(), (String) order.get("price")));
        });
        on("course/notifyServerPayStatusByOrderId", call -> {
            Map<String, Object> order = order(call.getInt("orderId"));
            if (order == null || !order.get("userId").equals(num(call.user.get("user_id")))) {
                return ServiceStandIn.fail("no such order");
            }
            if (num(order.get("orderStatus")) == 0) {
                order.put("orderStatus", 1);
                order.put("payTime", service.now());
                service.spend(call.user, num(order.get("payMode")), "course", (String) order.get("price"));
                if (num(order.get("direcOrSpell")) == 1 && order.get("spellId").equals(order.get("orderId"))) {
                    spells.put(num(order.get("spellId")), OPEN);
                }
                settleSpells();
            }
            return ServiceStandIn.ok(null);
        });
        on("course/selectSpellMessListByCourseId", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> starter : orders) {
                if (num(starter.get("courseId")) == call.getInt("courseId") && isStarter(starter)
                        && state(starter) == OPEN) {
                    rows.add(group(call.user, starter));
                }
            }
            return ServiceStandIn.ok(rows);
        });
        on("course/selectSpellDetailBySpellId", call -> {
            Map<String, Object> starter = order(call.getInt("spellId"));
            if (starter == null || !isStarter(starter)) {
                return ServiceStandIn.fail("no such group");
            }
            return ServiceStandIn.ok(group(call.user, starter));
        });
        on("course/spellShareDown", call -> {
            Map<String, Object> starter = order(call.getInt("orderId"));
            if (starter == null || !isStarter(starter)) {
                return ServiceStandIn.fail("no such group");
            }
            Map<String, Object> course = course(num(starter.get("courseId")));
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("title", "Join my group: " + course.get("courseName"));
            share.put("detail", num(course.get("spellMembers")) + " people, " + course.get("spellPrice") + " each");
            share.put("url", service.url() + call.get("addr") + "?SpellId=" + starter.get("spellId"));
            share.put("logo", course.get("coursePicture"));
            return ServiceStandIn.ok(share);
        });
        on("course/selectBuyCourseDetailList", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> course : courses) {
                if (paid(course) && buyOrNot(call.user, course) == 1) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("course", courseFor(call.user, course));
                    row.put("video", chapters(course).get(0));
                    rows.add(row);
                }
            }
            return ServiceStandIn.ok(rows);
        });
        on("course/getSpellingCourse", call -> ServiceStandIn.ok(spellRecords(call.user, OPEN)));
        on("course/getSpellFailRecord", call -> ServiceStandIn.ok(spellRecords(call.user, FAILED)));
    }

    /** An endpoint of the signed-in user; the groups are settled by the service's clock first. */
    void on(String path, ServiceStandIn.Endpoint endpoint) {
        service.on(path, call -> {
            settleSpells();
            return endpoint.handle(call);
        });
    }

    /** Fails each open group whose time is up and completes each that has its paid members. */
    void settleSpells() {
        for (Map<String, Object> starter : orders) {
            if (!isStarter(starter) || state(starter) != OPEN) {
                continue;
            }
            Map<String, Object> course = course(num(starter.get("courseId")));
            int paidMembers = 0;
            for (Map<String, Object> order : orders) {
                if (starter.get("spellId").equals(order.get("spellId")) && num(order.get("orderStatus")) == 1) {
                    paidMembers++;
                }
            }
            if (paidMembers >= num(course.get("spellMembers"))) {
                spells.put(num(starter.get("spellId")), DONE);
            } else if (service.now() >= deadline(starter)) {
                spells.put(num(starter.get("spellId")), FAILED);
            }
        }
    }

    long deadline(Map<String, Object> starter) {
        return ((Number) starter.get("orderCreateTime")).longValue()
                + ((Number) course(num(starter.get("courseId"))).get("courseSpellTime")).longValue();
    }

    /** 1 bought, 2 paid into a group still open, 0 neither. */
    int buyOrNot(Map<String, Object> user, Map<String, Object> course) {
        int state = 0;
        for (Map<String, Object> order : ordersOf(user, course)) {
            if (num(order.get("direcOrSpell")) == 0) {
                return 1;
            }
            if (state(order) == DONE) {
                return 1;
            }
            if (state(order) == OPEN) {
                state = 2;
            }
        }
        return state;
    }

    /** The user's paid orders of a course. */
    List<Map<String, Object>> ordersOf(Map<String, Object> user, Map<String, Object> course) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (order.get("userId").equals(num(user.get("user_id"))) && order.get("courseId").equals(course.get("courseId"))
                    && num(order.get("orderStatus")) == 1) {
                rows.add(order);
            }
        }
        return rows;
    }

    Map<String, Object> newOrder(ServiceStandIn.Call call, Map<String, Object> course, int direcOrSpell, String price) {
        Map<String, Object> order = new LinkedHashMap<>();
        int orderId = Integer.parseInt(service.newId());
        order.put("orderId", orderId);
        order.put("orderCode", "C" + orderId);
        order.put("userId", num(call.user.get("user_id")));
        order.put("courseId", course.get("courseId"));
        order.put("payMode", call.getInt("payMode"));
        order.put("direcOrSpell", direcOrSpell);
        order.put("orderStatus", 0);
        order.put("orderCreateTime", service.now());
        order.put("payTime", 0);
        order.put("spellId", 0);
        order.put("price", price);
        orders.add(order);
        return order;
    }

    /** The state of the group an order is in; -1 for none. */
    int state(Map<String, Object> order) {
        return spells.getOrDefault(num(order.get("spellId")), -1);
    }

    boolean isStarter(Map<String, Object> order) {
        return num(order.get("direcOrSpell")) == 1 && order.get("spellId").equals(order.get("orderId"))
                && spells.containsKey(num(order.get("spellId")));
    }

    /** A group as CourseGroupInfo / CourseGroupDetailInfo read it: its course, starter order and user. */
    Map<String, Object> group(Map<String, Object> user, Map<String, Object> starter) {
        Map<String, Object> spell = new LinkedHashMap<>(starter);
        spell.remove("price");
        spell.put("spellTimeLength", course(num(starter.get("courseId"))).get("courseSpellTime"));
        spell.put("spellSuccessOrNot", state(starter));
        Map<String, Object> master = new LinkedHashMap<>();
        for (Map<String, Object> u : service.users) {
            if (num(u.get("user_id")) == num(starter.get("userId"))) {
                master.put("user_account", u.get("user_account"));
                master.put("user_head_portrait", u.get("user_head_portrait"));
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("course", courseFor(user, course(num(starter.get("courseId")))));
        row.put("spell", spell);
        row.put("user", master);
        row.put("nowTime", service.now());
        return row;
    }

    /** The user's groups (CourseGroupRecordInfo / CourseFailRecordInfo) in one state; a failed
     *  group no longer shows once the user has the course or is in another group for it. */
    List<Map<String, Object>> spellRecords(Map<String, Object> user, int state) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (!order.get("userId").equals(num(user.get("user_id"))) || num(order.get("orderStatus")) != 1
                    || num(order.get("direcOrSpell")) != 1 || state(order) != state) {
                continue;
            }
            Map<String, Object> course = course(num(order.get("courseId")));
            if (state == FAILED && buyOrNot(user, course) != 0) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("course", courseFor(user, course));
            row.put("spellId", order.get("spellId"));
            rows.add(row);
        }
        return rows;
    }

    List<Map<String, Object>> watchRecords(Map<String, Object> user, boolean paidCourses) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int videoId : watched(user)) {
            Map<String, Object> course = courseOfVideo(videoId);
            if (paid(course) != paidCourses) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("course", courseFor(user, course));
            for (Map<String, Object> chapter : chapters(course)) {
                if (num(chapter.get("videoId")) == videoId) {
                    row.put("video", chapter);
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /** A course as CourseInfo reads it, for this user: bought or not, and a locked course without its video files. */
    Map<String, Object> courseFor(Map<String, Object> user, Map<String, Object> course) {
        Map<String, Object> copy = new LinkedHashMap<>(course);
        int buyOrNot = paid(course) ? buyOrNot(user, course) : 1;
        copy.put("buyOrNot", buyOrNot);
        if (buyOrNot != 1) {
            List<Map<String, Object>> locked = new ArrayList<>();
            for (Map<String, Object> chapter : chapters(course)) {
                Map<String, Object> c = new LinkedHashMap<>(chapter);
                c.put("videoFile", "");
                locked.add(c);
            }
            copy.put("courseChapter", locked);
        }
        return copy;
    }

    Map<String, Object> collegeFor(Map<String, Object> user, Map<String, Object> college) {
        Map<String, Object> copy = new LinkedHashMap<>(college);
        copy.put("collectValue", collected(user).contains(num(college.get("eduId"))));
        return copy;
    }

    Set<Integer> collected(Map<String, Object> user) {
        return collects.computeIfAbsent((String) user.get("user_id"), k -> new HashSet<>());
    }

    List<Integer> watched(Map<String, Object> user) {
        return views.computeIfAbsent((String) user.get("user_id"), k -> new ArrayList<>());
    }

    static boolean paid(Map<String, Object> course) {
        return num(course.get("courseFreeOrNot")) == 1;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> chapters(Map<String, Object> course) {
        return (List<Map<String, Object>>) course.get("courseChapter");
    }

    Map<String, Object> college(int eduId) {
        for (Map<String, Object> college : colleges) {
            if (num(college.get("eduId")) == eduId) {
                return college;
            }
        }
        return null;
    }

    Map<String, Object> course(int courseId) {
        for (Map<String, Object> course : courses) {
            if (num(course.get("courseId")) == courseId) {
                return course;
            }
        }
        return null;
    }

    Map<String, Object> courseOfVideo(int videoId) {
        for (Map<String, Object> course : courses) {
            for (Map<String, Object> chapter : chapters(course)) {
                if (num(chapter.get("videoId")) == videoId) {
                    return course;
                }
            }
        }
        return null;
    }

    Map<String, Object> order(int orderId) {
        for (Map<String, Object> order : orders) {
            if (num(order.get("orderId")) == orderId) {
                return order;
            }
        }
        return null;
    }

    /** The catalogue's numbers as whole numbers (JSON gives doubles), in place. */
    @SuppressWarnings("unchecked")
    static <T> T whole(T json) {
        if (json instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) json).entrySet()) {
                entry.setValue(whole(entry.getValue()));
            }
        } else if (json instanceof List) {
            ((List<Object>) json).replaceAll(CourseEndpoints::whole);
        } else if (json instanceof Double && (Double) json == Math.rint((Double) json)) {
            return (T) Long.valueOf(((Double) json).longValue());
        }
        return json;
    }

    /** Catalogue numbers come from JSON as doubles, ids from the service as strings. */
    static int num(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }
}

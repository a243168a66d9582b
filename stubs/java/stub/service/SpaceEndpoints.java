// Part of the service stand-in (see ServiceStandIn): the community space, whose endpoints the app's
// code names no backend for (user/querySpace, upload/uploadSpace, as init/ApiService names them).
// A post keeps its author, date (the service's clock), text and pictures (in the order the app
// numbered them). The feed is the signed-in user's posts and their IM friends' (service.imFriends),
// or one user's posts (user_phone), newest first, with each author's current name and portrait.
// Fields whose names start with "_" are the stand-in's own and are not sent.
package stub.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SpaceEndpoints {
    static void register(ServiceStandIn service) {
        /* every post, newest first (CommunityTimelineInfo fields, with its author's phone) */
        List<Map<String, Object>> posts = new ArrayList<>();

        service.on("upload/uploadSpace", call -> {
            List<String> urls = service.keepPictures(call, "space");
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("_phone", call.user.get("user_binding_phone"));
            post.put("date", service.now());
            post.put("content", call.get("content"));
            post.put("imageList", urls);
            posts.add(0, post);
            return ServiceStandIn.ok(null);
        });
        service.on("user/querySpace", call -> {
            String me = (String) call.user.get("user_binding_phone");
            String one = call.get("user_phone");
            Set<String> authors = new HashSet<>(Collections.singleton(one.isEmpty() ? me : one));
            if (one.isEmpty()) {
                authors.addAll(service.imFriends.getOrDefault(me, Collections.emptySet()));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> post : posts) {
                if (authors.contains(post.get("_phone"))) {
                    Map<String, Object> author = service.user((String) post.get("_phone"));
                    Map<String, Object> row = new LinkedHashMap<>(post);
                    row.remove("_phone");
                    row.put("name", author.get("user_account"));
                    row.put("portrait", author.get("user_head_portrait"));
                    list.add(row);
                }
            }
            return ServiceStandIn.ok(list);
        });
    }
}

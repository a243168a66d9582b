/*
 * Base for the community tests. twoUsers() registers LIN and ME through the app, then signs ME in
 * to the IM client. im() then makes IM calls for either user straight over HTTP, using the
 * JM_password the service keeps for them; friends() uses it to make the two friends. The remaining
 * helpers open the community screen on a tab or a friend's profile, and wait on list rows.
 */
package com.obtevio.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.JsonObject;
import com.obtevio.live.activity.CommunityActivity;
import com.obtevio.live.activity.CommunityFriendDetailActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.service.ServiceStandIn;

/** Two users, their IM sign-in, and IM calls made straight on the IM server as any user, for the community tests. */
public abstract class CommunityBase extends AppTest {
    static final String LIN = "13900000001";
    static final String ME = "13900000002";

    /** Signs the IM client in as phone, with the JM_password the service gave that user. */
    protected void imLogin(String phone) {
        // A one-element array lets the callback write the code. It stays -1 until the answer
        // comes, and any code other than 0 makes the await time out.
        int[] code = {-1};
        JMessageClient.login(phone, (String) service.user(phone).get("JM_password"), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                code[0] = responseCode;
            }
        });
        await("the IM sign-in", () -> code[0] == 0);
    }

    /** Posts an IM call as user me, in the form the JMessage client uses (for what the app never does). */
    protected JsonObject im(String path, String me, String... form) throws Exception {
        // The body is a form: the caller's name and JM_password come first, then the name and
        // value pairs. For example, ("username", ME, "reason", "hi") appends
        // "&username=13900000002&reason=hi". Only the values are URL-encoded, and a form of odd
        // length throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder("me=" + me + "&me_password=" + service.user(me).get("JM_password"));
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(service.url() + "100/Im/" + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST carrying the body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            // The "\\A" delimiter makes next() read the whole answer as one string.
            JsonObject answer = ServiceStandIn.GSON.fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
            // Any code other than 0 fails the test, with the whole answer as the message.
            assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
            return answer;
        }
    }

    /** Two registered users, ME (whose token the app holds and who is signed in to the IM) and LIN. */
    protected void twoUsers() {
        registerUser(LIN, "secret1");
        registerUser(ME, "secret2");
        // Only ME is signed in to the IM client; LIN acts only through im().
        imLogin(ME);
    }

    /** LIN asks ME to be friends and ME accepts, both straight on the IM server (shorter than the app's message centre). */
    protected void friends() throws Exception {
        // The invitation has to exist before ME can accept it.
        im("im/sendInvitationRequest", LIN, "username", ME, "reason", "hi");
        im("im/acceptInvitation", ME, "username", LIN);
    }

    protected static View row(ViewGroup parent, int listId, int position) {
        RecyclerView list = (RecyclerView) parent.findViewById(listId);
        // The wait ends once the layout manager has a view at the position, that is, once the row
        // is laid out.
        await("row " + position, () -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static int rows(ViewGroup parent, int listId) {
        // settle() first lets pending loads land. The result is the adapter's count, which
        // includes rows that are not laid out.
        settle();
        return ((RecyclerView) parent.findViewById(listId)).getAdapter().getItemCount();
    }

    protected static ViewGroup content(android.app.Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    protected CommunityActivity community(int tab) {
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // The tab argument indexes view_tab_0 to view_tab_3.
        int[] tabs = {R.id.view_tab_0, R.id.view_tab_1, R.id.view_tab_2, R.id.view_tab_3};
        click(community, tabs[tab]);
        return community;
    }

    protected CommunityFriendDetailActivity detail(String src, String userName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityFriendDetailActivity.class)
                .putExtra("src", src).putExtra("UserName", userName);
        CommunityFriendDetailActivity detail = Robolectric.buildActivity(CommunityFriendDetailActivity.class, intent).setup().get();
        // The profile loads asynchronously, and a non-empty name in view_info marks that it has
        // arrived.
        await("the profile", () -> !text(detail.findViewById(R.id.view_info), R.id.text_name).isEmpty());
        return detail;
    }

}

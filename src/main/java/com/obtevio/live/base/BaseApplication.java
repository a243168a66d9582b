/*
 * Starts the app-wide services one after another when the process is created: Retrofit client, SDK
 * manager, customer service, cloud push, notification channel, IM client and bundled emoji. It
 * also keeps an in-memory list of incoming friend invitations. The IM client delivers contact
 * events to onEvent, which stores invitations through keepInvitation. onImLogin must be called
 * after each IM login so the list belongs to the current user. Screens read entries through msgs
 * and findMsg.
 */
package com.obtevio.live.base;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.StrictMode;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.obtevio.live.info.CommunityMsgInfo;
import com.obtevio.live.info.CommunityUserInfo;
import com.obtevio.live.init.RetrofitClient;
import com.obtevio.live.util.ErrorCodeHandler;
import com.thirdparty.sdk.core.SdkManager;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    /**
     * 收到的好友邀请，新的在前（SDK 不提供列表，只存于内存）
     */
    public final List<CommunityMsgInfo> msgs = new ArrayList<>();
    /**
     * msgs 所属的 IM 用户
     */
    private String msgsOf;

    @Override
    public void onCreate() {
        super.onCreate();

        // The strict-mode policy is set first, so it already applies while the services below
        // start.
        configStrictMode();
        initAppInitializer();
        initSingletons();
        initCustomerService();
        initPush();
        initNotificationChannel();
        initIm();
        initEmoji();
    }

    /**
     * @desc 配置严苛模式
     */
    private void configStrictMode() {
        if (Build.VERSION.SDK_INT >= 24) {
            // A builder with no detect options checks nothing, so on API 24 and above this
            // replaces the VM policy with one that flags no violations.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    /**
     * @desc 初始化RetrofitClient
     */
    private void initAppInitializer() {
        RetrofitClient.init(this);
    }

    /**
     * @desc 初始化单例
     */
    private void initSingletons() {
        SdkManager.getInstance().init(this);
    }

    /**
     * @desc 初始化客服服务
     */
    private void initCustomerService() {
        com.sobot.chat.a_2.a(this, "", "");
        com.sobot.chat.a_2.a(this, "");
    }

    /**
     * @desc 阿里推送服务
     */
    private void initPush() {
        PushServiceFactory.init(this);
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * @desc 创建通知渠道
     */
    private void initNotificationChannel() {
        // Notification channels exist only from API 26 (O). Below that, nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                // The id "channel.default" is what notifications must name to use this channel.
                // Creating a channel whose id already exists does not add a second one.
                NotificationChannel channel = new NotificationChannel(
                        "channel.default",
                        "",
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                channel.enableVibration(true);//启用振动
                manager.createNotificationChannel(channel);
            }
        }
    }

    private void initIm() {
        JMessageClient.init(this, true);
        // The application object itself receives IM events. Contact events come into
        // onEvent(ContactNotifyEvent) below.
        JMessageClient.registerEventReceiver(this);
    }

    private void initEmoji() {
        EmojiCompat.init(new BundledEmojiCompatConfig(this));
    }

    /**
     * 好友相关的通知回调
     */
    public void onEvent(ContactNotifyEvent event) {
        // Only invite_received changes state. It stores the invitation. Accepted, declined,
        // deleted and any other types are only logged.
        String reason = event.getReason();
        String fromUsername = event.getFromUsername();
        String appKey = event.getfromUserAppKey();
        Log.e("Rebel", "reason: " + reason);
        Log.e("Rebel", "fromUsername: " + fromUsername);
        Log.e("Rebel", "appKey: " + appKey);

        ContactNotifyEvent.Type type = event.getType();
        switch (type) {
            case invite_received://收到好友邀请
                Log.e("Rebel", "收到好友邀请");
                keepInvitation(fromUsername, reason);
                break;

            case invite_accepted://对方接收了你的好友邀请
                Log.e("Rebel", "对方接收了你的好友邀请");
                break;

            case invite_declined://对方拒绝了你的好友邀请
                Log.e("Rebel", "对方拒绝了你的好友邀请");
                break;

            case contact_deleted://对方将你从好友中删除
                Log.e("Rebel", "对方将你从好友中删除");
                break;

            default:
                break;
        }
    }

    /**
     * IM 登录成功后调用：换了用户则清掉上一位的邀请
     */
    public void onImLogin(String userName) {
        // msgsOf starts as null, so the first login always records the user. A repeat login by the
        // same user keeps the list. A different user gets an empty list. userName must not be
        // null, because equals is called on it.
        if (!userName.equals(msgsOf)) {
            msgs.clear();
            msgsOf = userName;
        }
    }

    /**
     * 存下邀请（同一人的旧邀请被替换），按到达顺序放在最前，查到用户信息后补全
     */
    private void keepInvitation(final String fromUsername, final String reason) {
        final CommunityMsgInfo msgInfo = new CommunityMsgInfo();
        msgInfo.content = reason;
        msgInfo.userInfo = new CommunityUserInfo();
        msgInfo.userInfo.phone = fromUsername;
        // findMsg returns null when this sender has no entry, and removing null then does nothing.
        // When an entry exists, the older invitation is replaced rather than duplicated.
        msgs.remove(findMsg(fromUsername));
        // Inserting at index 0 keeps the newest invitation first. For example, invites from A then
        // B give [B, A], and another invite from A gives [A, B].
        msgs.add(0, msgInfo);
        // The lookup is asynchronous. Until it returns, the entry has only content and phone, and
        // title, nickname and avatar stay unset.
        JMessageClient.getUserInfo(fromUsername, new GetUserInfoCallback() {
            @Override
            public void gotResult(int resultCode, String resultMessage, UserInfo info) {
                // A true result from the handler is treated as failure. Only this exact object is
                // removed, so a newer invitation from the same sender that already replaced it
                // stays in the list.
                if (ErrorCodeHandler.handleResultCode(BaseApplication.this, resultCode)) {
                    msgs.remove(msgInfo);
                    return;
                }
                // The title prefers the note name. With note name "" and nickname "Lee", the title
                // is "Lee". With note name "Boss", it is "Boss".
                msgInfo.title = TextUtils.isEmpty(info.getNotename()) ? info.getNickname() : info.getNotename();
                msgInfo.userInfo.nickname = info.getNickname();
                msgInfo.userInfo.others = info.getNotename();
                // Stores the local avatar file path, or null when the SDK has no avatar file.
                msgInfo.userInfo.user_head_portrait = info.getAvatarFile() == null ? null : info.getAvatarFile().getAbsolutePath();
            }
        });
    }

    /**
     * 该手机号的邀请，没有则为 null
     */
    public CommunityMsgInfo findMsg(String phone) {
        // Scans from the front and returns the first match. Since keepInvitation keeps one entry
        // per sender, this is that sender's only entry. Each stored entry needs a non-null
        // userInfo and phone for equals to run.
        for (CommunityMsgInfo msgInfo : msgs) {
            if (msgInfo.userInfo.phone.equals(phone)) {
                return msgInfo;
            }
        }
        return null;
    }
}

/*
 * Maps an integer result code to a Chinese message, shows it as a toast, and tells the caller
 * whether the code was an error. The one static method logs the code, treats 0 as success, chooses
 * the message through a switch over fixed codes, and toasts only through a live Activity. Callers
 * branch on the boolean: true means the code was handled as an error, whether or not a toast
 * appeared.
 */
package com.obtevio.live.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ErrorCodeHandler {
    /**
     * Returns false only for 0 and true for every other value, including codes with no case of
     * their own. Example: 898004 toasts the wrong-password message and returns true, while 123
     * falls to the default retry message and also returns true.
     */
    public static boolean handleResultCode(Context context, int resultCode) {
        // Logging comes before the zero check, so successful codes are logged too, at error level.
        Log.e("Rebel", "result code: " + resultCode);
        // Zero is success, so no message is chosen and no toast is shown.
        if (resultCode == 0) {
            return false;
        }
        String msg;
        // Many codes share one message through stacked case labels, and some messages recur under
        // separate cases, such as the group-not-found text for 898006, 899006 and 800018. Each
        // label must be a distinct constant, and the compiler rejects a code listed twice, so
        // search the switch before adding one. Case order has no effect on which message is
        // picked.
        switch (resultCode) {
            case 898003:
                msg = "请求参数不合法";
                break;
            case 898006:
                msg = "该群组不存在";
                break;
            case 808004:
            case 812003:
                msg = "群组名称过长";
                break;
            case 808005:
            case 812004:
                msg = "群组描述过长";
                break;
            case 810007:
            case 851001:
                msg = "成员列表中有重复的成员";
                break;
            case 871303:
                msg = "用户名不合法";
                break;
            case 871309:
                msg = "文件不存在";
                break;
            case 898001:
            case 899001:
                msg = "用户已存在";
                break;
            case 808001:
                msg = "群组名称不能为空";
                break;
            case 808002:
                msg = "您没有权限创建群组";
                break;
            case 808003:
                msg = "您创建群组的数量已经达到上限";
                break;
            case 800005:
            case 800006:
            case 805001:
            case 857003:
            case 898002:
            case 899002:
                msg = "用户不存在";
                break;
            case 805002:
                msg = "该用户已经是您的好友";
                break;
            case 805003:
                msg = "该用户不是您的好友";
                break;
            // These two codes ask the user to leave the community and re-enter it, but the method
            // only shows the text and takes no other action.
            case 800012:
            case 800013:
                msg = "您还未登录，请退出社群重新进入";
                break;
            case 810002:
            case 818001:
            case 819001:
            case 851005:
            case 852003:
                msg = "成员列表为空";
                break;
            case 851002:
            case 810005:
                msg = "成员列表中包含未注册成员";
                break;
            case 810008:
                msg = "添加的成员数量超出群组拥有的最大成员数上限";
                break;
            case 810009:
                msg = "添加的成员列表中有成员拥有的群组数量已达上限";
                break;
            case 811002:
                msg = "删除的成员列表为空";
                break;
            case 811005:
                msg = "删除的成员列表中有成员未注册";
                break;
            case 811006:
                msg = "删除的成员列表中有成员该用户没有权限进行删除";
                break;
            case 811007:
                msg = "删除的成员列表中有成员重复删除";
                break;
            case 811008:
                msg = "删除的成员列表中有成员不在该群组中";
                break;
            case 818002:
            case 819002:
                msg = "成员列表中有成员不存在";
                break;
            case 818003:
                msg = "成员列表中有成员不能被添加";
                break;
            case 898004:
                msg = "密码错误";
                break;
            case 871102:
                msg = "请求失败，请检查网络";
                break;
            case 871304:
                msg = "密码不合法";
                break;
            case 871306:
                msg = "输入的内容不合法";
                break;
            case 871101:
                msg = "请求参数不合法";
                break;
            case 871105:
                msg = "请求的用户信息不存在";
                break;
            case 871310:
                msg = "网络连接已断开，请检查网络";
                break;
            case 871311:
                msg = "您还没有设置头像，下载头像失败";
                break;
            case 871402:
            case 871403:
                msg = "文件上传失败";
                break;
            case 871404:
                msg = "文件下载失败";
                break;
            case 871307:
                msg = "用户不存在";
                break;
            case 871317:
            case 857006:
                msg = "目标不能为自己";
                break;
            case 871305:
                msg = "名称不合法";
                break;
            case 899003:
                msg = "请求参数不合法";
                break;
            case 899006:
            case 899045:
                msg = "该群组不存在";
                break;
            case 899047:
            case 831001:
            case 835001:
            case 899043:
            case 899048:
                msg = "已设置消息免打扰";
                break;
            case 832001:
            case 834001:
            case 836001:
            case 899044:
                msg = "已取消消息免打扰";
                break;
            case 800018:
            case 833001:
            case 842001:
            case 857001:
                msg = "该群组不存在";
                break;
            case 800019:
            case 833002:
            case 842002:
            case 857005:
            case 765001:
                msg = "该用户不在群组中";
                break;
            case 833003:
                msg = "已设置消息免打扰";
                break;
            case 842003:
                msg = "已设置消息屏蔽";
                break;
            case 843001:
                msg = "已取消消息屏蔽";
                break;
            case 847003:
            case 852002:
            case 853001:
            case 851004:
            case 899081:
            case 850001:
                msg = "聊天室不存在";
                break;
            case 847001:
            case 899082:
                msg = "用户不在聊天室中";
                break;
            case 847002:
                msg = "用户已被禁言";
                break;
            case 847005:
                msg = "消息内容格式错误";
                break;
            case 847004:
                msg = "消息过长";
                break;
            case 852001:
                msg = "用户不在聊天室中";
                break;
            case 851003:
                msg = "有成员已在聊天室中";
                break;
            case 851006:
                msg = "邀请的人员数量超过聊天室剩余加入的人员数量";
                break;
            case 855001:
            case 855002:
            case 855003:
            case 855004:
                msg = "消息撤回失败";
                break;
            case 856001:
                msg = "该邀请已处理";
                break;
            case 857002:
                msg = "该用户不在线";
                break;
            case 859001:
                msg = "该用户已在群组中";
                break;
            case 859002:
                msg = "该群组类型不支持申请入群";
                break;
            case 899071:
                msg = "该好友不在好友列表中";
                break;
            case 899070:
                msg = "该好友已在好友列表中";
                break;
            case 899012:
                msg = "此群已满";
                break;
            case 899011:
                msg = "已添加该成员";
                break;
            case 899017:
                msg = "用户已经被添加进黑名单";
                break;
            case 899018:
                msg = "管理员不能被添加进黑名单";
                break;
            case 899019:
                msg = "该用户不在黑名单中";
                break;
            case 899050:
            case 899049:
                msg = "已取消消息免打扰";
                break;
            // Every nonzero code not listed above lands here, so unknown codes still count as
            // errors and show a generic retry prompt.
            default:
                msg = "访问错误，请重试";
                break;
        }
        // The toast needs an Activity that is not finishing. An application or service context, a
        // finishing Activity, or null (instanceof is false for null) skips the toast silently, yet
        // the method still returns true.
        if (context instanceof Activity
                && !((Activity) context).isFinishing()) {
            ToastUtils.showMessage(context, msg);
        }
        // Reached for every nonzero code, whether or not a toast was shown.
        return true;
    }
}

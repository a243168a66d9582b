// Stand-in for the JMessage IM SDK: the kinds of message content the stand-in carries.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    /**
     * Just text and image; the SDK's ContentType has more kinds, such as voice and location.
     */
    text, image
}

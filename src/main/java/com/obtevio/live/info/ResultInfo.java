/*
 * Generic envelope holding an int status, message text, and two separate fields that are both of
 * type T.
 */
package com.obtevio.live.info;

public class ResultInfo<T> {
    public T datas;
    public T data;
    public int status;
    public String msgContent;
}

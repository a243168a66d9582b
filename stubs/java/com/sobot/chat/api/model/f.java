// Stand-in for the Sobot chat request information (scrambled name kept as the code calls it).
package com.sobot.chat.api.model;

public class f {
    public String appKey;

    public void b(String appKey) {
        this.appKey = appKey;
    }
}

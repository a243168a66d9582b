// Stand-in for the QQ open SDK's share listener (scrambled name kept as ShareHelper implements it).
package com.tencent.tauth;

public interface b_2 {
    void a(Object response);

    void a(d_2 error);

    void a();
}

// Stand-in for the QQ open SDK's error type (scrambled name kept as ShareHelper uses it).
package com.tencent.tauth;

public class d_2 {
}

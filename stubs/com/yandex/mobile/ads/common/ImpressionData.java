// Stand-in for Yandex Mobile Ads (no registry here serves it).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}

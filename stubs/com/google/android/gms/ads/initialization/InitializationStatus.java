// Stand-in for the Google Mobile Ads SDK (no registry here serves it).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, String> getAdapterStatusMap();
}

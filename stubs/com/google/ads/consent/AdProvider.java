// Stand-in for the Google consent library (no registry here serves it).
package com.google.ads.consent;

/**
 * Unlike the library's, holds no id or privacy policy URL.
 */
public class AdProvider {
    private final String name;

    public AdProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

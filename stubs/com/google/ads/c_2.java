// Stand-in for the AdMob SDK, obfuscated name "c_2" (the ad listener). The SDK cannot be had
// here; with this stand-in no ad is ever delivered, so nothing calls these.
package com.google.ads;

public interface c_2 {
    void a();

    void a(e error);

    void b();
}

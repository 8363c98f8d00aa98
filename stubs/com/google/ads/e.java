// Stand-in for the AdMob SDK, obfuscated name "e" (the error code given when no ad arrives). The SDK
// cannot be had here; this stand-in never delivers an ad.
package com.google.ads;

public final class e {
}

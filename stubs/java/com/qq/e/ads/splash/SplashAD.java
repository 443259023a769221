// Stand-in for the GDT ad SDK (com.qq.e): splash ad; the app only declares a field of this type.
package com.qq.e.ads.splash;

public class SplashAD {
}

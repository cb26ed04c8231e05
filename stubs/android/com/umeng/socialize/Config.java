// Stand-in for the Umeng share SDK's Config. The share service is not rebuilt: these flags are only held.
package com.umeng.socialize;

public class Config {
    public static boolean OpenEditor;
    public static boolean IsToastTip;
}

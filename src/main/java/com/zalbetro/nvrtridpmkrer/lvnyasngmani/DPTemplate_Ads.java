package com.zalbetro.nvrtridpmkrer.lvnyasngmani;

/**
 * Names shared by the screens: the folder under external storage that saved images go to and that
 * My Images lists.
 */
public class DPTemplate_Ads {

    public static String folder_name = "NavaratriDp";
}

package com.dratelor;

/**
 * The camera module's settings.
 */
public class Utils {

    public static class Config {
        /** folder of the snapshots, ending with a separator */
        public static String dirPath = AppConsts.CAPTURE_PATH;
    }
}

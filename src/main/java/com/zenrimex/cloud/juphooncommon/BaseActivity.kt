/*
 * Sets each subclass screen to landscape or portrait in onCreate from
 * JCCommonUtils.getScreenLandscape(), and lets subclasses check whether the current configuration
 * already matches that choice.
 */
package com.zenrimex.cloud.juphooncommon

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zenrimex.cloud.juphooncommon.helper.JCCommonUtils

open class BaseActivity:AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (JCCommonUtils.getScreenLandscape()){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else{
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * True only when the configuration's orientation equals the stored choice; e.g. flag true with
     * a portrait or undefined configuration returns false.
     */
    fun orientationCorrected():Boolean{
        if (JCCommonUtils.getScreenLandscape()){
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return false
            }
        }else{
            if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                return false
            }
        }
        return true
    }
}

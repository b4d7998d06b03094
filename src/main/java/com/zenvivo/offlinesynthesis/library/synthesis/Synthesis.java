/*
 * Java entry points to native synthesis code that turns text plus acoustic and vocoder model paths
 * into float samples.
 */
package com.zenvivo.offlinesynthesis.library.synthesis;

import android.content.Context;

import app.screen.log.AppLog;

import java.io.File;

/**
 * 离线合成api
 */
public class Synthesis {

    static {
        // Both libraries load once, when the class is first used, and pcre2-8 loads before
        // native-lib.
        System.loadLibrary("pcre2-8");
        System.loadLibrary("native-lib");
    }

    public native static int initEngineFromJNI(String xml);

    public native static float[] SynthFromJNI(String text, String acousticModelPath, String vocoderModelPath);

    public native static int getErrCodeJNI();

    public static int initEngine(Context mContext, File licence) {
        AppLog.info("init start");
        // Passes the licence File's toString() form to the native init and returns its result code
        // unchanged.
        int initEngineFromJNI = initEngineFromJNI(licence.toString());
        AppLog.info("init rlt:" + initEngineFromJNI);
        return initEngineFromJNI;
    }

}

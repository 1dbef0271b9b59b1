/*
 * Shrinks an image file to a JPEG on the RxJava io scheduler and delivers the resulting file on
 * the Android main thread as a single-item Observable. Both overloads cap width at 640 and height
 * at 10000. One writes into a "Compressor" subfolder of the app cache directory at quality 90; the
 * other writes to a directory the caller chooses, at quality 75.
 */
package com.norlaria.market.utils;

import android.content.Context;
import android.graphics.Bitmap;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class CompressUtils {
    public static Observable<File> compressImg(Context context, File file) {
        return new Compressor(context)
                .setMaxWidth(640)
                .setMaxHeight(10000)
                .setQuality(90)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(ContextHolder.getContext().getCacheDir().getPath() + File.separator + "Compressor")
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable();
    }

    public static Observable<File> compressImg(Context context, File file, String destinationPath) {
        return new Compressor(context)
                .setMaxWidth(640)
                .setMaxHeight(10000)
                .setQuality(75)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(destinationPath)
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable();
    }


}

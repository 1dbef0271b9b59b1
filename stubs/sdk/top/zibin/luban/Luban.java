// Stand-in for Luban (top.zibin.luban), an image compressor no registry serves. A small working
// replacement written from its caller (CollectionSuccessActivity): Luban.with(ctx).load(path)
// .ignoreBy(kb).setCompressListener(l).launch() compresses the photo on a background thread with the
// served Compressor library (id.zelory.compressor) into the app's cache, and reports on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import id.zelory.compressor.Compressor;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreSizeKb = 100;
        private OnCompressListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        /**
         * 不超过 kb 千字节的图片不压缩，原文件直接返回
         */
        public Builder ignoreBy(int kb) {
            this.ignoreSizeKb = kb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 开始压缩：onStart 立即回调，结果在主线程回调 onSuccess / onError
         */
        public void launch() {
            if (listener != null) {
                listener.onStart();
            }
            String targetDir = new File(context.getCacheDir(), "luban").getPath();
            Flowable.fromCallable(() -> compress(targetDir))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                        if (listener != null) {
                            listener.onSuccess(file);
                        }
                    }, e -> {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    });
        }

        private File compress(String targetDir) throws Exception {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("No image to compress");
            }
            File source = new File(path);
            if (!source.isFile()) {
                throw new IllegalArgumentException("Image not found: " + path);
            }
            if (source.length() <= ignoreSizeKb * 1024L) {
                return source;
            }
            return new Compressor(context)
                    .setDestinationDirectoryPath(targetDir)
                    .compressToFile(source);
        }
    }
}

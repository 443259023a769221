/*
 * Configures the Fresco image pipeline and then loads images through it. init has to run before
 * either loadUrl, because both go through Fresco's global pipeline and controller builders.
 */
package com.quavolin.core.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * Sets up Fresco and loads network images into SimpleDraweeViews.
 */
public class FrescoUtil {

    /**
     * Plain Java set-up (no native code): Java-heap memory chunks and a disk cache of maxDiskCacheMb MB.
     */
    public static void init(Context context, int maxDiskCacheMb) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context).setMaxCacheSize(maxDiskCacheMb * 1024L * 1024L).build())
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(context, config, null, false);
    }

    public static void loadUrl(String url, SimpleDraweeView view) {
        // Plain load at full decoded size with no listener or postprocessor.
        view.setImageURI(url);
    }

    /**
     * Loads url resized to width x height (when both are known, i.e. above 0) through the optional
     * postprocessor, reporting to listener.
     */
    public static void loadUrl(String url, SimpleDraweeView view, Postprocessor postprocessor, int width, int height,
                               ControllerListener<? super ImageInfo> listener) {
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setPostprocessor(postprocessor);
        // Resizing needs both sides; e.g. width 300 with height 0 loads without resize options.
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .setControllerListener(listener)
                .build());
    }
}

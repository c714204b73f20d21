/*
 * Speed capture: each shot is registered and handed to CameraDataHelper, then a single background
 * thread writes it to disk under both names and appends it to a document built on first use.
 * finish shuts that thread down, waits for its queue to drain and saves the document; on success
 * it broadcasts a document update and reset clears state for the next session. Three captures
 * followed by finish give one document with three images in capture order.
 */
package com.obmeren.superpro.model.camera.impl;

import android.content.Intent;
import android.hardware.Camera;

import com.base.firebasesdk.FirebaseSdkApi;
import com.obmeren.superpro.helper.CameraDataHelper;
import com.obmeren.superpro.helper.CameraHelper;
import com.obmeren.superpro.model.HandleDocumentModel;
import com.obmeren.superpro.model.bean.DataBean;
import com.obmeren.superpro.utils.common.ApplicationHelper;
import com.obmeren.superpro.utils.common.Observer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedCameraStrategy extends BaseCameraStrategy {
    /**
     * Created lazily by addToDocument and touched only on the executor thread until finish's
     * waiting thread reads it after termination.
     */
    private DataBean document;
    private ExecutorService executor;

    public SpeedCameraStrategy(CameraHelper.CameraCallBack callBack, boolean skipRotation) {
        super(callBack,skipRotation);
    }

    @Override
    public void capture(final byte[] data, Camera camera) {
        super.capture(data, camera);
        CameraDataHelper.getInstance().saveDataOptionallyToDisk(imageName, skipRotation, data, false);
        if (executor == null || executor.isTerminated()) {
            // The pool is created on the first capture, and again after reset(), a finish() that
            // did not reset, or a rejected task. One thread adds the frames in the order taken.
            executor = Executors.newSingleThreadExecutor();
        }
        // this frame's names, before the next capture sets others
        final String image = imageName, raw = rawName;
        // execute throws RejectedExecutionException once finish has shut the pool down; the catch
        // then clears the field and reports the error, and this frame is not queued.
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    CameraDataHelper.saveToDisk(image, skipRotation, data);
                    CameraDataHelper.saveToDisk(raw, skipRotation, data);
                    addToDocument(image, raw);
                }
            });
        } catch (Exception e) {
            executor = null;
            FirebaseSdkApi.reportError(e);
        }
    }

    private void addToDocument(String path, String rawName) {
        if (document == null) {
            document = DataBean.createWithTitle(DataBean.defaultTitle());
        }
        document.addImage(path, rawName);
    }

    /**
     * Returns at once, since the wait happens on a new thread; with no executor, meaning no
     * capture since construction or reset, nothing is saved.
     */
    public void finish() {
        if (executor != null) {
            executor.shutdown();
            // wait for the pending saves before storing the document
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 50 ms until all queued frame tasks have finished, so the
                    // document holds every frame queued before shutdown.
                    while (true) {
                        if (executor.isTerminated()) {
                            // A null document means no frame reached addToDocument, so nothing is
                            // saved and reset is not called.
                            if (document != null) {
                                HandleDocumentModel.createSaveDocument(document).addObserver(new Observer<Object, Object, Object>() {
                                    @Override
                                    public void onCancel(Object obj) {

                                    }

                                    @Override
                                    public void onSuccess(Object obj) {
                                        ApplicationHelper.getContext().sendBroadcast(new Intent().setAction("action_main_document_update"));
                                        reset();
                                    }

                                    @Override
                                    public void onFailure(Object obj) {

                                    }
                                }).start();
                            }
                            break;
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Clearing executor makes the next capture create a new pool, and clearing document makes the
     * next frame start a new document.
     */
    public void reset() {
        document = null;
        executor = null;
    }
}

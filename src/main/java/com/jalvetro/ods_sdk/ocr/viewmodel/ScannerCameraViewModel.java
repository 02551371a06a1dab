/*
 * Lazily obtains the CameraX process camera provider and exposes it as LiveData held by the view
 * model, so it outlives configuration changes. The first call to the getter creates the LiveData
 * and starts the asynchronous provider lookup, whose result is delivered on the main executor.
 * Later calls return the same LiveData instance without starting another lookup.
 */
package com.jalvetro.ods_sdk.ocr.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

public class ScannerCameraViewModel extends AndroidViewModel {

    private static final String TAG = "ScannerCameraViewModel";
    private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

    public ScannerCameraViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ProcessCameraProvider> getProcessCameraProvider() {
        // The null field doubles as a once-only guard, so only the first call starts a lookup.
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = new MutableLiveData<>();
            ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                    ProcessCameraProvider.getInstance(getApplication());

            cameraProviderFuture.addListener(() -> {
                try {
                    // setValue is allowed here because the listener runs on the main executor, and
                    // get() does not block because the future has already completed.
                    cameraProviderLiveData.setValue(cameraProviderFuture.get());
                } catch (ExecutionException | InterruptedException e) {
                    // On failure the LiveData is never given a value, so observers receive
                    // nothing.
                    Log.e(TAG, "Unhandled exception", e);
                }
            }, ContextCompat.getMainExecutor(getApplication()));
        }

        return cameraProviderLiveData;
    }
}

/*
 * Generic callback with two outcomes: success is annotated to receive a non-null result, and
 * failure receives an error of type E.
 */
package com.renlavel.main.entity.callback;

import androidx.annotation.NonNull;

/**
 * The answer to a request: its result, or the error (a string resource id for the commands sent
 * to a device).
 */
public interface RequestCallback<T, E> {
    void onSuccess(@NonNull T result);

    void onFailure(E error);
}

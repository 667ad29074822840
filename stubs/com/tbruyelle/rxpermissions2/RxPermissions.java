/*
 * Stand-in for RxPermissions (the library is not served), over the served RxJava 2. It answers
 * at once from the real permission state of the activity; the permissions not yet granted are
 * asked of the system too, and the user's choice counts from the next request on.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** For each item upstream: true when all the permissions are granted. */
    public <T> ObservableTransformer<T, Boolean> ensure(final String... permissions) {
        return new ObservableTransformer<T, Boolean>() {
            @Override
            public ObservableSource<Boolean> apply(Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(T item) {
                        return request(permissions);
                    }
                });
            }
        };
    }

    /** One answer: true when all the permissions are granted. */
    public Observable<Boolean> request(String... permissions) {
        // With no permissions given, all() over the empty stream answers true here, where the
        // library's request and requestEach throw an IllegalArgumentException instead.
        return requestEach(permissions).all(new Predicate<Permission>() {
            @Override
            public boolean test(Permission permission) {
                return permission.granted;
            }
        }).toObservable();
    }

    /** One answer per permission, in the order given. */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> answers = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            if (!granted)
                missing.add(name);
            answers.add(new Permission(name, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
        }
        if (!missing.isEmpty() && !activity.isFinishing())
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return Observable.fromIterable(answers);
    }
}

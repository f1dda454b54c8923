// Stand-in for RxPermissions (rxpermissions2): a small working replacement that asks Android for permissions not yet granted, through
// a headless fragment that gets the answer, and emits whether each was granted; for running under Robolectric.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    // Emits once: whether all were granted.
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            for (String name : permissions) {
                if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                    Asker asker = new Asker();
                    asker.emitter = emitter;
                    activity.getSupportFragmentManager().beginTransaction().add(asker, null).commitNow();
                    asker.requestPermissions(permissions, 1);
                    return;
                }
            }
            for (String name : permissions) {
                emitter.onNext(new Permission(name, true, false));
            }
            emitter.onComplete();
        });
    }

    public static class Asker extends Fragment {
        private ObservableEmitter<Permission> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across a rotation while Android asks, so the answer still reaches the emitter.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            emitter.onComplete();
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}

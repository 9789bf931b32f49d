/*
 * Static publish/subscribe hub keyed by small int subject IDs. getSubject lazily creates one
 * PublishSubject per ID, so publish and subscribe calls on the same ID share a stream. subscribe
 * also files each resulting Disposable under a caller-supplied lifecycle key, and unregister
 * disposes everything filed under that key at once. Both registries are static, so a subscription
 * lasts until unregister is called for its key.
 */
package app.pivo.android.basicsdk.events;

import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class PivoEventBus {

    private PivoEventBus() {

    }

    public static final int CONNECTION_COMPLETED = 0;
    public static final int CONNECTION_FAILURE = 1;
    public static final int SCAN_DEVICE = 2;
    public static final int REMOTE_CONTROLLER = 3;
    public static final int NAME_CHANGED = 4;
    public static final int PIVO_NOTIFICATION = 5;
    public static final int MAC_ADDRESS = 6;
    public static final int BYPASS = 7;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CONNECTION_COMPLETED, CONNECTION_FAILURE, SCAN_DEVICE, REMOTE_CONTROLLER,
            NAME_CHANGED, PIVO_NOTIFICATION, MAC_ADDRESS, BYPASS})
    public @interface Subject {
    }

    /**
     * Maps each subject ID to its stream. Entries are never removed, so a stream lives for the
     * rest of the process.
     */
    private static SparseArray<PublishSubject<Object>> sSubjectMap = new SparseArray<>();
    /**
     * Lifecycle keys are matched by equals and hashCode, so equal key objects share one disposable
     * group.
     */
    private static Map<Object, CompositeDisposable> sSubscriptionsMap = new HashMap<>();

    @NonNull
    private static PublishSubject<Object> getSubject(@Subject int subject) {
        PublishSubject<Object> publishSubject = sSubjectMap.get(subject);
        if (publishSubject == null) {
            publishSubject = PublishSubject.create();
            sSubjectMap.put(subject, publishSubject);
        }

        return publishSubject;
    }

    @NonNull
    private static CompositeDisposable getCompositeDisposable(@NonNull Object object) {
        CompositeDisposable disposables = sSubscriptionsMap.get(object);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            sSubscriptionsMap.put(object, disposables);
        }

        return disposables;
    }

    public static void subscribe(@Subject int subject, @NonNull Object lifecycle, @NonNull Consumer<Object> consumer) {
        // The second lambda is the error handler. In RxJava, an exception thrown by the consumer
        // is routed there and ends that subscription, and this handler only logs a fixed message.
        Disposable disposable = getSubject(subject).subscribe(consumer, v -> Log.e("PivoEventBus", "Exception"));
        getCompositeDisposable(lifecycle).add(disposable);
    }

    public static void unregister(@NonNull Object lifecycle) {
        // The group is removed before it is disposed, so a later subscribe with the same key gets
        // a fresh CompositeDisposable. A disposed one would immediately dispose anything added to
        // it.
        CompositeDisposable compositeDisposable = sSubscriptionsMap.remove(lifecycle);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public static void publish(@Subject int subject, @NonNull Object data) {
        // A PublishSubject delivers only to current subscribers, so data published on an ID before
        // anyone subscribes is dropped.
        getSubject(subject).onNext(data);
    }

}

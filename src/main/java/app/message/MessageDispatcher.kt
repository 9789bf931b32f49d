package app.message

import android.util.SparseArray
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * One PublishSubject per integer key; a subscriber only sees messages posted after it subscribes.
 */
object MessageDispatcher {

    @JvmField
    val subjects = SparseArray<PublishSubject<Any>>()

    // Creates the subject for a key on first use
    @JvmStatic
    fun post(key: Int, message: Any) {
        var subject = subjects.get(key)
        if (subject == null) {
            subject = PublishSubject.create()
            subjects.put(key, subject)
        }
        // Subscribers get the message on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect { subject.onNext(message) }
    }


}

package app.light

import android.util.SparseArray
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

object EventBus{

    // One subject per message key, created on first post
    @JvmField
    val subjects = SparseArray<PublishSubject<Any>>()

    @JvmStatic
    fun post(what:Int, message:Any){
        val sub = subjects.get(what) ?: PublishSubject.create<Any>().apply {
            subjects.put(what, this)
        }
        // PublishSubject keeps no history, so a message posted before anyone subscribes to that
        // key is lost. Subscribers get it on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect { sub.onNext(message) }
    }

}

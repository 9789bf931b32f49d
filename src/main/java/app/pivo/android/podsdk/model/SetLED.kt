/*
 * Holds a mutable status code; isSuccess rereads it on every access and is true only when status
 * equals 1.
 */
package app.pivo.android.podsdk.model

data class SetLED (  var status:Int) {
    val isSuccess : Boolean
        get() = status == 1;

}

/*
 * Turns a JSON array of feature names into a list of `FeatureType` once, at construction, and
 * answers membership queries against it.
 */
package eventdispatch

import android.util.Log
import app.pivo.android.sdk.controller.FeatureType
import org.json.JSONArray
import java.util.ArrayList

class Features
internal constructor(private val jsonArray: JSONArray) {
    private val features = ArrayList<FeatureType>()

    init {
        parseFeatures()
    }

    fun supports(type: FeatureType): Boolean {
        return features.contains(type)
    }

    private fun parseFeatures() {
        features.clear()
        jsonArray.apply {
            for (i in 0 until length()) {
                // Any entry that is not a string makes this cast throw `ClassCastException`, which
                // aborts construction.
                val raw = get(i) as String
                // Matching ignores case, and unknown names become `NONE`. For example,
                // `["Face","cat"]` parses to `[FACE, NONE]`, so `supports(NONE)` is then true.
                val feature = when (raw.lowercase()) {
                    "horse" -> FeatureType.HORSE
                    "dog" -> FeatureType.DOG
                    "body" -> FeatureType.BODY
                    "face" -> FeatureType.FACE
                    "action" -> FeatureType.ACTION
                    else -> FeatureType.NONE
                }
                // Duplicates are kept, which does not affect `supports`.
                features.add(feature)
            }
        }
        Log.d("Features", "AllowedList->$features")
    }
}

/*
 * Wraps a LightSource model; DeviceInfoEvent carries it as its payload.
 */
package app.product

import app.light.LightSource

class DeviceModelHolder(
    val model: LightSource
)

package app.product

import app.light.LightSource

/**
 * The model is only a constructor parameter and is not kept afterwards.
 */
class DeviceModelHolder(
    model: LightSource
)

/*
 * Turns one decoded device event into notifications. A `when` over the event's subtype sends its
 * data to the matching listener lists on the PivoDeviceManager, to manager callbacks, and for some
 * subtypes to PivoEventBus topics. The task is a no-argument function, so a caller can queue it
 * and run it later. All of the work happens in invoke. The raw payload bytes are passed on only
 * for device info and firmware update events. State shared with the manager is its listener lists
 * and its connectionPending flag, which the bypass branch both reads and writes.
 */
package eventdispatch

import app.pivo.android.basicsdk.events.PivoEventBus
import app.pivo.android.podsdk.model.PivoEvent
import app.pivo.android.sdk.controller.PivoDeviceManager
import app.pivo.android.basicsdk.events.PivoEvent as BusEvent

/**
 * Implementing () -> Unit lets any code that accepts a plain function, such as an executor or
 * handler, run this task. The event may be null.
 */
class EventDispatchTask(private val event: PivoEvent?, private val controller:PivoDeviceManager, private val payload : ByteArray) : () -> Unit {
    override fun invoke() {

        // Each subtype is matched with `is` except Stop, which is matched by equality as a single
        // object. Null has its own case, so exactly one branch runs per event.
        when(event){
            is PivoEvent.AuthenticationEvent -> controller.onAuthStateChanged(event.state)
            is PivoEvent.BatteryEvent -> {
                // The bus is notified before the battery listeners, and both receive only the
                // level.
                PivoEventBus.publish(PivoEventBus.PIVO_NOTIFICATION, BusEvent.BatteryChanged(event.battery.level))
                for(item in controller.batteryListeners){
                    item.onBatteryReceived(event.battery.level)
                }
            }
            is PivoEvent.CurrentLEDEvent ->{
                for(item in controller.ledListeners){
                    item.onGetCurrentLED(event.led)
                }
            }
            is PivoEvent.DeviceInfoEvent -> controller.onDeviceInfoReceived(event.deviceInfo,payload)
            is PivoEvent.FirmwareUpdateEvent -> {
                // The firmware update state goes to the manager together with the raw payload, so
                // the manager can read bytes the decoded state does not carry.
                controller.onOtaProgress(event.firmwareUpdateState, payload)
            }
            is PivoEvent.GoToHorizontalPositionEvent -> {
                for(item in controller.movementListeners){
                    item.onHorizontalPositionChanged(event.goToHorizontalPosition)
                }
            }
            is PivoEvent.GoToVerticalPositionEvent -> {
                for(item in controller.movementListeners){
                    item.onVerticalPositionChanged(event.verticalPosition)
                }
            }
            is PivoEvent.HorizontalMovementEvent -> {
                for(item in controller.movementListeners){
                    item.onMovingHorizontally(event.movement)
                }
                // Here the bus publish comes after the listener loop, which is the reverse of the
                // battery branch.
                PivoEventBus.publish(PivoEventBus.PIVO_NOTIFICATION, BusEvent.Rotated(event.movement))
            }
            is PivoEvent.HorizontalPositionEvent -> {
                for(item in controller.movementListeners){
                    item.onGetHorizontalPosition(event.horizontalPosition)
                }
            }
            is PivoEvent.HorizontalResetToOrigin -> {
                for(item in controller.movementListeners){
                    item.onResetPositionHorizontally()
                }
            }
            is PivoEvent.InvalidReplyEvent -> {


            }
            is PivoEvent.LEDSetEvent -> {
                for(item in controller.ledListeners){
                    item.onSetLED(event.led)
                }
            }
            is PivoEvent.MacAddressEvent -> {
                // The bus receives only the inner MAC string, while the manager gets the whole
                // MacAddress object.
                PivoEventBus.publish(PivoEventBus.MAC_ADDRESS, BusEvent.MacAddress(event.macAddress.macAddress))
                controller.onMacAddressReceived(event.macAddress)
            }
            is PivoEvent.MixedMovementEvent -> {
                for(item in controller.movementListeners){
                    item.onMovingOrthogonally(event.mixedMovement)
                }
            }
            is PivoEvent.NameChangedEvent -> {
                // The name string is published on its own NAME_CHANGED topic rather than the
                // general notification topic.
                PivoEventBus.publish(PivoEventBus.NAME_CHANGED, BusEvent.NameChanged(event.name.name))
                for(item in controller.deviceInfoListeners){
                    item.onNameChanged(event.name.name)
                }
            }
            is PivoEvent.NotifierEvent -> {
                for(item in controller.remoteControllerListeners){
                }
            }
            is PivoEvent.RemoteConBypassEvent ->{
                // The bus event reads connectionPending before this event updates it, so
                // subscribers see the previous value.
                PivoEventBus.publish(PivoEventBus.BYPASS, BusEvent.BypassEvent(controller.connectionPending))
                for(item in controller.remoteControllerListeners){
                    // The flag is assigned inside the loop, so it changes only when at least one
                    // remote controller listener is registered. With two listeners it is set twice
                    // to the same value.
                    controller.connectionPending = event.bypass.enabled
                    item.onRemoteConBypassEnabled(event.bypass)
                }
            }
            is PivoEvent.RemoteConButtonEvent -> {
                // The manager sees the whole button event before any remote controller listener is
                // called.
                controller.onRemoteConButton(event)
                for(item in controller.remoteControllerListeners){
                    item.onRemoteConEvent(event.remoteConButton)
                }
            }
            is PivoEvent.RemoteConPairingEvent -> {
                for(item in controller.remoteControllerListeners){
                    item.onPairingStatus(event.pairing.pairingStatus)
                }
            }
            is PivoEvent.SerialNumberEvent -> controller.onSerialNumberReceived(event.serialNumber)
            is PivoEvent.SoundEvent -> {
                for (item in controller.beamSoundListeners){
                    item.onSound(event.sound.soundType)
                }
            }
            is PivoEvent.SpeedEvent -> {
                for(item in controller.movementListeners){
                    item.onSpeedChange(event.speed)
                }

            }
            // Stop carries no data, so its listeners only get onStop.
            PivoEvent.Stop -> {
                for(item in controller.movementListeners){
                    item.onStop()
                }
            }

            is PivoEvent.VerticalMovementEvent -> {
                for(item in controller.movementListeners){
                    item.onMovingVertically(event.movement)
                }
            }
            is PivoEvent.VerticalPositionEvent -> {
                for(item in controller.movementListeners){
                    item.onGetVerticalPosition(event.verticalPosition)
                }
            }

            is PivoEvent.LEDStopPreset -> {
                for(item in controller.ledListeners){
                    item.onLEDStopPreset()
                }
            }

            is PivoEvent.ConnectionTimeOutEvent -> {
                // The timeout value goes to the bus first and then to every connectivity listener.
                PivoEventBus.publish(PivoEventBus.PIVO_NOTIFICATION, BusEvent.Timeout(event.timeOut.timeOut))
                for (item in controller.connectivityListeners){
                    item.onConnectionTimeoutReceived(event.timeOut.timeOut)
                }
            }

            is PivoEvent.LEDPresetEvent -> {
                for (item in controller.ledListeners){
                    // Listeners get the pattern type and brightness level as two separate
                    // arguments.
                    item.onLEDPreset(event.patternType, event.brightnessLevel)
                }
            }

            // A null event leads to no calls at all.
            null -> {}

        }
    }
}

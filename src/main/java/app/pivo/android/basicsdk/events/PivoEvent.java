/*
 * Nested classes are simple event payloads, each wrapping a value that a handler reads back
 * through a getter: a movement, device info, battery level, name, version, speed level or button
 * state. Several expose public non-final fields, so a receiver can change a payload after it is
 * built. Classes with no fields signal an event by their type alone. The int constants at the end
 * name the 0 and 1 values carried by the state fields of the remote-control events.
 */
package app.pivo.android.basicsdk.events;

import app.pivo.android.podsdk.model.HorizontalMovement;
import app.pivo.android.sdk.model.PivoDevice;
import app.pivo.android.sdk.util.DeviceInfo;

public class PivoEvent {

    /**
     * The public time field can be reassigned by any holder, so getTime returns whatever was last
     * written.
     */
    public static class Timeout {
        public int time;

        public Timeout(int time) {
            this.time = time;
        }

        public int getTime() {
            return time;
        }
    }

    public static class Rotated {
        private final HorizontalMovement movement;

        public Rotated(HorizontalMovement movement) {
            this.movement = movement;
        }

        public HorizontalMovement getHorizontalMovement() {
            return movement;
        }
    }

    public static class ConnectionComplete {
        private final DeviceInfo pivoDeviceInfo;

        public ConnectionComplete(DeviceInfo pivoDeviceInfo) {
            this.pivoDeviceInfo = pivoDeviceInfo;
        }

        public DeviceInfo getPivoDeviceInfo() {
            return pivoDeviceInfo;
        }
    }

    /**
     * Has no fields; the event is identified only by its class.
     */
    public static class ConnectionFailure {
    }

    public static class BatteryChanged {
        public int level;

        public BatteryChanged(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * Field-less marker, like ConnectionFailure.
     */
    public static class Off {
    }

    public static class Scanning {
        public PivoDevice device;

        public Scanning(PivoDevice device) {
            this.device = device;
        }

        public PivoDevice getDevice() {
            return device;
        }
    }

    public static class NameChanged {
        public String name;

        public NameChanged(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The address is kept in a field called name, and getMacAddress returns that field.
     */
    public static class MacAddress {
        public String name;

        public MacAddress(String name) {
            this.name = name;
        }

        public String getMacAddress() {
            return name;
        }
    }

    public static class Version {
        public int version;

        public Version(int version) {
            this.version = version;
        }

        public int getVersion() {
            return this.version;
        }
    }

    /**
     * Fields not passed to a constructor keep their defaults: new RCSpeed(3) gives level 3,
     * buttonType -1 and state 0, while new RCSpeed(3, 1) gives level 3, buttonType -1 and state 1.
     */
    public static class RCSpeed {
        public int level;
        public int buttonType = -1;
        public int state = 0;

        public RCSpeed(int speedLevel) {
            level = speedLevel;
        }

        public RCSpeed(int speedLevel, int state) {
            level = speedLevel;
            this.state = state;
        }

        public RCSpeed(int speedLevel, int buttonType, int state) {
            level = speedLevel;
            this.buttonType = buttonType;
            this.state = state;
        }

        public int getLevel() {
            return level;
        }

        public int getButtonType() {
            return buttonType;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Deprecated marker with no fields, unlike RCRight and RCLeft below, which carry a state
     * value.
     */
    @Deprecated
    public static class RCRightPressed {
    }

    @Deprecated
    public static class RCLeftPressed {
    }

    @Deprecated
    public static class RCRightRelease {
    }

    @Deprecated
    public static class RCLeftRelease {
    }

    /**
     * The no-arg constructor is private, so code outside PivoEvent must pass a state. RCRight, by
     * contrast, allows a public no-arg form that leaves state at 0.
     */
    public static class RCRightContinuous {

        private int state = 0;

        private RCRightContinuous() {

        }

        public RCRightContinuous(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class RCRight {

        /**
         * Defaults to 0, the same value as UP and PRESSED in the constants below.
         */
        private int state = 0;

        public RCRight() {

        }

        public RCRight(int state) {
            this.state = state;
        }

        public int getState() {

            return state;
        }
    }

    /**
     * As with RCRightContinuous, outside callers must supply the state because the no-arg
     * constructor is private.
     */
    public static class RCLeftContinuous {
        private int state = 0;

        private RCLeftContinuous() {
        }

        public RCLeftContinuous(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class RCLeft {
        private int state = 0;

        public RCLeft() {
        }

        public RCLeft(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class RCStop {
        private int state = 0;

        public RCStop() {
        }

        public RCStop(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class RCCamera {
        private int state = 0;

        public RCCamera() {
        }

        public RCCamera(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class RCTiltDown {
        private int state = 0;

        public RCTiltDown() {
        }

        public RCTiltDown(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class RCTiltUp {
        private int state = 0;

        public RCTiltUp() {
        }

        public RCTiltUp(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class RCMode {
        private int state = 0;

        public RCMode() {
        }

        public RCMode(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Holds both a level and a state, covering what the deprecated RCSpeedUpPressed and
     * RCSpeedUpRelease carry in two separate classes. Neither field has a setter, so both are
     * fixed at construction.
     */
    public static class RCSpeedUp {
        private final int level;
        private int state;

        public RCSpeedUp(int level, int state) {
            this.level = level;
            this.state = state;
        }

        public int getLevel() {
            return level;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Mirrors RCSpeedUp for the opposite direction, with level and state both set only by the
     * constructor.
     */
    public static class RCSpeedDown {
        private final int level;
        private int state;

        public RCSpeedDown(int level, int state) {
            this.level = level;
            this.state = state;
        }

        public int getLevel() {
            return level;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * The public enabled flag can be changed after construction; isEnabled reads its current
     * value.
     */
    public static class BypassEvent {
        public boolean enabled;

        public BypassEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Deprecated and carries only the level; it has no state field.
     */
    @Deprecated
    public static class RCSpeedUpPressed {
        private final int level;

        public RCSpeedUpPressed(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    @Deprecated
    public static class RCSpeedUpRelease {
        private final int level;

        public RCSpeedUpRelease(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    @Deprecated
    public static class RCSpeedDownPressed {
        private final int level;

        public RCSpeedDownPressed(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    @Deprecated
    public static class RCSpeedDownRelease {
        private final int level;

        public RCSpeedDownRelease(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * UP and PRESSED share 0, and DOWN and RELEASE share 1, so a state field left at its default
     * reads as either UP or PRESSED. These fields are not final, so they are read at run time
     * instead of being inlined as compile-time constants.
     */
    public static int DOWN = 1;
    public static int UP = 0;
    public static int PRESSED = 0;
    public static int RELEASE = 1;

}

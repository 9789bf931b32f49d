/*
 * Wraps an RxAndroidBle client to scan for, connect to and exchange bytes with one BLE device at a
 * time, reporting results through the nullable ConnectionCallback and ScanCallback. Scans filter
 * on the service UUIDs gathered in mUuidMap, plus an optional fixed device name. connectTo opens
 * one shared connection, discovers services, takes the first service found in mUuidMap as
 * mPivoUuid, and about 100 ms later enables notifications on it. write and subscribeNotifications
 * reuse that replayed mConnection, so they only act after establishConnection and while the device
 * reports CONNECTED; connectTo and disconnect dispose every stored subscription before reuse.
 */
package ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.os.ParcelUuid
import android.util.Log
import app.pivo.android.sdk.controller.ChangeDoneCallback
import app.pivo.android.sdk.controller.ChangeFailCallback
import app.pivo.android.sdk.model.PivoDevice
import app.pivo.android.sdk.model.PivoDeviceUUID
import app.pivo.android.sdk.model.PivoType
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2.NotificationSetupMode
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.RxBleDeviceServices
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.Hashtable
import java.util.LinkedList
import java.util.UUID

/**
 * Both callbacks may be null or replaced at any time; every call into them goes through a safe
 * call, so events with no listener are dropped.
 */
class PivoBleConnection(val context: Context, var callback: ConnectionCallback?, var scanCallback: ScanCallback?) {

  constructor(context: Context) : this(context, null, null) {
  }

  val mTag              = PivoBleConnection::class.java.simpleName
  /**
   * takeUntil on this subject ends the connection observable built in establishConnection once it
   * emits.
   */
  val mDisconnectSignal = PublishSubject.create<Unit>()

  /**
   * Null until onServicesDiscovered finds a matching service; while null, writeBytes and
   * enableNotifications produce no source.
   */
  var mPivoUuid            : PivoDeviceUUID?           = null
  /**
   * Only set by requestMtu; disconnect disconnects and forgets it.
   */
  var gatt                 : BluetoothGatt?            = null
  val mDeviceName          : String                    = "PIVO-MAX"
  /**
   * Keyed by advertised service UUID; scanForUuids only adds entries, so earlier UUIDs keep
   * matching in later scans and service discovery.
   */
  var mUuidMap             : Hashtable<UUID, PivoDeviceUUID> = Hashtable()
  var mFilterByName        : Boolean                   = false
  /**
   * True from the moment a LIGHT or MIC write is subscribed until the 120 ms coroutine in write
   * clears it; writes arriving meanwhile are dropped.
   */
  var mWriteThrottled      : Boolean                   = false
  var mScanSubscription    : Disposable?               = null
  var mDisposables         : CompositeDisposable =
          CompositeDisposable()
  /**
   * Queue of open write subscriptions, in the order they were made; onWriteDone disposes the head.
   */
  var mPendingWrites       : LinkedList<Disposable>    = LinkedList()
  /**
   * Retry counter for MIC connection failures, reset by each connectTo.
   */
  var mCount               : Int                       = 0

  var mDevice                      : RxBleDevice?                                = null
  var mClient                      : RxBleClient?                                = null
  var mConnection                  : Observable<RxBleConnection>?                = null
  var mConnectionStateSubscription : Disposable?                                 = null

  val isConnected : Boolean
    get() {
      // False when no device is set, and also when the device is CONNECTED but establishConnection
      // has not yet built mConnection.
      return mDevice?.let {
        (it.connectionState === RxBleConnectionState.CONNECTED && mConnection != null)
      } ?: run {
        false
      }
    }

  init {
    // Replaces the process-wide RxJava error handler on every instance creation, so undeliverable
    // errors from any stream are discarded.
    installErrorHandler();
    createClient();
  }

  fun createClient() {
    mClient = RxBleClient.create(context)
  }

  /**
   * Only looks up the device and logs its state changes; the link itself is opened by
   * establishConnection.
   */
  private fun connect(macAddress: String) {
    mDevice = mClient!!.getBleDevice(macAddress)
    mConnectionStateSubscription =
            mDevice?.observeConnectionStateChanges()?.subscribe( { state -> onConnectionStateChanged(this, state) }, { throwable -> ignoreConnectionError(throwable)})
  }

  private fun startScan() {
    val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build()

    // One filter per known service UUID; Android treats the filters as alternatives, so with two
    // UUIDs and name filtering a device matching any of the three is reported.
    val filters = mUuidMap.values
            .map { pivoUuid -> ScanFilter.Builder().setServiceUuid(ParcelUuid(pivoUuid.serviceUUID)).build() }
            .toMutableList()

    if (mFilterByName) {
      val scanFilter = ScanFilter.Builder().setDeviceName(mDeviceName).build()
      filters.add(scanFilter)
    }

    val filtersArray = filters.toTypedArray()

    mScanSubscription =
            mClient!!.scanBleDevices(settings, *filtersArray)
                    ?.subscribe(
                            { result -> onScanResult(this, result) },
                            { throwable -> onScanFailed(this, throwable) })
  }

  @SuppressLint("MissingPermission")
  fun establishConnection(handler: ((Throwable) -> Unit)? = null) {
    // ReplayingShare keeps one connection for all subscribers and replays the latest
    // RxBleConnection to late ones, which lets write and subscribeNotifications reuse it without
    // reconnecting; false requests a direct connection rather than autoConnect.
    mConnection = mDevice?.establishConnection(false)?.takeUntil(mDisconnectSignal)?.compose(ReplayingShare.instance())
    if(mConnection != null) {
      // Services are rediscovered for each emitted connection and handled on the main thread; a
      // caller-supplied handler replaces the MIC retry logic in onConnectionFailure.
      val subscription = mConnection!!.flatMapSingle { rxBleConnection -> rxBleConnection.discoverServices() }
              .observeOn(AndroidSchedulers.mainThread())
              .doOnSubscribe { disposable ->  onDiscoverProgress(this, disposable) }
              .subscribe({ rxBleDeviceServices: RxBleDeviceServices -> onServicesDiscovered(rxBleDeviceServices) }, handler ?: { throwable -> onConnectionFailure(this, throwable) })
      mDisposables.add(subscription);
    }
  }

  fun write(bytes: ByteArray) {
    if (isConnected) {
      // Throttling applies only to LIGHT and MIC; a dropped write gets no callback, so callers
      // cannot tell it was skipped.
      if(mPivoUuid?.deviceType == PivoType.LIGHT || mPivoUuid?.deviceType == PivoType.MIC) {
        if( mWriteThrottled) return

        // Lift the write throttle again after a short pause
        CoroutineScope(Dispatchers.IO).launch {
          delay(120)
          clearThrottle(this@PivoBleConnection)
        }
      }

      // If writeBytes yields null because mPivoUuid is unset, RxJava signals an error, which lands
      // in onWriteFailed as a connection failure.
      val writeDisposable = mConnection
              ?.flatMapSingle { rxBleConnection -> writeBytes(this, bytes, rxBleConnection) }
              ?.observeOn(AndroidSchedulers.mainThread())
              ?.subscribe({ writtenBytes -> onWriteDone(this, writtenBytes) },
              { throwable -> onWriteFailed(this, throwable) })
      // Kept so connectTo and disconnect can cancel writes still outstanding.
      writeDisposable?.let {
        mPendingWrites.add(it)
      }
    } else {
      Timber.e("ggomdol : write -> postConnectionFailure")
      // Writes are not queued while disconnected; the caller is told the connection failed
      // instead.
      postConnectionFailure()
    }
  }

  fun setScanListener(listener: ScanCallback?) {
    scanCallback = listener
  }

  fun scanForUuids(uuids: Map<UUID, PivoDeviceUUID>, filterByName: Boolean) {
    this.mFilterByName = filterByName
    // A scan already running is left alone, so new uuids passed here are ignored until cancelScan;
    // filterByName is still stored and takes effect at the next scan. A scan that ended in an
    // error is no longer running.
    if (mScanSubscription?.isDisposed == false) {
      return;
    }
    // Added before the scan starts so startScan builds filters from the merged map.
    mUuidMap.putAll(uuids);
    mScanSubscription?.dispose();
    mScanSubscription = null;

    startScan()
  }

  fun cancelScan() {
    mScanSubscription?.dispose();
    mScanSubscription = null;
    Timber.d("ggomdol : cancelScan")
  }

  @SuppressLint("MissingPermission")
  fun disconnect() {
    gatt?.disconnect()
    gatt = null
    mScanSubscription?.dispose();
    mScanSubscription = null;
    mDisposables.dispose();
    // A disposed CompositeDisposable disposes anything added later, so a fresh one is needed
    // before new subscriptions.
    mDisposables = CompositeDisposable();
    try {
      for (disposable in mPendingWrites) {
        disposable.dispose();
      }
    } catch (e: Exception) {
      e.printStackTrace();
    }
    mPendingWrites = LinkedList();
    mConnectionStateSubscription?.dispose();
    postConnectionFailure();
    Timber.d("ggomdol : disconnect")
  }

  @Synchronized
  fun connectTo(device: PivoDevice) {
    this.mCount = 0;
    mScanSubscription?.dispose();
    mScanSubscription = null;
    mDisposables.dispose();
    mDisposables = CompositeDisposable();
    try {
      for (disposable in mPendingWrites) {
        disposable.dispose();
      }
    } catch (e: Exception) {
      e.printStackTrace();
    }
    mPendingWrites = LinkedList();
    mConnectionStateSubscription?.dispose();
    connect(device.macAddress);

    establishConnection(null);
  }

  @SuppressLint("MissingPermission")
  fun requestMtu(changeDoneCallback: ChangeDoneCallback, changeFailCallback: ChangeFailCallback) {
    // The MTU request goes over a separate GATT connection whose outcome reaches the caller
    // through MtuChangeCallback.
    val size = 512;
    Log.d(mTag, "MTU change request: " + size)
    gatt = mDevice?.bluetoothDevice?.connectGatt(context, false, MtuChangeCallback(this, changeDoneCallback, changeFailCallback),
            BluetoothDevice.TRANSPORT_LE)
    gatt?.requestMtu(size)
  }

  /** Scan */
  private fun onScanResult(pbc: PivoBleConnection, result: ScanResult?) {
    result?.let {
      val uuids = it.scanRecord.serviceUuids
       // An advertisement carrying exactly mDeviceName and no service UUIDs is reported as
       // POD_MAX; any other result is matched by its advertised UUIDs.
       if (it.scanRecord.deviceName == pbc.mDeviceName && (uuids == null || uuids.isEmpty())) {
        pbc.scanCallback?.let {scanCallback ->
          val deviceName = it.bleDevice.name ?: ""
          val address = it.bleDevice.macAddress
          scanCallback.onDeviceFound(PivoDevice(deviceName, address, PivoType.POD_MAX))
        }
      } else {
        // One onDeviceFound per advertised UUID present in mUuidMap, so a device advertising two
        // known UUIDs is reported twice; with CALLBACK_TYPE_ALL_MATCHES each advertisement repeats
        // this.
        for(parcelUuid in it.scanRecord.serviceUuids) {
          if(pbc.mUuidMap.containsKey(parcelUuid.uuid) && pbc.scanCallback != null) {
            val deviceName = it.bleDevice.name ?: "";
            val address = it.bleDevice.macAddress
            pbc.scanCallback?.let {
              it.onDeviceFound(PivoDevice(deviceName, address, pbc.mUuidMap[parcelUuid.uuid]!!.deviceType))
            }
          }
        }
      }
    };
  }

  /**
   * Scan errors are only logged; the terminated subscription counts as disposed, so scanForUuids
   * can start a new scan.
   */
  private fun onScanFailed(pbc: PivoBleConnection, throwable: Throwable) {
    Log.e(pbc.mTag, "NotFound");
  }

  /** Connection */
  private fun onConnectionStateChanged(pbc: PivoBleConnection, state: RxBleConnectionState) {
    Log.e(pbc.mTag, "connection: " + state);
  }

  private fun ignoreConnectionError(throwable: Throwable) {}

  private fun onDiscoverProgress(pbc: PivoBleConnection, disposable: Disposable) {
    Log.d(pbc.mTag, "onProgress");
  }

  private fun onServicesDiscovered(rxBleDeviceServices: RxBleDeviceServices) {
    var service: BluetoothGattService? = null
    // The first service, in discovery order, whose UUID is in mUuidMap decides mPivoUuid and the
    // device type.
    for (foundService in rxBleDeviceServices.bluetoothGattServices) {
      if (mUuidMap.containsKey(foundService.uuid)) {
        mPivoUuid = mUuidMap.get(foundService.uuid);
        service = foundService;
        break;
      }
    }
    if (service == null || service.uuid == null) {
      postConnectionFailure();
    } else {
      // Notifications are enabled 100 ms after discovery, on the IO dispatcher.
      CoroutineScope(Dispatchers.Default).launch {
        delay(100)
        withContext(Dispatchers.IO) {
          resubscribe(this@PivoBleConnection)
        }
      }
    }
  }

  private fun postConnectionFailure() {
    Timber.e("ggomdol : postConnectionFailure")
    callback?.onConnectionFailed()
  }

  fun subscribeNotifications() {
    // Does nothing when not connected, so notifications are never set up if the link drops within
    // the 100 ms delay.
    if (this.isConnected) {
      val enableDisposable = mConnection
              ?.flatMap { rxBleConnection -> enableNotifications(this, rxBleConnection) }
              ?.doOnNext{ notificationObservable -> notificationHasBeenSetUp(this, notificationObservable) }
              ?.flatMap { notificationObservable -> passThrough(notificationObservable) }
              ?.subscribe({ notificationBytes -> onNotificationBytes(this, notificationBytes)},
                          { throwable -> onNotificationSetupFailed(this, throwable) })
      enableDisposable?.let {
        mDisposables.add(it)
      }
    }
  }

  companion object {

    /**
     * Sets the throttle when the write is subscribed, and yields null when mPivoUuid is unset.
     */
    private fun writeBytes(pbc: PivoBleConnection, bytes: ByteArray, rxBleConnection: RxBleConnection): SingleSource<ByteArray>? {
      pbc.apply {
        if(mPivoUuid?.deviceType === PivoType.LIGHT || mPivoUuid?.deviceType === PivoType.MIC) {
          mWriteThrottled = true;
        }
        return mPivoUuid?.let {
          rxBleConnection.writeCharacteristic(it.writeUUID, bytes)
        }
      }
    }

    private fun onWriteDone(pbc: PivoBleConnection, bytes: ByteArray) {
      pbc.apply {
        // Each write subscription stays open as long as the shared connection, because the outer
        // observable does not complete after its single; this disposes the oldest one, not
        // necessarily the write that just finished.
        val disposable = mPendingWrites.poll();
        disposable?.dispose();
      }
    }

    private fun onWriteFailed(pbc: PivoBleConnection, throwable: Throwable) {
      pbc.apply {
        Timber.e("ggomdol : onWriteFailed: " + throwable);
        // Any write error is reported as a connection failure.
        postConnectionFailure();
      }
    }

    private fun notificationHasBeenSetUp(pbc: PivoBleConnection, notificationObservable: Observable<ByteArray>) {
      pbc.apply {
        val podUUID = mPivoUuid;
        if (podUUID == null) {
          postConnectionFailure();
          Timber.e("ggomdol : notificationHasBeenSetUp podUUD == null")
        } else {
          callback?.let { it.onDeviceTypeDetected(podUUID.deviceType) };
          mScanSubscription?.dispose();
          mScanSubscription = null;
        }
      }
    }

    /**
     * Lets flatMap flatten the notification observable into the individual byte arrays.
     */
    private fun passThrough(notificationObservable: Observable<ByteArray>): ObservableSource<ByteArray> {
      return notificationObservable;
    }

    private fun onNotificationBytes(pbc: PivoBleConnection, bytes: ByteArray?) {
      pbc.apply {
        if (bytes != null) {
          callback?.let { it.onDataReceived(bytes) };
        }
      }
    }

    private fun onNotificationSetupFailed(pbc: PivoBleConnection, throwable: Throwable) {
      Timber.e("ggomdol : onNotificationSetup failed: " + throwable);
    }

    private fun ignoreGlobalError(throwable: Throwable) {}

    private fun enableNotifications(
            pbc: PivoBleConnection,
            rxBleConnection: RxBleConnection): ObservableSource<Observable<ByteArray>>? {
      pbc.apply {
        return mPivoUuid?.let {
          // QUICK_SETUP emits the notification observable without waiting for the descriptor write
          // to be confirmed.
          rxBleConnection.setupNotification(it.notificationUUID, NotificationSetupMode.QUICK_SETUP);
        };
      }
    }

    /**
     *   Retries a MIC connection up to three times, otherwise reports the failure
     */
    private fun onConnectionFailure(pbc: PivoBleConnection, throwable: Throwable) {
      Timber.e("ggomdol : onConnectionFailure failed: " + throwable);
      pbc.apply {
        // With mCount at 0, 1 and 2 a MIC failure retries, so the fourth consecutive failure is
        // the first reported; other device types report at once.
        if (mPivoUuid != null && mPivoUuid!!.deviceType === PivoType.MIC && mCount < 3) {
          mCount += 1;

          val closeAction = CloseAction(pbc);
          // The retry opens a GATT connection whose events go to GattCloseCallback, wrapping a
          // CloseAction for this instance.
          clearGatt(pbc, closeAction);

        } else {
          postConnectionFailure();
        }
      }
    }
    private fun resubscribe(pbc: PivoBleConnection) {
      pbc.apply{
        subscribeNotifications()
      }
    }

    private fun installErrorHandler() {
      // Applies to RxJava in the whole process, not just this class.
      RxJavaPlugins.setErrorHandler { throwable -> ignoreGlobalError(throwable) }
    }

    @SuppressLint("MissingPermission")
    private fun clearGatt(pbc: PivoBleConnection, closeAction: CloseAction) {
      Timber.e("ggomdol : clearGatt : start")
      try {
        pbc.apply {
          mDevice?.bluetoothDevice?.connectGatt(pbc.context, false, GattCloseCallback(closeAction), BluetoothDevice.TRANSPORT_LE)
        }
      } catch ( exc: Exception) {
        Timber.e("ggomdol : clearGatt exception : " + exc.message )
      }
    }

    /**
     * Reopens the link for the current mDevice, using the default failure handling with MIC
     * retries.
     */
    fun resetConnection(pbc: PivoBleConnection) {
      pbc.establishConnection();
    }
    private fun clearThrottle(pbc: PivoBleConnection) {
      // Called from the IO coroutine in write, so the flag is written off the thread that reads
      // it.
      pbc.mWriteThrottled = false;
    }
  }

}

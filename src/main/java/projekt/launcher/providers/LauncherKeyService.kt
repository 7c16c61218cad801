/*
 * Runs a short-lived service that binds to an external key service, reads a key validity value
 * over the ILauncherKeyInterface binder, and stores a derived value as the App instance's
 * licenseState. onCreate may post a minimal foreground notification, then binds.
 * onServiceConnected computes the value, calls App.finishKeyCheck and stops the service.
 * connectionState is shared by onCreate and onDestroy so that unbindService runs only after a
 * successful bind.
 */
package projekt.launcher.providers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException

import com.android.launcher3.ColorKeys
import com.android.launcher3.ForegroundNotification
import com.android.launcher3.R
import com.android.launcher3.ServiceConfig
import com.android.launcher3.StringDecryptor
import com.android.launcher3.Utilities

import projekt.launcher.App
import projekt.launcher.launcherkey.ILauncherKeyInterface

class LauncherKeyService : Service(), ServiceConnection {
    /**
     * Set to CONNECTED only when bindService returns true. onDestroy unbinds only in that state
     * and then resets it, so repeated onDestroy calls unbind at most once.
     */
    var connectionState: ConnectionState = ConnectionState.NOT_INITIALIZED

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * onDestroy is called directly here only to release the binding; it does not stop the service.
     */
    override fun onBindingDied(name: ComponentName) {
        // Release the binding
        onDestroy()
    }

    override fun onCreate() {
        super.onCreate()

        if (Utilities.ATLEAST_OREO) {
            val channelName = getString(R.string.lsl_channel_name)
            val channelID = "LauncherKeyService"

            val channel = NotificationChannel(
                channelID,
                channelName,
                NotificationManager.IMPORTANCE_MIN
            )

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            val notification = ForegroundNotification(this, channelID).apply {
                title = ForegroundNotification.prepareText(getString(R.string.lsl_channel_name))
                text = ForegroundNotification.prepareText(getString(R.string.lsl_channel_text))
            }.build()

            // This runs only on Oreo and later, using id 1 on the minimum-importance channel
            // created above.
            startForeground(1, notification)
        }

        with(Intent(ServiceConfig.action).apply { setPackage(ServiceConfig.packageName) }) {
            try {
                // Binding is attempted only when no earlier bind has been recorded.
                if (connectionState == ConnectionState.NOT_INITIALIZED) {
                    // A false result leaves the state DISCONNECTED, so onDestroy will not try to
                    // unbind, and the key check is finished at once.
                    if (!bindService(this, this@LauncherKeyService, BIND_AUTO_CREATE)) {
                        connectionState = ConnectionState.DISCONNECTED
                        stopSelf()
                        stopForeground(true)
                        App.finishKeyCheck()
                    } else
                        connectionState = ConnectionState.CONNECTED
                }
            } catch (exception: Exception) {
                // Stop forground
                stopSelf()
                stopForeground(true)

                App.finishKeyCheck()
            }
        }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // For a null binder, licenseState is left unchanged, but the key check still finishes
        // below.
        with(ILauncherKeyInterface.Stub.asInterface(service)) {
            if (this != null)
                try {
                    App.getInstance().licenseState = run {
                        val keyValidity = this.isKeyValid()

                        val installer = App.getInstance().let { ctx ->
                            ctx.packageManager.getInstallerPackageName(ctx.packageName)
                        }

                        val rKey: Int

                        // The stored validity depends on the installing package
                        if (installer == StringDecryptor.decryptString(-6549569799775L)) {
                            rKey = if (StringDecryptor.decryptString(-6635469145695L).toInt() == keyValidity)
                                ColorKeys.keyValidity.toInt() else keyValidity
                        } else {
                            rKey = StringDecryptor.decryptString(-6674123851359L).toInt()
                        }
                        rKey
                    }
                } catch (npe: RemoteException) {
                    // Key validity is left unchanged
                }
        }

        // Force key check to finish
        App.finishKeyCheck()

        // Disconnect from service and close; we are finished
        stopSelf()
        stopForeground(true)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // Release the binding
        onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding without an active bind would fail, so the state check comes first.
        if (connectionState == ConnectionState.CONNECTED) {
            connectionState = ConnectionState.NOT_INITIALIZED
            unbindService(this)
        }
    }

    enum class ConnectionState {
        CONNECTED,
        DISCONNECTED,
        NOT_INITIALIZED
    }
}

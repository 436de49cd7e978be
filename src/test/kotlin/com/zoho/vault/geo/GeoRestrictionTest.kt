/*
 * Checks that unlocking the vault depends on the device's location when the licence allows only
 * one circular office range of 500 m around a given centre. Before each test, system properties
 * set a per-run user and that range, and afterwards they are put back to their earlier values.
 * unlockScreenAt places the device with Robolectric's LocationManager, signs the user up, opens
 * the unlock screen and runs the location updates service by hand. It then waits until the vault
 * reports a geo-range state with the expected code. Each test then enters the passphrase and
 * checks whether the vault opens or the field shows the outside-range error.
 */
package com.zoho.vault.geo

import android.Manifest
import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.zoho.sdk.vault.model.VaultState
import com.zoho.sdk.vault.services.ReceiveLocationUpdatesService
import com.zoho.sdk.vault.util.Vault
import com.zoho.stubs.location.ShadowGoogleApiAvailability
import com.zoho.stubs.location.ShadowLocationServices
import com.zoho.vault.AppTestSupport
import com.zoho.vault.AppTestSupport.app
import com.zoho.vault.AppTestSupport.waitUntil
import com.zoho.vault.R
import com.zoho.vault.ui.common.VaultActivity
import com.zoho.vault.ui.login.PassphraseValidationActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/**
 * The organisation allows one office only; the unlock screen checks the device's location
 * (Play services and the fused location provider: stand-ins over Robolectric's LocationManager).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class, ShadowLocationServices::class])
class GeoRestrictionTest {

    /**
     * Gives a new user id on each run: for example, with nanoTime 5_123_456_789 the remainder is
     * 23_456_789, so the id is 2_323_456_789.
     */
    private val zuid = 2_300_000_000L + System.nanoTime() % 100_000_000L
    /**
     * The first property names the per-run user; the second lists one circle range, given as a
     * centre point and a radius of 500.
     */
    private val settings = mapOf("vault.standin.users" to "$zuid:geo$zuid@example.test",
        "vault.server.georanges" to """[{"geoRangeName": "Office", "type": "circle",
            "geoRangeValues": {"center_point": [12.83, 80.05], "radius": 500}}]""")
    private val saved = settings.keys.associateWith { System.getProperty(it) }
    private var locationService: ServiceController<out Service>? = null

    @Before
    fun geoRestrictedLocalUser() = settings.forEach { (key, value) -> System.setProperty(key, value) }

    @After
    fun restore() {
        locationService?.destroy()
        // Properties that had a value get it back, and properties that had none are cleared, so no
        // test's user or range carries over.
        saved.forEach { (key, value) -> value?.let { System.setProperty(key, it) } ?: System.clearProperty(key) }
    }

    @Test
    fun deviceInsideTheOfficeUnlocksAndTheVaultOpens() {
        // The device is about 0.001° of latitude (about 111 m) and 0.0005° of longitude (about 54
        // m at this latitude) from the centre, so some 120 m away and inside the 500 m radius.
        val (vault, screen) = unlockScreenAt(12.8310, 80.0505, 124) // ~110 m from the centre
        openVault(screen)
        val field = screen.findViewById<TextInputLayout>(R.id.passphraseTextInputLayout)
        var next: Intent? = null
        // Each poll moves the main looper clock on by 10 ms and stops as soon as the screen has
        // either started another activity or set an error.
        waitUntil(240) { // the clock runs on, for the screen's logo animation
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            next = shadowOf(screen).nextStartedActivity
            next != null || field.error != null
        }
        assertEquals(null, field.error)
        // A successful unlock hands over to the main vault screen.
        assertEquals(VaultActivity::class.java.name, next!!.component!!.className)
        assertTrue(vault.vaultState.isVaultOpen)
    }

    @Test
    fun deviceOutsideTheOfficeIsRefused() {
        // Here 0.25° of latitude and about 0.22° of longitude separate the device from the centre,
        // far outside the 500 m radius.
        val (vault, screen) = unlockScreenAt(13.0827, 80.2707, 122) // the city centre, ~37 km away
        openVault(screen)
        val field = screen.findViewById<TextInputLayout>(R.id.passphraseTextInputLayout)
        // The refusal is shown as the passphrase field's error and not as a new screen.
        waitUntil(240) { field.error != null }
        assertEquals(app.getString(com.zoho.sdk.vault.R.string.location_outside_geo_range_error_message), field.error.toString())
        assertFalse(vault.vaultState.isVaultOpen)
    }

    /** The device at the given place; the signed-up user's unlock screen, once the app has checked that place ([code]). */
    private fun unlockScreenAt(latitude: Double, longitude: Double, code: Int): Pair<Vault, PassphraseValidationActivity> {
        // The app is given fine-location permission and an enabled GPS provider with a fresh fix
        // accurate to 5 m, all before any location is read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; accuracy = 5f; time = System.currentTimeMillis()
        })
        // Sign-up happens after the location is set, so the vault's first check sees this place.
        val vault = AppTestSupport.signInAndSignUp()
        val screen = Robolectric.buildActivity(PassphraseValidationActivity::class.java,
            PassphraseValidationActivity.getIntent(app, zuid)).setup().visible().get()
        // the licence names the allowed ranges; the app starts its location updates service, which the system runs
        waitUntil { shadowOf(app).peekNextStartedService()?.component?.className == ReceiveLocationUpdatesService::class.java.name }
        // Robolectric only records started services, so the recorded intent is used to create the
        // service and deliver its start command.
        locationService = Robolectric.buildService(ReceiveLocationUpdatesService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
        // The call returns only after the vault's state is the geo-range state with the given
        // code, so the test's unlock attempt sees a settled location result.
        waitUntil { (vault.loginProvider.vaultAccessState.getVaultState() as? VaultState.GoeRangeState)?.geoRangeStateCode == code }
        return vault to screen
    }

    private fun openVault(screen: PassphraseValidationActivity) {
        // The same passphrase as at sign-up is entered, so a refusal can come only from the
        // location check.
        screen.findViewById<EditText>(R.id.passphraseEditText).setText(AppTestSupport.PASSPHRASE)
        screen.findViewById<android.view.View>(R.id.openVaultButton).performClick()
    }
}

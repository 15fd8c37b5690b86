/*
 * Checks each screen of MainActivity against the data StubServer serves. A test signs in by
 * writing an email to the preferences and launches the app. It then reaches screens through the
 * drawer menu, row taps or NavController.navigate with an id argument, and reads back texts,
 * images, spinners, toasts and dial intents. Every step that may start a call is followed by
 * settle(), so replies are on screen before the checks. Lists are read from RecyclerView children
 * after a forced layout, and images by polling.
 */
package com.renvivex.elixir

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.renvivex.elixir.activites.MainActivity
import com.renvivex.elixir.reset.RetrofitClass
import com.renvivex.elixir.stubs.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ContentTest : AppTest() {

    private lateinit var main: Activity
    private val controller: NavController get() = main.findViewById<View>(R.id.nav_host_fragment).findNavController()
    /**
     * show_diseases returns them in this order, the order of StubServer's data.
     */
    private val diseases = listOf("Influenza", "Common cold", "Bronchitis", "Migraine")

    @Before
    fun installDialer() {
        // Registers an activity that handles ACTION_DIAL for tel: URIs in Robolectric's package
        // manager, so a dial intent resolves to something.
        val dialer = ComponentName("com.android.dialer", "Dialer")
        shadowOf(app.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(app.packageManager).addIntentFilterForActivity(dialer, IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })
    }

    /** Opens MainActivity from the launcher for a signed-in user. */
    private fun openMain() {
        // A stored email is what sends btn_start to MainActivity instead of WelComeActivity.
        user.edit().putString("email", "mona@example.com").apply()
        click(Host.launch(), R.id.btn_start)
        main = assertNext(MainActivity::class.java)
        // Settles again for the calls that the new MainActivity's first screen starts while it is
        // set up.
        settle()
    }

    private fun openFromDrawer(screen: Int) {
        // Runs the item as a tap in the drawer would, through MainActivity's listener; because
        // item ids equal destination ids, the current destination must then be screen.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(screen, 0)
        settle()
        assertEquals(screen, controller.currentDestination!!.id)
    }

    private fun rows(list: Int): List<View> {
        val view = main.findViewById<RecyclerView>(list)
        // Under Robolectric a RecyclerView creates no rows until it is measured and laid out; a
        // 4000 by 4000 box fits every row of these short lists, and childCount counts only
        // laid-out rows.
        val size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        view.measure(size, size)
        view.layout(0, 0, 4000, 4000)
        return (0 until view.childCount).map { view.getChildAt(it) }
    }

    private fun texts(list: Int, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun search(key: String) = type(main, R.id.et_search to key)

    private fun tap(view: View, screen: Int) {
        view.performClick()
        settle()
        assertEquals(screen, controller.currentDestination!!.id)
    }

    /**
     * waitFor polls for up to 10 seconds, moving the looper's clock, until the image view has a
     * drawable.
     */
    private fun assertImage(view: View, id: Int) = waitFor { view.findViewById<ImageView>(id).drawable != null }

    private fun assertDialed(number: String) {
        // Robolectric records the dial intent instead of starting an activity; the number is
        // compared as written, spaces included, as in tel:+1 555 0199.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:$number", intent.data.toString())
    }

    @Test
    fun drawerOpensFromEveryScreenAndReachesEach() {
        openMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        fun assertDrawerOpens() {
            // Starts closed, without animation, so each check proves that btn_drawer opens it.
            drawer.closeDrawer(GravityCompat.END, false)
            main.findViewById<View>(R.id.btn_drawer).performClick()
            // Sixty steps of 16 ms, about one second on the looper's clock, each followed by
            // computeScroll so the drawer's slide moves one frame.
            repeat(60) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16)); drawer.computeScroll() }
            assertTrue(drawer.isDrawerOpen(GravityCompat.END))
        }
        for (screen in listOf(R.id.mostViwedFragment, R.id.productsFragment, R.id.notificationFragment,
                R.id.aboutUsFragment, R.id.diseasesFragment_2)) {
            openFromDrawer(screen)
            assertDrawerOpens()
        }
        // These two screens are not among the drawer screens above and take an id argument, so
        // they are reached by navigate.
        controller.navigate(R.id.diseasesFragment, bundleOf("disease_id" to 1))
        settle()
        assertDrawerOpens()
        controller.navigate(R.id.productDeailesFragment, bundleOf("medicine_id" to 1))
        settle()
        assertDrawerOpens()
    }

    @Test
    fun diseasesListFiltersByNameAndOpensMostViewedAndDetails() {
        openMain()
        assertEquals(diseases, texts(R.id.rv_diseases, R.id.textView3))
        assertImage(rows(R.id.rv_diseases)[0], R.id.imageView3)
        // Matching is by contained text and by case: "in" is found only inside Migraine, while
        // "In" is found only in Influenza.
        search("in")
        assertEquals(listOf("Migraine"), texts(R.id.rv_diseases, R.id.textView3))
        search("In")
        assertEquals(listOf("Influenza"), texts(R.id.rv_diseases, R.id.textView3))
        search("")
        assertEquals(diseases, texts(R.id.rv_diseases, R.id.textView3))

        tap(rows(R.id.rv_diseases)[2].findViewById(R.id.button), R.id.diseasesFragment)
        assertEquals("Bronchitis", text(R.id.tv_disease_name))
        main.onBackPressed()
        settle()
        tap(main.findViewById(R.id.tv_all_details), R.id.mostViwedFragment)
    }

    @Test
    fun listsShowTheFailureOnAnErrorStatusOrWithoutServer() {
        fun assertFailure(spinner: Int) {
            assertToast(app.getString(R.string.failure))
            assertEquals(View.GONE, main.findViewById<ProgressBar>(spinner).visibility)
        }
        // Set before openMain, so even the first screen's call gets StubServer's 404.
        answerWithErrors()
        openMain()
        // Each screen must show the failure toast and hide its own spinner: progressBar3 on the
        // diseases list, 7 on most viewed, 4 on products.
        assertFailure(R.id.progressBar3)
        tap(main.findViewById(R.id.tv_all_details), R.id.mostViwedFragment)
        assertFailure(R.id.progressBar7)
        openFromDrawer(R.id.productsFragment)
        assertFailure(R.id.progressBar4)
        // A new MainActivity, with the server gone, checks the failed-connection path of the same
        // screen.
        server.stop()
        openMain()
        assertFailure(R.id.progressBar3)
    }

    @Test
    fun leavingAScreenBeforeItsReplyKeepsTheAppRunning() {
        openMain()
        val screens = listOf(R.id.diseasesFragment_2 to null, R.id.mostViwedFragment to null, R.id.productsFragment to null,
            R.id.notificationFragment to null, R.id.diseasesFragment to bundleOf("disease_id" to 1),
            R.id.productDeailesFragment to bundleOf("medicine_id" to 1))
        // The second pass repeats every screen with the server stopped, so the late callbacks are
        // failures.
        for (serverUp in listOf(true, false)) {
            if (!serverUp) server.stop()
            // The nav host's own child manager; running its pending transactions creates each
            // fragment, and starts its call, before the wait.
            val fragments = (main as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
            for ((screen, args) in screens) {
                controller.navigate(screen, args)
                fragments.executePendingTransactions()
                // The replies wait in the main looper while the user goes back.
                while (RetrofitClass.client.dispatcher().runningCallsCount() > 0) Thread.sleep(5)
                // Back is pressed while the reply's callback is still queued, since the main
                // looper runs only when the test idles it; settle then delivers the callback to a
                // fragment that has left.
                main.onBackPressed()
                fragments.executePendingTransactions()
                settle()
                assertEquals(R.id.diseasesFragment_2, controller.currentDestination!!.id)
            }
        }
    }

    @Test
    fun mostViewedListsTheServersOrderInTwoColumns() {
        openMain()
        // Opening Bronchitis gives it a view count above the others' zero. show_most_views sorts
        // by descending count and keeps ties in data order, so the list becomes Bronchitis,
        // Influenza, Common cold, Migraine.
        tap(rows(R.id.rv_diseases)[2].findViewById(R.id.button), R.id.diseasesFragment)
        main.onBackPressed()
        settle()
        tap(main.findViewById(R.id.tv_all_details), R.id.mostViwedFragment)

        assertEquals(2, (main.findViewById<RecyclerView>(R.id.rv_most_view).layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Bronchitis", "Influenza", "Common cold", "Migraine"), texts(R.id.rv_most_view, R.id.tv_more_view))
        assertImage(rows(R.id.rv_most_view)[0], R.id.img_more_view)
        // Search filters this list by name too, and the remaining row's image opens that disease.
        search("Mig")
        assertEquals(listOf("Migraine"), texts(R.id.rv_most_view, R.id.tv_more_view))
        tap(rows(R.id.rv_most_view)[0].findViewById(R.id.img_more_view), R.id.diseasesFragment)
        assertEquals("Migraine", text(R.id.tv_disease_name))
    }

    @Test
    fun diseaseDetailsShowTheMedicineAndOpenRelatedDiseases() {
        openMain()
        tap(rows(R.id.rv_diseases)[0].findViewById(R.id.button), R.id.diseasesFragment)
        assertEquals(listOf("Influenza", "A viral infection of the nose, throat and lungs.",
            "Rest, fluids and an antiviral taken early.", "An antiviral that shortens the flu."),
            listOf(R.id.tv_disease_name, R.id.tv_disease_details, R.id.tv_disease_matter, R.id.tv_details_selected).map(::text))
        assertImage(main.window.decorView, R.id.img_disease)
        assertImage(main.window.decorView, R.id.img_selected)
        assertEquals(listOf("Common cold", "Bronchitis"), texts(R.id.rv_diseases_has_rel, R.id.tv_more_view))
        // Row 1 of the related list is Bronchitis; tapping its image opens its details in place of
        // Influenza's.
        tap(rows(R.id.rv_diseases_has_rel)[1].findViewById(R.id.img_more_view), R.id.diseasesFragment)
        assertEquals("Bronchitis", text(R.id.tv_disease_name))
    }

    @Test
    fun productsGridFiltersByNameAndOpensDetails() {
        openMain()
        openFromDrawer(R.id.productsFragment)
        assertEquals(2, (main.findViewById<RecyclerView>(R.id.rv_products).layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Oseltamivir", "Paracetamol", "Guaifenesin"), texts(R.id.rv_products, R.id.pro_name))
        // StubServer sends prices as numbers, which Gson writes as 12.5, 3.0 and 7.25 and the app
        // reads back as that text; the grid adds " $ " with a trailing space, while the details
        // screen shows "12.5 $".
        assertEquals(listOf("12.5 $ ", "3.0 $ ", "7.25 $ "), texts(R.id.rv_products, R.id.pro_price))
        assertImage(rows(R.id.rv_products)[0], R.id.pro_img)
        search("Para")
        assertEquals(listOf("Paracetamol"), texts(R.id.rv_products, R.id.pro_name))
        // Here the whole row, not a button inside it, opens the medicine's details.
        tap(rows(R.id.rv_products)[0], R.id.productDeailesFragment)
        assertEquals("Paracetamol", text(R.id.p_name))
    }

    @Test
    fun productDetailsShowThePriceAndDialTheCallNumber() {
        openMain()
        openFromDrawer(R.id.productsFragment)
        tap(rows(R.id.rv_products)[0], R.id.productDeailesFragment)
        assertEquals(listOf("Oseltamivir", "An antiviral that shortens the flu.", "12.5 $"),
            listOf(R.id.p_name, R.id.p_details, R.id.p_price).map(::text))
        assertImage(main.window.decorView, R.id.p_img)
        // The call button must be enabled and must dial +1 555 0199, which differs from the
        // about-us number dialled later.
        assertTrue(main.findViewById<View>(R.id.btn_call_us).isEnabled)
        main.findViewById<View>(R.id.btn_call_us).performClick()
        assertDialed("+1 555 0199")
    }

    @Test
    fun notificationsFilterByTitleOrBody() {
        openMain()
        openFromDrawer(R.id.notificationFragment)
        assertEquals(listOf("Flu season", "New medicine"), texts(R.id.rv_notification, R.id.tv_title))
        // Titles and bodies sit in separate views of the same rows, in the server's order.
        assertEquals(listOf("Get your flu shot this month.", "Guaifenesin is now in stock."), texts(R.id.rv_notification, R.id.tv_details))
        assertImage(rows(R.id.rv_notification)[1], R.id.img_photo)
        // "stock" occurs only in the second body, so a match in the body alone keeps a row.
        search("stock")
        assertEquals(listOf("New medicine"), texts(R.id.rv_notification, R.id.tv_title))
        search("Flu")
        assertEquals(listOf("Flu season"), texts(R.id.rv_notification, R.id.tv_title))
    }

    @Test
    fun aboutUsShowsTheCompanyAndDialsItsPhone() {
        openMain()
        openFromDrawer(R.id.aboutUsFragment)
        assertEquals(listOf("info@elixir.example", "Elixir helps you learn about diseases and their medicines.", "+1 555 0100"),
            listOf(R.id.tv_email, R.id.tV_details, R.id.tv_phone).map(::text))
        // button2 must dial the same number that tv_phone shows.
        main.findViewById<View>(R.id.button2).performClick()
        assertDialed("+1 555 0100")
    }
}

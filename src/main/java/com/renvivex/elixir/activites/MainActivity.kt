/*
 * Shows activity_main and lets its drawer menu drive the navigation host's controller; the drawer
 * closes before each navigation.
 */
package com.renvivex.elixir.activites

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI

import com.google.android.material.navigation.NavigationView
import com.renvivex.elixir.R

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Each drawer entry has the id of the destination it opens; the drawer sits at the END edge.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.END)
            // Its result is the listener's: true when the controller found a destination for the
            // item and navigated, which marks the item selected.
            NavigationUI.onNavDestinationSelected(it, navHost.navController)
        }
    }
}

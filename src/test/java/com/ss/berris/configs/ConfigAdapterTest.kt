/*
 * Robolectric tests of the home's config rows and of ConfigAdapter binding. Row 4 steps through
 * values on each tap, row 2's switch toggles, row 3 edits a name in a dialog and row 5 is locked.
 * The last test binds one holder twice, as recycling does.
 */
package com.ss.berris.configs

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import com.iris.launcher.matrix.R
import com.ss.berris.dialogText
import com.ss.berris.home.BaseHome
import com.ss.berris.idle
import com.ss.berris.latestDialog
import com.ss.berris.list
import com.ss.berris.row
import com.ss.berris.startHome
import com.ss.berris.tap
import com.ss.berris.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ConfigAdapterTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own freshly started home.
     */
    private val home: BaseHome = startHome()

    private fun switch(position: Int) = home.row(position).findViewById<CompoundButton>(R.id.config_value)

    /**
     * Rebinding every row makes the switches show what the adapter binds, not just the toggle that
     * the click itself made.
     */
    private fun rebind() {
        home.list().adapter!!.notifyDataSetChanged()
        idle()
    }

    @Test
    fun cycleToggleAndEditText() {
        home.tap(4)
        idle()
        // Three taps step the style row through Rain, then an image value, then back to Classic.
        assertEquals(listOf("Style", "Rain"), texts(home.row(4)))
        home.tap(4)
        idle()
        assertEquals(View.VISIBLE, home.row(4).findViewById<View>(R.id.config_value_image).visibility)
        home.tap(4)
        idle()
        assertEquals(listOf("Style", "Classic"), texts(home.row(4)))

        switch(2).performClick()
        rebind()
        assertFalse(switch(2).isChecked)

        home.tap(3)
        assertTrue(dialogText().contains(home.getString(R.string.config_name_hint)))
        val input = latestDialog().findViewById<EditText>(R.id.config_input_input)
        // The dialog is prefilled with the current name.
        assertEquals("Neo", input.text.toString())
        input.setText("Morpheus")
        latestDialog().findViewById<View>(R.id.config_input_btn_done).performClick()
        idle()
        assertEquals("Morpheus", texts(home.row(3)).last())
    }

    @Test
    fun lockedItemPromptsInsteadOfChanging() {
        switch(5).performClick()
        rebind()
        assertFalse(switch(5).isChecked)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun reboundRowDropsTheOldDescription() {
        val adapter = ConfigAdapter(home, home)
        adapter.setNewData(listOf(ConfigItem(ConfigItem.TYPE_TEXT, "A", desc = R.string.config_name_hint), ConfigItem(ConfigItem.TYPE_TEXT, "B")))
        val holder = adapter.onCreateViewHolder(home.list(), ConfigItem.TYPE_TEXT)
        // Binding the described item A and then B into the same holder must leave only B's text,
        // so a stale description is cleared.
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(listOf("B"), texts(holder.itemView))
    }
}

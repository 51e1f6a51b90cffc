/*
 * One row of the config list, whose type chooses its view. onValueChanged receives the row's
 * position and its new value.
 */
package com.ss.berris.configs

import com.chad.library.adapter.base.MultiItemEntity

/** One row of the config list; desc is a string resource, 0 for none. */
class ConfigItem(
    val type: Int,
    var title: String,
    var value: String = "",
    val desc: Int = 0,
    var isLocked: Boolean = false,
    val icon: Int = 0,
    val options: List<String>? = null,
    val onValueChanged: (position: Int, value: String) -> Unit = { _, _ -> }
) : MultiItemEntity {

    // Returns type, so the adapter's view type is the TYPE_ constant passed in.
    override val itemType get() = type

    // Row kinds; BaseHome's list uses all seven.
    companion object {
        const val TYPE_GROUP = 0
        const val TYPE_COLOR = 1
        const val TYPE_BOOLEAN = 2
        const val TYPE_TEXT = 3
        const val TYPE_TEXT_ICON = 4
        const val TYPE_ENUMERATE = 5
        const val TYPE_COPYRIGHT = 6
    }
}

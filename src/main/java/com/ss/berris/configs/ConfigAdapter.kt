package com.ss.berris.configs

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.iris.launcher.matrix.R
import com.ss.common.Logger
import com.ss.common.WrapImageLoader

class ConfigAdapter(private val context: Context, private val iGoPremium: IGoPremium) : BaseMultiItemQuickAdapter<ConfigItem, BaseViewHolder>() {

    private val resources = context.resources

    /**
     * TYPE_ENUMERATE reuses the text layout, since it shows its current option the same way a text
     * value is shown.
     */
    init {
        addItemType(ConfigItem.TYPE_COLOR, R.layout.item_config_color)
        addItemType(ConfigItem.TYPE_BOOLEAN, R.layout.item_config_boolean)
        addItemType(ConfigItem.TYPE_TEXT, R.layout.item_config_text)
        addItemType(ConfigItem.TYPE_TEXT_ICON, R.layout.item_config_text_icon)
        addItemType(ConfigItem.TYPE_ENUMERATE, R.layout.item_config_text)
        addItemType(ConfigItem.TYPE_GROUP, R.layout.item_config_group)
        addItemType(ConfigItem.TYPE_COPYRIGHT, R.layout.item_config_copyright)
    }

    private fun setConfigValue(helper: BaseViewHolder, value: String){
        if(value.startsWith("drawable://")){
            helper.setText(R.id.config_value, "")
            helper.setVisible(R.id.config_value_image, true)
            WrapImageLoader.getInstance().displayImage(value, helper.getView<ImageView>(R.id.config_value_image))
        }else{
            helper.setText(R.id.config_value, value)
            helper.setVisible(R.id.config_value_image, false)
        }
    }

    override fun convert(helper: BaseViewHolder, item: ConfigItem){
        if(item.type == ConfigItem.TYPE_GROUP){
            helper.setText(R.id.config_group, item.title)
            return
        }
        if(item.type == ConfigItem.TYPE_COPYRIGHT){
            return
        }

        helper.setText(R.id.config_title, item.title)
        // desc is a string resource id, and 0 means none; it is cleared rather than skipped
        // because the holder may still show a previous row's text.
        if(item.desc != 0) helper.setText(R.id.config_desc, item.desc) else helper.setText(R.id.config_desc, "")
        val title: TextView = helper.getView(R.id.config_title)
        // Both branches set colours and the end drawable, so a recycled holder never keeps another
        // row's lock state.
        if(item.isLocked){
            helper.setTextColor(R.id.config_title, resources.getColor(R.color.disabledTextColor))
            helper.setTextColor(R.id.config_desc, resources.getColor(R.color.disabledTextColor))
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_locked, 0)
        }else{
            helper.setTextColor(R.id.config_title, resources.getColor(R.color.baseTextColor))
            helper.setTextColor(R.id.config_desc, resources.getColor(R.color.secondaryTextColor))
            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        when(item.type){
            // The colour is kept in value as a decimal Int string.
            ConfigItem.TYPE_COLOR -> helper.setBackgroundColor(R.id.config_value, item.value.toInt())
            ConfigItem.TYPE_BOOLEAN -> {
                // The old listener is removed before setChecked, so binding a recycled checkbox
                // does not report a change for the previous item.
                helper.setOnCheckedChangeListener(R.id.config_value, null)
                helper.setChecked(R.id.config_value, item.value.toBoolean())
                helper.setOnCheckedChangeListener(R.id.config_value) { button, checked ->
                    if(item.isLocked){
                        // A locked row undoes the toggle and prompts for premium, leaving
                        // item.value unchanged.
                        button.isChecked = !checked
                        iGoPremium.showPremiumPrompt()
                    }else {
                        item.value = checked.toString()
                        item.onValueChanged.invoke(helper.adapterPosition, checked.toString())
                    }
                }
            }
            ConfigItem.TYPE_TEXT -> setConfigValue(helper, item.value)
            ConfigItem.TYPE_TEXT_ICON -> {
                helper.setOnClickListener(R.id.root) {
                    item.onValueChanged.invoke(helper.adapterPosition, "")
                }
                helper.setImageResource(R.id.config_icon, item.icon)
            }
            ConfigItem.TYPE_ENUMERATE -> {
                // value is an index into options; a negative index means nothing is selected and
                // shows blank.
                val index = item.value.toInt()
                if(index >= 0) {
                    val values = item.options!!
                    val value = values[index]
                    Logger.d("configs", "display ${helper.adapterPosition} -> $value")
                    setConfigValue(helper, value)
                } else setConfigValue(helper, "")

                // each click moves on to the next option, wrapping around
                helper.setOnClickListener(R.id.root) {
                    if (item.isLocked) {
                        iGoPremium.showPremiumPrompt()
                    }else{
                        // Example: with 3 options and value "2", (2 + 1) % 3 gives "0" and wraps
                        // to the first option; from "-1" it moves to "0". onValueChanged sees the
                        // new value before item.value is updated, and notifyItemChanged rebinds
                        // the row to show it.
                        val newVal = ((item.value.toInt() + 1) % item.options!!.size).toString()
                        Logger.d("configs", "change ${helper.adapterPosition} -> $newVal")
                        item.onValueChanged.invoke(helper.adapterPosition, newVal)
                        item.value = newVal
                        notifyItemChanged(helper.adapterPosition)
                    }
                }
            }
        }

        // Text and colour rows report a click with an empty value, leaving the receiver to open
        // the matching editor.
        if(item.type == ConfigItem.TYPE_TEXT || item.type == ConfigItem.TYPE_COLOR) {
            helper.setOnClickListener(R.id.root) {
                if (item.isLocked) {
                    iGoPremium.showPremiumPrompt()
                    return@setOnClickListener
                }

                item.onValueChanged.invoke(helper.adapterPosition, "")
            }
        }
    }

    /**
     * Implemented by the host to show the premium upsell when a locked row is touched.
     */
    interface IGoPremium{
        fun showPremiumPrompt()
    }

}

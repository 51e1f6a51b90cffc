/*
 * Shows a themed dialog for editing one config value as text and returns the entered string
 * through then when Done is pressed. showTextInput is the multi-line text shortcut for
 * showInputDialog. showInputDialog sets the title, adds one hint line per string resource in
 * hints, prefills data and applies the given inputType.
 */
package com.ss.berris.configs

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.iris.launcher.matrix.R

class ConfigInputDialog(private val context: Context) {

    fun showTextInput(data: String, @StringRes title: Int, hints: Array<Int>, then: (String)->Unit) {
        showInputDialog(data, title, hints, InputType.TYPE_CLASS_TEXT.or(InputType.TYPE_TEXT_FLAG_MULTI_LINE), then)
    }

    fun showInputDialog(data: String, @StringRes title: Int, hints: Array<Int>, inputType: Int, then: (String) -> Unit){
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_text_input)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        val layout = dialog.findViewById<LinearLayout>(R.id.config_input_hints_layout)

        val titleText = dialog.findViewById<TextView>(R.id.config_input_title)
        titleText.setText(title)

        // Each hint is inflated from layout_config_hint into the hints layout in array order; an
        // empty array adds none.
        hints.forEach {
            val textView = LayoutInflater.from(context).inflate(R.layout.layout_config_hint, layout, false) as TextView
            textView.setText(it)
            layout.addView(textView)
        }

        val input = dialog.findViewById<EditText>(R.id.config_input_input)
        input.inputType = inputType
        input.setText(data)
        // An outside touch or back press closes the dialog without calling then, so only Done
        // reports a value.
        dialog.findViewById<View>(R.id.config_input_btn_done).setOnClickListener {
            then.invoke(input.text.toString())
            dialog.dismiss()
        }
    }
}

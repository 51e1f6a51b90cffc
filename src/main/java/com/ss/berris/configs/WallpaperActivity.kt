/*
 * Base activity that lets the user change the wallpaper and announces the choice as a
 * WallpaperChangedEvent on EventBus. selectWallpaper opens showWallpaperOptions, which hands off
 * to the system chooser when WallpaperFlags says so, or otherwise offers a picture file or a solid
 * colour. The file path requests storage permissions, opens a content picker only when every
 * permission is granted, and posts the picked URI from onActivityResult. The colour path saves the
 * colour per package in AppPreferences and posts it as a decimal string. bPref and currentPkg are
 * set in onCreate and must not be read before it.
 */
package com.ss.berris.configs

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.iris.launcher.matrix.R
import com.ss.arison.events.WallpaperChangedEvent
import com.ss.aris.open.console.functionality.ISelectWallpaper
import com.ss.berris.analytics.Analytics
import com.ss.berris.home.BaseHome
import com.ss.berris.home.HomeContextWrapper
import com.ss.berris.impl.AppPreferences
import com.ss.common.base.BaseActivity

import feature.flags.WallpaperFlags

import org.greenrobot.eventbus.EventBus

open class WallpaperActivity: BaseActivity(), ISelectWallpaper {

    /**
     * Serves as both the permission request code and the picker's activity request code, which is
     * how the two callbacks below recognise this flow.
     */
    private val permissionRequestCode = 1203

    private fun openSystemWallpaperChooser(){
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), "Select Wallpaper"))
    }


    private fun showPlatePicker(){
        // Stays -1 when the stored colour is missing or not a number, and is used as the picker's
        // starting colour.
        var selected = -1
        try {
            selected = bPref.getWallpaperColor(currentPkg).toInt()
        }catch (e: Exception){

        }
        // A failure while building or showing the picker only shows a "Failed" toast.
        try {
            ColorPickerDialogBuilder.with(this)
                .apply {
                    initialColor(selected)
                    setPositiveButton(R.string.ok) { dialog, color, _ ->
                        bPref.setWallpaperColor(currentPkg, color.toString())
                        EventBus.getDefault().post(WallpaperChangedEvent(color.toString()))
                        dialog.dismiss()
                    }
                }
                .build()
                .show()
        }catch (e: Exception){
            e.printStackTrace()
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show()
        }

    }

    private fun requestStoragePermissions(){
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionRequestCode)
    }

    fun showWallpaperOptions(){
        if(WallpaperFlags.useSystemChooser()){
            Analytics.sendEvent(this, "wpp", "select")
            openSystemWallpaperChooser()
            return
        }
        // Inside BaseHome the dialog is built on a HomeContextWrapper; elsewhere it uses the
        // activity itself, both with MGDialog.
        val builder = if(this is BaseHome) AlertDialog.Builder(HomeContextWrapper(this, R.style.MGDialog)) else AlertDialog.Builder(this, R.style.MGDialog)

        val d = builder.setView(R.layout.dialog_choose_wallpaper).show()
        d.findViewById<View>(R.id.btn_from_file)?.setOnClickListener {
            requestStoragePermissions()
            d.dismiss()
        }

        d.findViewById<View>(R.id.btn_from_plate)?.setOnClickListener {
            showPlatePicker()
            d.dismiss()
        }

        d.findViewById<View>(R.id.btn_dismiss)?.setOnClickListener {
            d.dismiss()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denied or partly granted request just ends the flow, with no message.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), permissionRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or a result without data posts nothing.
        if (requestCode == permissionRequestCode && resultCode == RESULT_OK && uri != null)
            EventBus.getDefault().post(WallpaperChangedEvent(uri.toString()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bPref = AppPreferences(this)
        currentPkg = packageName
    }

    lateinit var bPref: AppPreferences
    lateinit var currentPkg: String

    override fun selectWallpaper() {
        showWallpaperOptions()
    }
}

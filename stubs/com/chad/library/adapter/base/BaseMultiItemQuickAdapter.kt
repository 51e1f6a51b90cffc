// Small replacement for BaseRecyclerViewAdapterHelper (not served): a multi-type adapter on a real
// RecyclerView.Adapter, with only the members this app calls.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

interface MultiItemEntity {
    val itemType: Int
}

/**
 * Unlike the library, whose holder setters return the holder for chaining, the setters in this
 * stub return nothing.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun <T : View> getView(id: Int): T = itemView.findViewById<T>(id)

    fun setText(id: Int, text: CharSequence?) {
        getView<TextView>(id).text = text
    }

    fun setText(id: Int, @StringRes text: Int) {
        getView<TextView>(id).setText(text)
    }

    fun setVisible(id: Int, visible: Boolean) {
        // This stub hides with GONE, unlike the library's setVisible, which uses INVISIBLE and so
        // keeps the space.
        getView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTextColor(id: Int, color: Int) {
        getView<TextView>(id).setTextColor(color)
    }

    fun setChecked(id: Int, checked: Boolean) {
        getView<CompoundButton>(id).isChecked = checked
    }

    fun setOnCheckedChangeListener(id: Int, listener: CompoundButton.OnCheckedChangeListener?) {
        getView<CompoundButton>(id).setOnCheckedChangeListener(listener)
    }

    fun setOnClickListener(id: Int, listener: View.OnClickListener) {
        getView<View>(id).setOnClickListener(listener)
    }

    fun setImageResource(id: Int, res: Int) {
        getView<ImageView>(id).setImageResource(res)
    }

    fun setBackgroundColor(id: Int, color: Int) {
        getView<View>(id).setBackgroundColor(color)
    }
}

/** Each item type is drawn with the layout given to [addItemType]; [convert] binds an item. */
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, K : BaseViewHolder> : RecyclerView.Adapter<K>() {

    private val layouts = SparseIntArray()
    private var data: List<T> = emptyList()

    protected fun addItemType(type: Int, @LayoutRes layout: Int) {
        layouts.put(type, layout)
    }

    fun setNewData(list: List<T>?) {
        data = list ?: emptyList()
        notifyDataSetChanged()
    }

    abstract fun convert(helper: K, item: T)

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = data[position].itemType

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layouts[viewType], parent, false)) as K

    override fun onBindViewHolder(holder: K, position: Int) = convert(holder, data[position])
}

// Stand-in for the cloud-storage SDK (not to be had here): its tables are held in this process and
// answer on the main thread, as the SDK's callbacks do.
package com.ss.berris.saas

import android.os.Handler
import android.os.Looper
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import java.util.UUID

class LCObject : ISObject {

    private var table = ""
    private val fields = HashMap<String, Any?>()

    fun setName(name: String) {
        table = name
    }

    override fun put(key: String, value: Any?) {
        fields[key] = value
    }

    override fun getString(key: String) = fields[key]?.toString()

    override fun getBoolean(key: String) = fields[key] == true

    override fun getObjectId() = getString("objectId")

    /** A new object gets a fresh objectId; saving it again updates it. */
    override fun save(callback: ISucceedCallback) {
        val rows = tables.getOrPut(table) { mutableListOf() }
        if (this !in rows) {
            fields["objectId"] = UUID.randomUUID().toString()
            rows += this
        }
        main.post { callback.onSucceed(objectId) }
    }

    companion object {
        val tables = HashMap<String, MutableList<LCObject>>()
        internal val main = Handler(Looper.getMainLooper())
    }
}

class LCQuery {

    private var table = ""
    private val conditions = HashMap<String, Any?>()

    fun setName(name: String) {
        table = name
    }

    fun equalTo(key: String, value: Any?): LCQuery {
        conditions[key] = value
        return this
    }

    /** The objects of the table whose fields equal every value given. */
    fun find(callback: IFoundCallback) {
        val found = LCObject.tables[table].orEmpty()
            .filter { row -> conditions.all { (key, value) -> row.getString(key) == value?.toString() } }
        LCObject.main.post { callback.found(found) }
    }
}
